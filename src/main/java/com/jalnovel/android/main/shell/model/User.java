/*
 * Login account data. The constructor sets uid, user name, channel id and access token, and the
 * remaining public fields are assigned directly afterwards.
 */
package com.jalnovel.android.main.shell.model;

/**
 * 登录用户
 */
public class User {

    public String uid;
    public String userName;
    public String channelId;
    public String accessToken;
    public String channelUid;
    public String channelToken;
    public String avatar;
    /**
     * 实名状态（auth_stats）
     */
    public int authState;
    /**
     * 年龄（age）
     */
    public int annualRing;
    public String channelLoginType;
    public String loginQRCodePlatform;

    public User(String uid, String userName, String channelId, String accessToken) {
        this.uid = uid;
        this.userName = userName;
        this.channelId = channelId;
        this.accessToken = accessToken;
    }

    /**
     * Prints only uid, userName, channelId, accessToken and channelUid. Avatar, authState,
     * annualRing and the login type fields are left out.
     */
    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", channelUid='" + channelUid + '\'' +
                '}';
    }
}
