/*
 * Each method is a hook with a fixed default, so an empty subclass asks for a full-screen
 * container with a close button and without extra parameters or business info.
 */
package com.calvalio.webcontainer;

import java.util.Map;

/**
 * 打开WebContainer的配置。每项都有缺省值，使用方只覆盖需要的项
 */
public abstract class WebContainerConfig {

    /**
     * 容器尺寸：1 全屏，其他值为居中窗口（大小见containerWidth/containerHeight）
     */
    public int sizeModel() {
        // Any value other than 1 selects the windowed mode, so 0 and 2 behave alike in
        // ContainerActivity.
        return 1;
    }

    public Object urlExtraParamsObject() {
        return null;
    }

    /**
     * 需要追加到Url上的参数，null或空时Url不变
     */
    public Map extraParams() {
        return null;
    }

    public BusinessInfo businessInfo() {
        return null;
    }

    public boolean autoCarryExtraParams() {
        return false;
    }

    /**
     * 是否显示关闭按钮
     */
    public boolean enableClose() {
        return true;
    }

    /**
     * 非全屏时容器宽度(dp)，0 表示屏幕宽度的80%
     */
    public int containerWidth() {
        return 0;
    }

    /**
     * 非全屏时容器高度(dp)，0 表示屏幕高度的80%
     */
    public int containerHeight() {
        return 0;
    }

    public boolean matchingWhiteUrlList() {
        return false;
    }
}
