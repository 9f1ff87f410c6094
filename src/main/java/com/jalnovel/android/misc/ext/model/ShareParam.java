package com.jalnovel.android.misc.ext.model;

/**
 * 分享内容（IJalnoVelMiscExt.share）。当前渠道不提供分享。
 */
public class ShareParam {
}
