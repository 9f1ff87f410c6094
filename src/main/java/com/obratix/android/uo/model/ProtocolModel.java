/*
 * A plain holder for the protocol settings from the privacy config: the page URL, a version,
 * several int switches and a result code, each with a getter and a setter.
 */
package com.obratix.android.uo.model;

/**
 * 用户协议与隐私协议配置（/api/client/privacy.url）
 */
public class ProtocolModel {

    /**
     * Stays null until setPrivacyUrl is called.
     */
    private String privacyUrl;
    /**
     * Like every int field here, this defaults to 0 until its setter runs, so an unset switch
     * reads the same as one set to 0.
     */
    private int protocolVersion;
    private int privacySwitch;
    private int userAgreementSwitch;
    private int privacyPopSwitch;
    private int userPopSwitch;
    private int reminderPopSwitch;
    private int uoPushSetting;
    /**
     * Stored in the same object as the settings, so a reader gets the status and the values
     * together. The setters accept any int.
     */
    private int code;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getPrivacySwitch() {
        return privacySwitch;
    }

    public void setPrivacySwitch(int privacySwitch) {
        this.privacySwitch = privacySwitch;
    }

    public int getUserAgreementSwitch() {
        return userAgreementSwitch;
    }

    public void setUserAgreementSwitch(int userAgreementSwitch) {
        this.userAgreementSwitch = userAgreementSwitch;
    }

    public int getPrivacyPopSwitch() {
        return privacyPopSwitch;
    }

    public void setPrivacyPopSwitch(int privacyPopSwitch) {
        this.privacyPopSwitch = privacyPopSwitch;
    }

    public int getUserPopSwitch() {
        return userPopSwitch;
    }

    public void setUserPopSwitch(int userPopSwitch) {
        this.userPopSwitch = userPopSwitch;
    }

    public int getReminderPopSwitch() {
        return reminderPopSwitch;
    }

    public void setReminderPopSwitch(int reminderPopSwitch) {
        this.reminderPopSwitch = reminderPopSwitch;
    }

    public int getUoPushSetting() {
        return uoPushSetting;
    }

    public void setUoPushSetting(int uoPushSetting) {
        this.uoPushSetting = uoPushSetting;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
