/*
 * Keeps one process-wide name-to-handler table in a concurrent map, so handlers can be registered
 * from any thread while BridgeWebView reads them on the main thread.
 */
package com.calvalio.webcontainer;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面可调用的JSBridge处理器表：按名字注册，页面按名字调用
 */
public class BridgeHandlerController {

    private static final Map<String, JSBridgeHandler> handlers = new ConcurrentHashMap<>();

    /**
     * 同名再次注册时替换之前的处理器
     */
    public static void registerBridgeHandler(String name, JSBridgeHandler handler) {
        // ConcurrentHashMap rejects nulls, so a null name or handler throws NullPointerException.
        handlers.put(name, handler);
    }

    /**
     * 未注册的名字返回null
     */
    public static JSBridgeHandler getBridgeHandler(String name) {
        // The null name is checked first because ConcurrentHashMap.get throws on a null key.
        return name == null ? null : handlers.get(name);
    }
}
