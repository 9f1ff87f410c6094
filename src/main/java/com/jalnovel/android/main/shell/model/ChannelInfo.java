package com.jalnovel.android.main.shell.model;

/**
 * 渠道信息（IJalnoVel.getChannelInfo）。当前渠道不提供，返回null。
 */
public class ChannelInfo {
}
