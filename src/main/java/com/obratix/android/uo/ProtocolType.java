/*
 * Names the three protocol pages: user agreement, privacy policy and account deletion.
 */
package com.obratix.android.uo;

/**
 * 协议页面类型：用户协议、隐私协议、注销账号协议
 */
public enum ProtocolType {
    USER_PROTOCOL,
    PRIVACY_PROTOCOL,
    UNREGISTER_ACCOUNT
}
