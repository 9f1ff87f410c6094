/*
 * Shows a full-screen prompt asking the user to turn on notifications. Close finishes it. The
 * submit button opens the system notification settings through the push library and marks the
 * prompt as used, so returning to it finishes it in onResume. Finishing leads to onDestroy, which
 * reports success through the listener that UOPushHelper.checkPopAuthDialog stored before starting
 * this activity.
 */
package com.obratix.android.uo.push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.gs.push.core.PushService;

public class UOPushAuthActivity extends Activity {
    public static final String TAG = "UOPushAuthActivity";
    private ImageView imgClose;
    private TextView tvSubmit;
    /**
     * Debounce flag: cleared on a submit tap and restored one second later, so a second tap within
     * that second is only logged.
     */
    private boolean settingButtonAvailable = true;
    private boolean isButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("pushActivity.onCreate--");
        setContentView(ResourceUtil.getLayoutId(this, "obratix_push_layout_authorization"));
        imgClose = findViewById(ResourceUtil.getId(this, "img_close"));
        tvSubmit = findViewById(ResourceUtil.getId(this, "tv_submit"));
        initEvent();
        UOTrackUtil.trackPushEvent("pushNotificationShow");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("pushActivity.onResume--");
        // On first show the flag is false, so the prompt stays open. After a tap has sent the user
        // to settings, coming back closes it.
        if (isButtonClicked)
            finish();
    }

    private void initEvent() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isButtonClicked = true;
                UOTrackUtil.trackPushEvent("pushNotificationClose");
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isButtonClicked = true;
                if (settingButtonAvailable) {
                    settingButtonAvailable = false;
                    if (UOPushHelper.getInstance().checkGSPushCoreLib(getApplication())) {
                        UOTrackUtil.trackPushEvent("pushNotificationSetting");
                        PushService.goToSystemSetting(UOPushAuthActivity.this);
                    }
                    // The no-argument Handler posts to the looper of the thread that creates it,
                    // here the main thread, so the flag is reset on the same thread that reads it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            settingButtonAvailable = true;
                        }
                    }, 1000);
                } else {
                    LogUtils.i("PUSH::按钮点击太过频繁，拦截");
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("initSucc.pushActivity.1--");
        // Calls onSuccess on the helper's stored listener whenever the activity is destroyed,
        // whichever way it was closed.
        UOPushHelper.getInstance().mInitListener.onSuccess();
    }
}
