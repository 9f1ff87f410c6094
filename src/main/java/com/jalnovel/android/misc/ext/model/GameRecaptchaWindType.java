package com.jalnovel.android.misc.ext.model;

/**
 * 人机验证窗口类型（IJalnoVelMiscExt.showRecaptcha）。当前渠道不提供人机验证。
 */
public enum GameRecaptchaWindType {
}
