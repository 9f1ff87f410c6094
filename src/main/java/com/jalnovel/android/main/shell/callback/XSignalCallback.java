/*
 * Delivers each signal as a Bundle whose keys are set by the sender.
 */
package com.jalnovel.android.main.shell.callback;

import android.os.Bundle;

/**
 * SDK发给游戏的信号
 */
public interface XSignalCallback {

    void onSignal(Bundle extras);
}
