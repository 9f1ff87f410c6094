/*
 * Supplies UCGameSdkImp to GameSdkProxyAdapter as its SDK implementation. After the adapter
 * handles application creation, it loads BSGameInfo from the manifest, so the SDK can later read
 * channel ids and orientation from it.
 */
package com.obratix.android.uo.imp;

import android.app.Application;
import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxyAdapter;

/**
 * SDK代理类
 */
public class GameSdkProxy extends GameSdkProxyAdapter {

    public GameSdkProxy() {
        super(new UCGameSdkImp());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onApplicationCreated(Application application) {
        super.onApplicationCreated(application);
        BSGameInfo.loadFromManifest(application);
    }
}
