/*
 * Has only two values, so a switch on it needs just two branches.
 */
package com.jalnovel.android.misc.ext.model;

/**
 * 直播画面方向（IJalnoVelMiscExt.openLiveVideo / setLivePanelOrigin）
 */
public enum SceneOrientation {
    PORTRAIT,
    LANDSCAPE
}
