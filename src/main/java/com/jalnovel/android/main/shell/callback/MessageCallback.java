/*
 * Receives each message from the web container as one string.
 */
package com.jalnovel.android.main.shell.callback;

/**
 * 接收Web容器发给游戏的消息
 */
public interface MessageCallback {

    void onEvent(String message);
}
