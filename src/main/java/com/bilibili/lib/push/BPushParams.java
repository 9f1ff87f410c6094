package com.bilibili.lib.push;

/**
 * What the push library asks of the app for the launcher badge.
 */
public interface BPushParams {
    /**
     * Whether RedDotHelper.clearRedDot clears the badge.
     */
    boolean clearReddot();

    /**
     * The activity the launcher shows the badge on, used when the config names no start activity.
     */
    String dotClassName();
}
