/*
 * Holds one shared, mutable static counter, with no locking around it.
 */
package com.obratix.android.uo.api;

/**
 * 设备信息上报状态：激活接口成功（code 0）的次数。
 * 为0时请求携带完整设备信息（bd_info），之后使用缓存值。
 */
public class BSUploadDeviceInfoTask {

    public static int BD_INFO_CALL_TIME = 0;
}
