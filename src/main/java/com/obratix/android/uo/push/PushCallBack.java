package com.obratix.android.uo.push;

import android.os.Bundle;

/**
 * The game's listener for push: a tapped notification's custom content.
 */
public interface PushCallBack {
    void onNotificationMessageClicked(Bundle customContent);
}
