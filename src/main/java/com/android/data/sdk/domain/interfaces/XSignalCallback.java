/*
 * Callback that receives a signal's extras as an Android Bundle.
 */
package com.android.data.sdk.domain.interfaces;

import android.os.Bundle;

public interface XSignalCallback {
    void onSignal(Bundle extras);
}
