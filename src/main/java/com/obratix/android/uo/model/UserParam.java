/*
 * Extends the shared User model with extra login fields that individual channels fill in, such as
 * platform keys, timestamps, session tokens and a nested KaopuInfo block. Both constructors pass
 * the four core values to the User constructor and then set the channel uid and token. The copying
 * constructor also carries over a few more profile fields. The added fields start null or 0 and
 * are set directly by callers.
 */
package com.obratix.android.uo.model;

import com.jalnovel.android.main.shell.model.User;

public class UserParam extends User {

    /**
     * Copies uid, userName, channelId and accessToken through super, then six more inherited
     * fields. loginQRCodePlatform, which toString prints, is not copied here, and none of the
     * fields declared in this class come from the source user.
     */
    public UserParam(User user) {
        super(user.uid, user.userName, user.channelId, user.accessToken);
        this.channelUid = user.channelUid;
        this.channelToken = user.channelToken;
        this.avatar = user.avatar;
        this.authState = user.authState;
        this.annualRing = user.annualRing;
        this.channelLoginType = user.channelLoginType;
    }

    /**
     * Sets only the six values given; avatar, authState and the rest stay as the User constructor
     * leaves them.
     */
    public UserParam(String uid, String userName, String channelId, String accessToken, String channelUid, String channelToken) {
        super(uid, userName, channelId, accessToken);
        this.channelUid = channelUid;
        this.channelToken = channelToken;
    }

    public String pf;
    public String pfKey;

    public String wegame_open_id;
    public String machine_id;
    public long server_time;
    public long apply_time;
    public long close_time;
    public String temp_session_token;
    public String nubia_game_id;

    public String kugou_timestamp;

    public String lyg_url;
    public String lyg_agentgame;

    public String samsungSignValue;
    public String gameRoleJSONString;

    public String quickSDK_channel_id;

    public String kuaikan_deviceLogin;

    public String channelPayToken;

    public String auth_info;
    public String auth_info_type;

    /**
     * Null until a caller creates and assigns a KaopuInfo.
     */
    public KaopuInfo kaopu_info;

    public String tips;

    public String platformId;
    public String subPatformId;

    public String hf_channel;
    public String hf_sdk_version;
    public String hf_sid;

    //pps
    public String pps_sign;
    public String pps_timestamp;

    //oppo
    public String oppo_ssoid;

    //欧玩
    public String ouwan_timestamp;
    public String ip;

    // 华为
    public String huawei_timestamp;

    //头条
    public String toutiao_open_id;
    public String user_token;

    public String coolpadOpenId;
    public String coolpadExpiresIn;
    public String coolpadRefrestoken;

    public String extra;
    public String level;

    public String jrtt_user_type;

    public static class KaopuInfo {
        public String tagid;
        public String tag;
        public String sign;
        public String channelKey;
        public String appid;
        public String imei;
        public String devicetype;
        public String token;
        public String uname;
        public String url;
        public String r;
        public String openid;
    }

    @Override
    public String toString() {
        // Prints only inherited User fields; none of the fields declared in this class appear in
        // the output.
        return "UserParam{" +
                "uid='" + uid + '\'' +
                ", channelId='" + channelId + '\'' +
                ", userName='" + userName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", channelUid='" + channelUid + '\'' +
                ", channelToken='" + channelToken + '\'' +
                ", avatar='" + avatar + '\'' +
                ", authState=" + authState +
                ", annualRing=" + annualRing +
                ", channelLoginType='" + channelLoginType + '\'' +
                ", loginQRCodePlatform='" + loginQRCodePlatform + '\'' +
                '}';
    }
}
