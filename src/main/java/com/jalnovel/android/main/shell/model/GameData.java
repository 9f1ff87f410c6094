/*
 * Holds one game-data report: the event type, role and server snapshots, VIP level and balance,
 * plus a free-form ext map. The constructor sets the five core fields. Role and Server take their
 * optional fields by direct assignment after construction.
 */
package com.jalnovel.android.main.shell.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏上报的数据：事件类型、角色、区服、VIP等级、余额
 */
public class GameData {

    public enum Type {
        EnterServer, CreateRole, LevelUp, Exit
    }

    public Type dataType;
    public Role roleInfo;
    public Server serverInfo;
    public String vipLevel;
    public int balance;
    /**
     * Starts as an empty HashMap, so callers can put entries without a null check.
     */
    public Map<String, String> ext = new HashMap<>();

    public GameData(Type dataType, Role role, Server server, String vipLevel, int balance) {
        this.dataType = dataType;
        this.roleInfo = role;
        this.serverInfo = server;
        this.vipLevel = vipLevel;
        this.balance = balance;
    }

    /**
     * The constructor sets only id, name and level. cpServerId, cpServerName, partyName and both
     * timestamps stay null until assigned.
     */
    public static class Role {
        public String id;
        public String name;
        public String cpServerId;
        public String cpServerName;
        public int level;
        public String partyName;
        // 角色创建时间,Unix时间戳,毫秒
        public String roleCreateTime;
        // 角色升级时间,Unix时间戳,毫秒
        public String roleLevelupTime;

        public Role(String id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    /**
     * All four fields come from the constructor. id and name sit beside cpId and cpName, which
     * form a second id and name pair.
     */
    public static class Server {
        public String id;
        public String name;
        public String cpId;
        public String cpName;

        public Server(String id, String name, String cpId, String cpName) {
            this.id = id;
            this.name = name;
            this.cpId = cpId;
            this.cpName = cpName;
        }
    }
}
