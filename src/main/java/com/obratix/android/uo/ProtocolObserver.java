package com.obratix.android.uo;

import java.util.Observable;

/**
 * 协议页结果的观察者入口：协议页关闭时以 updateValue 通知所有已加入的 Observer，
 * Observer 在 update(observable, arg) 中收到 Integer 值（见 JSBridge.finishWithJson）
 */
public class ProtocolObserver extends Observable {

    private static final ProtocolObserver instance = new ProtocolObserver();

    private ProtocolObserver() {
    }

    public static ProtocolObserver getInstance() {
        return instance;
    }

    public void updateValue(int value) {
        setChanged();
        notifyObservers(value);
    }
}
