package com.jalnovel.android.main.shell.model;

/**
 * 埋点类型（IJalnoVel.trackEvent）。上报时不使用。
 */
public enum TrackType {
}
