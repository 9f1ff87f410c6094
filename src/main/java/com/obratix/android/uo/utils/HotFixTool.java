/*
 * Keeps a process-wide Application so that two stored values can be read later: the saved login
 * uid and whether the privacy protocol was agreed. init must run first; before it, both reads log
 * an error and return "" or false.
 */
package com.obratix.android.uo.utils;

import android.app.Application;

public class HotFixTool {
    private static HotFixTool INSTANCE = null;
    public Application application = null;
    public static String TAG = "3.3.8->HotFix::";


    public static final String SP_KEY_UID = "SP_KEY_UID";


    private HotFixTool() {
    }



    public static HotFixTool getInstance() {
        if (INSTANCE == null) {
            synchronized (HotFixTool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HotFixTool();
                }
            }
        }
        return INSTANCE;
    }



    public void init(Application application) {
        LogUtils.d(TAG, "init");
        // Writes through getInstance, which returns this same object because the constructor is
        // private and getInstance is the only creator.
        HotFixTool.getInstance().application = application;
    }

    public String getLoginUid() {
        if(application == null){
            LogUtils.e(TAG, "Application为空，请先调用init方法");
            return "";
        }
        // SP_KEY_UID is read with "" as its default and converted to a string with toString.
        String uid = SPUtils.get(application, SP_KEY_UID, "").toString();
        LogUtils.d(TAG, "---->" + uid);
        return uid;
    }

    public boolean isAgreeUserPrivacy() {
        if(application == null){
            LogUtils.e(TAG, "Application为空，请先调用init方法");
            return false;
        }
        // Reads through a different SPUtils class than the one used for the uid, with false as the
        // default.
        boolean isAgreePrivacy = (boolean) com.base.commonlib.buvid.SPUtils.get(application, "has_agree_protocol", false);
        LogUtils.d(TAG, "isAgreePrivacy：" + isAgreePrivacy);
        return isAgreePrivacy;
    }

}
