package com.android.data.sdk.utils;

import android.content.Context;

import com.android.data.sdk.api.BaseContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class FileUtils {

    public static String getCurDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /**
     * Adds one heartbeat's time, in seconds, to today's play time. fileName is a path under the
     * app's files folder; the file holds {"date":yyyyMMdd,"total":{timeKeyS:n},"success":{timeKeyE:m}}
     * and starts over when the (server) day changes. totalTime counts every heartbeat, successTime
     * only the ones the server answered. BaseContext's daily counters (total time, success time,
     * heartbeat count) take the same amounts.
     */
    public static synchronized void saveTotalTime(Context context, String fileName, String timeKeyS, String timeKeyE, long totalTime, long successTime) throws Exception {
        String today = getCurDate(BaseContext.getInstance().getSystemTime(), "yyyyMMdd");
        long day = Long.parseLong(today);

        // The getters clear a counter of an earlier day before it is added to.
        BaseContext base = BaseContext.getInstance();
        base.getTotal_time();
        base.getTotal_success_time();
        base.getTotal_count();
        base.setSystem_time(day);
        base.setTotal_time(totalTime);
        base.setTotal_success_time(successTime);
        base.setTotal_count(1);

        File file = new File(context.getFilesDir(), fileName);
        JSONObject saved = null;
        if (file.exists()) {
            try {
                saved = new JSONObject(readFile(file));
            } catch (Throwable t) {
                LogUtils.printThrowable(t);
            }
        }
        if (saved == null || !today.equals(saved.optString("date"))) {
            saved = new JSONObject();
            saved.put("date", today);
        }
        JSONObject total = saved.optJSONObject("total");
        if (total == null) {
            total = new JSONObject();
            saved.put("total", total);
        }
        JSONObject success = saved.optJSONObject("success");
        if (success == null) {
            success = new JSONObject();
            saved.put("success", success);
        }
        total.put(timeKeyS, total.optLong(timeKeyS) + totalTime);
        success.put(timeKeyE, success.optLong(timeKeyE) + successTime);

        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        writeFile(file, saved.toString());
    }

    private static String readFile(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, String text) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
