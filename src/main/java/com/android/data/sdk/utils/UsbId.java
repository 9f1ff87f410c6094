/*
 * Finds a device serial identifier by trying a sysfs USB serial file first, then a fixed list of
 * system properties in order, and caches the first accepted value in a static field.
 */
package com.android.data.sdk.utils;

import java.io.File;

public class UsbId {
    private static String sUsbId;

    /**
     * Null, empty and one-character ids are also rejected, since the loop never finds a differing
     * character; "A1A1" passes, "0000" fails.
     */
    private static boolean isValidId(String id) {
        if (id == null || id.length() == 0) {
            return false;
        }

        // reject ids made of a single repeated character
        char first = id.charAt(0);
        for (int i = 1; i < id.length(); i++) {
            if (first != id.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so concurrent first calls share one lookup; a null result is not cached, so
     * later calls search again.
     */
    public static synchronized String getMyUsbId() {
        if (sUsbId != null) {
            return sUsbId;
        }

        String buffer = MiscHelper.fileGetLine(new File("/sys/class/android_usb/android0/iSerial"));
        if (isValidId(buffer)) {
            sUsbId = buffer;
            return sUsbId;
        }

        String[] propNames = {
                "ro.serialno",
                "ro.boot.serialno",
                "gsm.device.sn",
                "gsm.baseband.imei",
                "gsm.sim.imei",
                "persist.radio.device.imei",
                "ro.aliyun.clouduuid",
                "ril.barcode"
        };

        for (String propName : propNames) {
            buffer = MiscHelper.getprop(propName);
            if (buffer.length() != 0) {
                // Property values are trimmed before validation, while the file line is checked as
                // read.
                buffer = buffer.trim();
                if (isValidId(buffer)) {
                    sUsbId = buffer;
                    return sUsbId;
                }
            }
        }
        return null;
    }
}
