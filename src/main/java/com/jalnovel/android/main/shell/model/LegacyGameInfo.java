package com.jalnovel.android.main.shell.model;

/**
 * 旧版游戏信息（IJalnoVel.getLegacyGameInfo）。当前渠道不提供，返回null。
 */
public class LegacyGameInfo {
}
