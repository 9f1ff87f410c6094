/*
 * Holds the one base host used for hot deployment config requests.
 */
package com.obratix.android.uo.cobbler;

/**
 * 热部署配置接口（api gateway）
 */
public class HotDeployConfigCons {

    public static final String HOST = "https://api.sdk-host.example";
}
