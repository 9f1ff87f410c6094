package com.obratix.android.dc.buvid.file;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.data.sdk.api.BaseContext;
import com.android.data.sdk.utils.UsbId;
import com.obratix.uo.demo.SdkTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: the shared buvid file Reader and the device ids (PhoneIdHelper, UsbId). */
@RunWith(SdkTestRunner.class)
public class BuvidFileJobTest {

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readerTriesAppThenSdkFileThenRelativeAppsReadingOnlyTheNewestRecord() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The newest record of the app file has no buvid2; the older one is not looked at.
        write(new File(documents, "app.env"), "\n{\"other\":\"x\"}\n{\"buvid2\":\"XYold\"}\n");
        write(new File(documents, "sdk.env"), "{\"buvid2\":\"XYsdk\"}\n");
        assertEquals("XYsdk", Reader.read("sdk.env", "app.env").buvid2);

        // An unreadable sdk file falls through to the related apps' folders (named by the
        // package's hashCode under Documents).
        write(new File(documents, "sdk.env"), "not json\n");
        BaseContext.getInstance().configureCDNData(new JSONObject("{\"relative_apps\":[\"com.other.game\"]}"));
        assertNull(Reader.read("sdk.env", "app.env"));
        write(new File(documents, String.valueOf("com.other.game".hashCode()) + "/app.env"), "{\"buvid2\":\"XYrel\"}");
        assertEquals("XYrel", Reader.read("sdk.env", "app.env").buvid2);
    }

    @Test
    public void phoneIdsRejectAllZeroImeiAndUsbIdFallsBackToSerialProperties() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("000000000000000");
        assertEquals("", PhoneIdHelper.getImei(app));
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", PhoneIdHelper.getImei(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", PhoneIdHelper.getAndroidId(app));

        // No sysfs serial on this device: the first serial property that is not one repeated
        // character wins, trimmed, and is kept.
        ShadowSystemProperties.override("ro.serialno", "0000000");
        ShadowSystemProperties.override("ro.boot.serialno", " R58M12ABCDE ");
        assertEquals("R58M12ABCDE", UsbId.getMyUsbId());
        ShadowSystemProperties.override("ro.boot.serialno", "OTHER123");
        assertEquals("R58M12ABCDE", UsbId.getMyUsbId());
    }
}
