package com.android.data.sdk.domain.model;

import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.BaseContext;

/**
 * Body of a config or heartbeat request. CommonTools.params2BodyMap sends every non-null field
 * under its own name. The constructor fills what the host's PreDefined and BaseContext know; the
 * caller sets app_id and uid.
 */
public class DataUpModel {
    private String app_id;
    private String uid;
    private String action_name;
    private String sdk_ver;
    private Integer env;
    private String buvid;
    private String old_buvid;
    private Long timestamp;
    private String client_request_id;

    public DataUpModel(PreDefined preDefined) {
        this.sdk_ver = preDefined.getSdkVersion();
        this.env = preDefined.getEnv();
        this.buvid = preDefined.getCurBuvid();
        this.old_buvid = preDefined.getOldBuvid();
        // Server time, so the device clock offset from the last answer is taken out.
        this.timestamp = BaseContext.getInstance().getSystemTime();
        this.client_request_id = BaseContext.getInstance().getClientRequestId();
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }
}
