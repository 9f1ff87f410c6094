package com.obratix.android.uo.imp;

import android.app.Application;

import com.jalnovel.android.main.shell.JalnoVel;

/**
 * 应用的自定义Application，创建时通知OneSDK
 */
public class BSGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate so JalnoVel receives a fully created application.
        JalnoVel.getInstance().onApplicationCreated(this);
    }
}
