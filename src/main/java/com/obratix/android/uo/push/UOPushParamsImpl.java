/*
 * Supplies the push library's settings: the Application, a cached device id from DeviceUtil, and
 * the current user's uid from UOPushHelper. The remaining flags are fixed, with logging off and
 * push and red-dot clearing on.
 */
package com.obratix.android.uo.push;

import android.app.Application;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.gs.push.core.GSPushParams;

public class UOPushParamsImpl implements GSPushParams {

    Application mApplication;
    public UOPushParamsImpl(Application application){
        mApplication = application;
    }
    @Override
    public Application getApplication() {
        return mApplication;
    }

    @Override
    public String getBuvid() {
      return   DeviceUtil.getInstance(mApplication).getBuvidV2(ValueType.CACHE);
    }

    @Override
    public String getUserAccessKey() {
       // The library always receives an empty access key.
       return "";
    }

    @Override
    public boolean isEnableLog() {
        return false;
    }

    @Override
    public String getUserId() {
        // Returns an empty string and logs an error when no user has been set or the uid is empty.
        if (UOPushHelper.getInstance().getUser() != null && !UOPushHelper.getInstance().getUser().uid.isEmpty()) {
            return UOPushHelper.getInstance().getUser().uid;
        } else {
            LogUtils.e("uid=empty");
            return "";
        }
    }

    private String getResString(String key) {
        // Any failure to find or read the resource yields an empty string.
        try {
            String val = mApplication.getResources().getString(ResourceUtil.getStringId(mApplication, key));
            return val;
        }catch (Exception e){
            return "";
        }
    }

    @Override
    public boolean isClearReddot() {
        return true;
    }


    /**
     * push库是否需要开启
     */
    @Override
    public boolean isEnablePush() {
        return true;
    }
}
