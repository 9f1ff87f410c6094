/*
 * Recovers a stored PersistEnv by trying files in a fixed order and returning the first one that
 * decodes. read first tries the common Documents path for the app file name, then for the SDK file
 * name. It then tries each relative app's package paths for the app name, and then for the SDK
 * name. Every attempt's Throwable is swallowed, and null means nothing was found. Relative apps
 * come from BaseContext's JSON string or a built-in list, capped at five. Each candidate file is
 * read fully into memory and passed to Decoder.decode with an app limit of 1.
 */
package com.obratix.android.dc.buvid.file;

import android.text.TextUtils;

import com.android.data.sdk.api.BaseContext;
import com.android.data.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Reader {
    private static final String TAG = "biliid.reader";

    /**
     * Order matters: app names beat SDK names, and the common path beats relatives, so a file in
     * the common Documents folder wins over one under a related package.
     */
    public static PersistEnv read(String sdkPath, String appPath) {
        PersistEnv env;
        try {
            env = readCommon(appPath);
            if (env != null)
                return env;
        } catch (Throwable ignored) {
        }
        try {
            env = readCommon(sdkPath);
            if (env != null)
                return env;
        } catch (Throwable ignored) {
        }
        try {
            env = readRelatives(appPath);
            if (env != null)
                return env;
        } catch (Throwable ignored) {
        }
        try {
            env = readRelatives(sdkPath);
            if (env != null)
                return env;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns null when storage is unavailable, the file is absent or unreadable, or decoding
     * yields null.
     */
    public static PersistEnv readCommon(String fileName) {
        String commonPath = Paths.getExternalCommonPath(fileName);
        if (commonPath != null) {
            PersistEnv publicEnv = doReadPublic(commonPath);
            if (publicEnv != null) {
                LogUtils.v("Read public env from common path " + commonPath);
                return publicEnv;
            }
        }
        return null;
    }

    /**
     * Scans apps in list order and, for each one, the package-root path before the Documents path.
     * Returns the first decoded result, else null.
     */
    private static PersistEnv readRelatives(String fileName) {
        PersistEnv publicEnv = null;
        List<String> apps = getRelativeApps();
        for (String app : apps) {
            List<String> paths = Paths.getExternalPackagePaths(app, fileName);
            if (paths == null) {
                continue;
            }
            for (String path : paths) {
                publicEnv = doReadPublic(path);
                if (publicEnv != null) {
                    LogUtils.v("Read public env from relatives path " + path + "--" + publicEnv.buvid2);
                    return publicEnv;
                }
            }
        }
        return publicEnv;
    }

    private static List<String> getRelativeApps() {
        try {
            String appsJsonArray;
            if (!TextUtils.isEmpty(BaseContext.getInstance().getRelativeAppsString())) {
                appsJsonArray = BaseContext.getInstance().getRelativeAppsString();
            } else {
                // This fallback is used when BaseContext supplies null or empty text.
                appsJsonArray = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
            }

            JSONArray apps = new JSONArray(appsJsonArray);
            List<String> list = new ArrayList<>();
            // Takes at most five entries, so an eight-entry array yields its first five. A
            // non-string element fails the cast, and the whole method then falls to the empty
            // list.
            for (int i = 0; i < Math.min(apps.length(), 5); i++) {
                list.add((String) apps.get(i));
            }
            return list;
        } catch (Throwable ignored) {
        }

        return new ArrayList<>();
    }

    private static PersistEnv doReadPublic(String path) {
        // Public reads always pass 1 as the app limit.
        return doRead(path, 1);
    }

    /**
     * Any failure, whether a missing file or a decode error, is logged and yields null. Streams
     * are closed in finally even when reading throws.
     */
    private static PersistEnv doRead(String path, int appLimit) {
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PersistEnv env = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);

            // read
            byte[] data = toByteArray(in, out);
            // decode
            env = Decoder.decode(data, appLimit);
        } catch (Throwable e) {
            LogUtils.e(TAG, "Error read from path " + path + " with " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                out.close();
            } catch (Throwable ignored) {
            }
        }
        return env;
    }

    private static byte[] toByteArray(InputStream in, ByteArrayOutputStream out) throws Exception {
        // Copies in 4 KB chunks until read returns -1, then returns every byte read.
        byte[] buffer = new byte[1024 * 4];
        int n;
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();

        return out.toByteArray();
    }
}
