package com.jalnovel.android.misc.ext.bridge;

import com.jalnovel.android.misc.ext.base.IJalnoVelMiscExt;

import java.lang.reflect.Method;

/**
 * 游戏SDK工厂类，利用该工厂类获取真正的游戏SDK实例
 */
public class JalnoVelMiscExtFactory {

    private IJalnoVelMiscExt mGameProxy;

    /**
     * 获取工厂类的单例对象
     */
    public static JalnoVelMiscExtFactory getInstance() {
        return JalnoVelMiscExtFactory.SingletonClassInstance.INSTANCE;
    }

    private static class SingletonClassInstance {
        private static final JalnoVelMiscExtFactory INSTANCE = new JalnoVelMiscExtFactory();
    }

    /**
     * 获取真正的游戏SDK实例，通过游戏SDK业务接口调用真正的游戏SDK业务功能函数
     */
    public IJalnoVelMiscExt getRealGameSdk() {
        // Only a successful lookup is cached, so a null result makes the next call run the
        // reflective lookup again.
        if (null != mGameProxy){
            return mGameProxy;
        }
        try {
            Class<?> startingClass = Class.forName(byteToString(JalnoVelMiscExtResource.STRING_NAME_1));
            Method startMethod = startingClass.getMethod(byteToString(JalnoVelMiscExtResource.STRING_NAME_2));
            // The resolved method is static, takes no arguments and must return a class name.
            String realGameSdkClassName = (String) startMethod.invoke(null);
            if (null != realGameSdkClassName) {
                Class<?> realGameSdkClass = Class.forName(realGameSdkClassName);
                // The type check runs before the cast, so a class of another type yields null
                // rather than a ClassCastException.
                if (realGameSdkClass.newInstance() instanceof IJalnoVelMiscExt){
                    mGameProxy = (IJalnoVelMiscExt) realGameSdkClass.newInstance();
                    return mGameProxy;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception, a null class name or a failed type check.
        return null;
    }

    /**
     * 将资源转换为字符串内容
     */
    public String byteToString(byte[] bytes) {
        return new String(bytes);
    }
}
