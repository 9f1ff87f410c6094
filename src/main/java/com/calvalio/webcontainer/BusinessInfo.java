/*
 * Implemented by the business side; WebContainerConfig.businessInfo returns null when none is
 * given.
 */
package com.calvalio.webcontainer;

/**
 * 业务侧信息：三段JSON文本，容器打开时交给页面
 */
public interface BusinessInfo {

    String getUserInfo();

    String getGameInfo();

    String getDeviceInfo();
}
