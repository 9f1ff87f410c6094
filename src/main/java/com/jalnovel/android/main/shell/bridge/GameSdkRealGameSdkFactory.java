package com.jalnovel.android.main.shell.bridge;

import com.jalnovel.android.main.shell.base.IJalnoVel;

import java.lang.reflect.Method;

public class GameSdkRealGameSdkFactory {

    private IJalnoVel mGameProxy;

    public static GameSdkRealGameSdkFactory getInstance() {
        return GameSdkRealGameSdkFactory.SingletonClassInstance.INSTANCE;
    }

    private static class SingletonClassInstance {
        private static final GameSdkRealGameSdkFactory INSTANCE = new GameSdkRealGameSdkFactory();
    }


    /**
     * Resolves the real SDK class name through a reflective static call and caches a new instance of it.
     */
    public IJalnoVel getRealGameSdk() {
        // A cached instance is returned on later calls; a failed lookup leaves it null, so the
        // next call retries.
        if (null != mGameProxy){
            return mGameProxy;
        }
        try {
            Class<?> startingClass = Class.forName(byteToString(GameShellSDKResource.STRING_NAME_1));
            Method startMethod = startingClass.getMethod(byteToString(GameShellSDKResource.STRING_NAME_2));
            // The null receiver means the resolved method must be static and take no arguments.
            String realGameSdkClassName = (String) startMethod.invoke(null);
            if (null != realGameSdkClassName) {
                Class<?> realGameSdkClass = Class.forName(realGameSdkClassName);
                // The class needs a public no-arg constructor; a class not implementing IJalnoVel
                // throws ClassCastException, which is caught and gives null.
                mGameProxy = (IJalnoVel) realGameSdkClass.newInstance();
                return mGameProxy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes with the platform default charset.
     */
    public String byteToString(byte[] bytes) {
        return new String(bytes);
    }
}
