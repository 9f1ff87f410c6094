/*
 * Holds the data for one payment order as public mutable fields: who is paying, the amount, the
 * order number and product, plus many channel-prefixed fields that only particular payment
 * channels use. Each of the four constructors fills a different subset. Callers assign every other
 * field directly, and unset fields stay null, 0 or false.
 */
package com.obratix.android.uo.model;

public class OrderModel {
    public String uid;
    public String username;
    public String role;
    public String roleId;
    public String zoneId;
    public String uo_product_id;
    /**
     * total_fee and game_money stay 0 when the first constructor is used, since only the other
     * three take amounts.
     */
    public int total_fee;
    public int game_money;
    public String cp_out_trade_no;
    public String product_id;
    public String subject;
    public String notify_url;
    public String extension_info;


    public String sign;
    public String platformId;

    public String extral_info;

    public String subPatformId;

    public String pf;
    public String pfkey;
    public String openid;
    public String openkey;
    public String return_url;

    public String create_timeStamp;
	public String bs_trade_no;
    
    public String ali_creator;

    public String samsung_appid;
    public String samsung_order_params;

    public String meizu_sign;
    public String meizu_createTime;

    public String jinli_user_id;
    public String jinli_order_info;
    public String jinli_submit_time;

    public String vivo_trans_no;
    public String vivo_accesskey;

    public String anzhi_orderJsonData;

    public String fan_sign;

    public String meitu_pay_info;

    public String uc_sign;

    public String kuaikan_sign;
    public String kuaikan_trans_data;

    public boolean tencent_success;
    public String tencent_type;

    public String payToken;
    public String channel_uid;
    public String channel_token;
    public String channel_cp_id;
    public String channel_product_id;
    public String channel_money;
    public String channel_sign;
    public String ysdk_type;

    public String productName;

    public String netease_pay_url;
    public String netease_pay_sdk_version;

    public String kuaishou_channelid;
    public String direct_mode;

    /**
     * Fills the identity fields and uo_product_id only; amounts, cp_out_trade_no and subject are
     * left at 0 or null here.
     */
    public OrderModel(String uid, String username, String role, String roleId, String zoneId, String uo_product_id) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.roleId = roleId;
        this.zoneId = zoneId;
        this.uo_product_id = uo_product_id;
    }

    /**
     * Takes no roleId and no product id, so roleId stays null.
     */
    public OrderModel(String uid, String username, String role, String zoneId, int total_fee, int game_money,
                      String cp_out_trade_no, String subject, String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = cp_out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Has ten arguments, like the next constructor; they differ in where the extra string sits.
     * Here product_id comes fifth, before the two ints, so moving arguments around selects a
     * different overload.
     */
    public OrderModel(String uid, String username, String role, String zoneId, String product_id,
                      int total_fee, int game_money, String cp_out_trade_no, String subject, String extension_info) {
        this.product_id = product_id;
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = cp_out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Here the extra string is productName, placed after cp_out_trade_no; product_id stays null.
     */
    public OrderModel(String uid, String username, String role, String zoneId, int total_fee, int game_money, String cp_out_trade_no, String productName, String subject,
                      String extension_info) {
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = cp_out_trade_no;
        this.productName = productName;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * The only setter; it does the same as assigning the public field directly.
     */
    public void setJinli_user_id(String jinli_user_id){
        this.jinli_user_id = jinli_user_id;
    }

}
