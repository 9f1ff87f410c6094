package com.obratix.android.dc.buvid.file;

/**
 * The device ids kept in a shared file, so that related apps on the device share one buvid.
 */
public class PersistEnv {
    public String buvid2;

    public PersistEnv(String buvid2) {
        this.buvid2 = buvid2;
    }
}
