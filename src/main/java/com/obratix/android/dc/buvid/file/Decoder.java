package com.obratix.android.dc.buvid.file;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Decodes an env file: UTF-8 text with one record per line, each a JSON object such as
 * {"buvid2":"XY1234..."}, the newest first. Each app that shares the file writes its record.
 */
class Decoder {

    /**
     * Looks at no more than appLimit records from the top and returns the first that has a
     * non-empty buvid2. Blank lines are skipped; a line that is not a JSON object throws, and the
     * caller then treats the whole file as unreadable. Returns null when no record qualifies.
     */
    static PersistEnv decode(byte[] data, int appLimit) throws Exception {
        if (data == null || data.length == 0) {
            return null;
        }
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n");
        int records = 0;
        for (String line : lines) {
            if (records >= appLimit) {
                break;
            }
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            records++;
            String buvid2 = new JSONObject(line).optString("buvid2");
            if (!TextUtils.isEmpty(buvid2)) {
                return new PersistEnv(buvid2);
            }
        }
        return null;
    }
}
