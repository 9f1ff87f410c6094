/*
 * Bundles the account, role and server details attached to a user event, tagged with one of four
 * event kinds. It is built either directly from identifiers, with defaults filled in for whatever
 * is not passed, or by copying an existing GameData, whose own enum is mapped one-to-one onto
 * Type. Role and Server are plain public holders. Each toString here nests the inner objects'
 * strings, so a whole event can be logged on one line.
 */
package com.obratix.android.uo.shell.model;

import com.jalnovel.android.main.shell.model.GameData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserExtData {
    public enum Type {
        EnterServer, CreateRole, Exit, LevelUp
    }

    public Type dataType;
    public int balance;
    public String vipLevel;
    public Server serverInfo;
    public Role roleInfo;
    /**
     * Starts as an empty map, so toString can call ext.toString() directly; no constructor here
     * sets it to null.
     */
    public Map<String, String> ext = new HashMap<>();
    public UserExtData(Type dataType, Role role, Server server, String vipLevel, int balance) {
        this.dataType = dataType;
        this.roleInfo = role;
        this.serverInfo = server;
        this.vipLevel = vipLevel;
        this.balance = balance;
    }

    /**
     * Uses "v1" as the VIP level and 0 as the balance.
     */
    public UserExtData(Type dataType, Role role, Server server) {
        this(dataType, role, server, "v1", 0);
    }

    /**
     * Builds Role and Server from raw identifiers. The role gets level 1, and vipLevel stays null
     * because this path never sets it.
     */
    public UserExtData(Type dataType, String roleId, String roleName, String areaId, String areaName, String serverId, String serverName, int balance) {
        this.dataType = dataType;
        roleInfo = new Role(roleId, roleName, 1);
        Date date = new Date();
        // Stamps the role's creation time with the current time in milliseconds, turned into a
        // decimal string by concatenating it with "".
        roleInfo.roleCreateTime = date.getTime() + "";
        // Server takes its arguments in the order (id, name, cpId, cpName). So areaId and areaName
        // land in id and name, while serverId and serverName land in cpId and cpName.
        serverInfo = new Server(areaId, areaName, serverId, serverName);
        this.balance = balance;
    }

    public UserExtData(Type dataType, String roleId, String roleName, String areaId, String areaName, String serverId, String serverName) {
        // Same as the constructor above, with a default balance of 100.
        this(dataType, roleId, roleName, areaId, areaName, serverId, serverName, 100);
    }

    /**
     * Copies only the parts of data that are present. A null roleInfo or serverInfo leaves the
     * matching field null, and a null ext keeps the empty map.
     */
    public UserExtData(GameData data) {
        if (data.roleInfo != null) {
            roleInfo = new Role(data.roleInfo.id, data.roleInfo.name, data.roleInfo.cpServerId, data.roleInfo.cpServerName);
            roleInfo.level = data.roleInfo.level;
            roleInfo.roleCreateTime = data.roleInfo.roleCreateTime;
            roleInfo.partyName = data.roleInfo.partyName;
            roleInfo.roleLevelupTime = data.roleInfo.roleLevelupTime;
        }

        if (data.serverInfo != null) {
            serverInfo = new Server(data.serverInfo.id, data.serverInfo.name, data.serverInfo.cpId, data.serverInfo.cpName);
        }

        if (data.ext != null) {
            // The map reference is shared, not copied, so later changes made through either object
            // are seen by both.
            ext = data.ext;
        }

        // Switching on a null data.dataType throws NullPointerException. A value not listed here
        // leaves dataType null.
        switch (data.dataType) {
            case EnterServer:
                dataType = Type.EnterServer;
                break;
            case CreateRole:
                dataType = Type.CreateRole;
                break;
            case LevelUp:
                dataType = Type.LevelUp;
                break;
            case Exit:
                dataType = Type.Exit;
                break;
        }

        balance = data.balance;
        vipLevel = data.vipLevel;
    }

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

        @Override
        public String toString() {
            return "Server{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", cpId='" + cpId + '\'' +
                    ", cpName='" + cpName + '\'' +
                    '}';
        }
    }

    public static class Role {
        public String id;
        public String name;
        public String cpServerId;
        public String cpServerName;
        public int level;
        public String partyName; // 公会名称

        // 角色创建时间,Unix时间戳,毫秒
        public String roleCreateTime;
        // 角色升级时间,Unix时间戳,毫秒
        public String roleLevelupTime;
        /**
         * These four fields start non-null (an empty string and zeros), unlike the other fields,
         * and they are left out of toString.
         */
        public String roleType = "";
        public Long powerNum = new Long(0) ;
        public Long gameVipLevel = new Long(0) ;
        public Long gameMoney = new Long(0);




        /**
         * Leaves cpServerId, cpServerName and both time fields null.
         */
        public Role(String roleId, String roleName, int roleLevel) {
            this.id = roleId;
            this.name = roleName;
            this.level = roleLevel;
        }



        /**
         * Leaves level at 0 and the time fields null until the caller sets them.
         */
        public Role(String roleId, String roleName, String cpServerId, String cpServerName) {
            this.id = roleId;
            this.name = roleName;
            this.cpServerId = cpServerId;
            this.cpServerName = cpServerName;
        }

        public void setGameMoney(Long gameMoney) {
            this.gameMoney = gameMoney;
        }

        public Long getGameMoney() {
            return gameMoney;
        }

        public void setGameVipLevel(Long gameVipLevel) {
            this.gameVipLevel = gameVipLevel;
        }

        public Long getGameVipLevel() {
            return gameVipLevel;
        }


        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        public String getPartyName() {
            return partyName;
        }

        public void setPowerNum(Long powerNum) { this.powerNum = powerNum;}

        public Long getPowerNum() { return powerNum;}

        @Override
        public String toString() {
            return "Role{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", cpServerId='" + cpServerId + '\'' +
                    ", cpServerName='" + cpServerName + '\'' +
                    ", level=" + level +
                    ", partyName='" + partyName + '\'' +
                    ", roleCreateTime='" + roleCreateTime + '\'' +
                    ", roleLevelupTime='" + roleLevelupTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "UserExtData{" +
                "dataType=" + dataType +
                ", balance=" + balance +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverInfo=" + serverInfo +
                ", roleInfo=" + roleInfo +
                ", ext=" + ext.toString() +
                '}';
    }
}
