/*
 * Exposes methods to a WebView's JavaScript that close a protocol or agreement page hosted in an
 * Activity and report the user's choice. finishWithJson reads 'skip' and 'type' from the JSON.
 * Combined with the protocolToastType given at construction, these decide whether it posts a code
 * to ProtocolObserver, finishes the Activity, or ends the whole app. close is an alias that logs
 * the JSON first.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.logger.Logger;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONObject;

public class JSBridge {

    public static final int JSBRIDGE_FINISH = 1001;

    private Activity mActivity;
    /**
     * Selects which observer codes are sent. A value of 1 also records privacy-policy agreement
     * through DeviceUtil. Values 2 and 3 map to their own codes, and any other value sends -1.
     */
    private int protocolToastType = -1;


    public JSBridge(Activity activity, int type) {
        this.mActivity = activity;
        this.protocolToastType = type;
    }

    @JavascriptInterface
    public void finishWithJson(String json) {
        // A null or empty string, or exactly "{}", just finishes the Activity without notifying
        // anyone.
        if (!TextUtils.isEmpty(json)) {
            if (TextUtils.equals(json, "{}")) {
                Logger.e("finish-1");
                finish();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optInt yields 0 for a missing or unparsable key. So JSON without 'type', such as
                // {"skip":0}, takes the type 0 branch, which may end the process.
                int type = jsonObject.optInt("type");
                int skip = jsonObject.optInt("skip");
                // skip equal to 1 is checked before type and wins over it. It sends 129 and 130
                // instead of 1 and 2, and sends -1 for a type 3 host, because only 1 and 2 are
                // matched here.
                if (skip == 1) {
                    if (protocolToastType == 1) {
                        Logger.d("setAgreePrivacyPolicy");
                        DeviceUtil.getInstance(mActivity).setAgreePrivacyPolicy();
                        //已同意隐私协议，通知观察者
                        ProtocolObserver.getInstance().updateValue(129);
                    } else if (protocolToastType == 2) {
                        ProtocolObserver.getInstance().updateValue(130);
                    } else {
                        ProtocolObserver.getInstance().updateValue(-1);
                    }

                    Logger.e("finish-2");
                    finish();
                    return;
                }

                if (type == 1) {
                    if (protocolToastType == 1) {
                        Logger.d("setAgreePrivacyPolicy");
                        DeviceUtil.getInstance(mActivity).setAgreePrivacyPolicy();
                        //已同意隐私协议，通知观察者
                        ProtocolObserver.getInstance().updateValue(1);
                    } else if (protocolToastType == 2) {
                        ProtocolObserver.getInstance().updateValue(2);
                    } else if (protocolToastType == 3) {
                        LogUtils.i("UA::发送update消息");
                        ProtocolObserver.getInstance().updateValue(3);
                    } else {
                        ProtocolObserver.getInstance().updateValue(-1);
                    }

                    Logger.e("finish-3");
                    finish();
                } else if (type == 0) {
                    // With protocolToastType 3, type 0 closes only this Activity. For any other
                    // host, it finishes the task's activities and then exits with status 0 after
                    // 600 ms. If that setup throws, it exits at once with status 1.
                    if (protocolToastType == 3) {
                        mActivity.finish();
                    } else {
                        try {
                            mActivity.finishAffinity();
                            //延迟后结束进程
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.i("finish-----1");
                                    System.exit(0);
                                }
                            }, 600);
                        } catch (Exception e) {
                            LogUtils.i("finish-----2");
                            e.printStackTrace();
                            System.exit(1);
                        }
                    }
                } else if (type == 3) {
                    Logger.e("finish-4");
                    finish();
                }
            } catch (Throwable e) {
                Logger.e("finish-5");
                finish();
            }
        } else {
            Logger.e("finish-6");
            finish();
        }
    }

    @JavascriptInterface
    public void close(String json) {
        LogUtils.i("UA.close::json=" + json);
        finishWithJson(json);
    }


    private void finish() {
        Logger.e("finish-7");
        mActivity.finish();
    }

}
