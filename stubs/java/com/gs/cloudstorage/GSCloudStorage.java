// Stand-in for the gs cloud archive service: the "cloud" is a folder under the app's files (gs_cloud/<appId>/<uid>/<archiveId>/).
package com.gs.cloudstorage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.base.mvp.ICallback;
import com.gs.basecommon.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class GSCloudStorage {
    public static final String CODE_NOT_INIT = "-1";
    public static final String CODE_NOT_REGISTERED = "-2";
    public static final String CODE_PARAM = "-3";
    public static final String CODE_NO_ARCHIVE = "-4";
    /** A storage failure on the device, outside the service's numeric codes. */
    public static final String CODE_IO = "io_error";

    private static final String DATA_FILE = "data";
    private static final String META_FILE = "meta.json";
    private static final GSCloudStorage INSTANCE = new GSCloudStorage();

    private Activity activity;
    private String appId;
    private String uid;

    public static GSCloudStorage getInstance() {
        return INSTANCE;
    }

    /**
     * The hosts name the remote service; this stand-in keeps the archives on the device instead.
     */
    public void init(Activity activity, String clientId, String appId, String appKey, List<String> hosts) {
        this.activity = activity;
        this.appId = appId;
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(uid);
    }

    /**
     * Opens (or makes) the user's cloud folder. The login params are what the real service signs
     * the user in with; a folder needs only the channel uid.
     */
    public void register(String channelUid, String channelToken, Map<String, String> params, ICallback<Bundle> callback) {
        if (activity == null) {
            fail(callback, "云存档未初始化", CODE_NOT_INIT);
            return;
        }
        if (TextUtils.isEmpty(channelUid) || TextUtils.isEmpty(channelToken)) {
            fail(callback, "用户信息缺失", CODE_PARAM);
            return;
        }
        uid = channelUid;
        if (!userDir().isDirectory() && !userDir().mkdirs()) {
            uid = null;
            fail(callback, "无法创建云存档目录", CODE_IO);
            return;
        }
        Bundle result = new Bundle();
        result.putString("uid", channelUid);
        succeed(callback, result);
    }

    public void resetRegisterInfo(String channelUid, String channelToken, Map<String, String> params) {
        uid = channelUid;
    }

    /**
     * Stores the file as a new archive; an archive already in the same slot is replaced.
     */
    public void upload(String filePath, String description, long timeStamp, String slot, ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        File source = filePath == null ? null : new File(filePath);
        if (source == null || !source.isFile()) {
            fail(callback, "存档文件不存在", CODE_PARAM);
            return;
        }
        try {
            for (JSONObject meta : listArchives()) {
                if (TextUtils.equals(meta.optString("slot"), slot)) {
                    deleteDir(new File(userDir(), meta.getString("archiveId")));
                }
            }
            String archiveId = UUID.randomUUID().toString();
            File dir = new File(userDir(), archiveId);
            dir.mkdirs();
            File data = new File(dir, DATA_FILE);
            copy(source, data);
            JSONObject meta = new JSONObject();
            meta.put("archiveId", archiveId);
            meta.put("slot", slot == null ? "" : slot);
            meta.put("fileName", source.getName());
            meta.put("description", description == null ? "" : description);
            meta.put("timeStamp", timeStamp);
            meta.put("size", data.length());
            meta.put("md5", md5(data));
            writeText(new File(dir, META_FILE), meta.toString());
            succeed(callback, toBundle(meta));
        } catch (Exception e) {
            fail(callback, "上传失败：" + e.getMessage(), CODE_IO);
        }
    }

    /**
     * Writes the archive's file to filePath.
     */
    public void download(String archiveId, String filePath, ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        JSONObject meta = readMeta(archiveId);
        if (meta == null) {
            fail(callback, "存档不存在", CODE_NO_ARCHIVE);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            fail(callback, "存档路径为空", CODE_PARAM);
            return;
        }
        try {
            File target = new File(filePath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            copy(new File(new File(userDir(), archiveId), DATA_FILE), target);
            Bundle result = toBundle(meta);
            result.putString("filePath", target.getAbsolutePath());
            succeed(callback, result);
        } catch (Exception e) {
            fail(callback, "下载失败：" + e.getMessage(), CODE_IO);
        }
    }

    public void delete(String archiveId, ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        if (readMeta(archiveId) == null) {
            fail(callback, "存档不存在", CODE_NO_ARCHIVE);
            return;
        }
        deleteDir(new File(userDir(), archiveId));
        Bundle result = new Bundle();
        result.putString("archiveId", archiveId);
        succeed(callback, result);
    }

    /**
     * The user's archives: "archives" holds them as a JSON array, "count" their number.
     */
    public void fetchCloudInfo(ICallback<Bundle> callback) {
        if (!checkRegistered(callback)) {
            return;
        }
        List<JSONObject> archives = listArchives();
        Bundle result = new Bundle();
        result.putString("archives", new JSONArray(archives).toString());
        result.putInt("count", archives.size());
        succeed(callback, result);
    }

    /**
     * The archive list dialog on the init activity: each archive downloads into filePath, the
     * positive button uploads filePath with description and timeStamp (its file name as slot).
     */
    public void open(final String filePath, final String description, final long timeStamp) {
        if (activity == null || !isRegistered()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.cs_layout_select_archive_dialog);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("云存档");
        fillList(dialog, filePath);
        dialog.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String slot = filePath == null ? "" : new File(filePath).getName();
                upload(filePath, description, timeStamp, slot, new ToastCallback("上传成功"));
                fillList(dialog, filePath);
            }
        });
        dialog.show();
    }

    private void fillList(Dialog dialog, final String filePath) {
        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.rl_content);
        content.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (final JSONObject meta : listArchives()) {
            View item = inflater.inflate(R.layout.cs_item_archive_cloud_select, content, false);
            String name = meta.optString("description");
            ((TextView) item.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? meta.optString("fileName") : name);
            ((TextView) item.findViewById(R.id.tv_size)).setText(meta.optLong("size") + "B");
            ((TextView) item.findViewById(R.id.tv_time_content)).setText(format.format(new Date(meta.optLong("timeStamp"))));
            item.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(meta.optString("archiveId"), filePath, new ToastCallback("下载成功"));
                }
            });
            content.addView(item);
        }
    }

    private class ToastCallback implements ICallback<Bundle> {
        private final String successText;

        ToastCallback(String successText) {
            this.successText = successText;
        }

        @Override
        public void onSuccess(Bundle result) {
            Toast.makeText(activity, successText, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String errorMsg, String errorCode) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    }

    private boolean checkRegistered(ICallback<Bundle> callback) {
        if (activity == null) {
            fail(callback, "云存档未初始化", CODE_NOT_INIT);
            return false;
        }
        if (!isRegistered()) {
            fail(callback, "云存档用户未注册", CODE_NOT_REGISTERED);
            return false;
        }
        return true;
    }

    private File userDir() {
        return new File(activity.getFilesDir(), "gs_cloud/" + appId + "/" + uid);
    }

    private List<JSONObject> listArchives() {
        List<JSONObject> archives = new ArrayList<>();
        File[] dirs = userDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                JSONObject meta = readMeta(dir.getName());
                if (meta != null) {
                    archives.add(meta);
                }
            }
        }
        return archives;
    }

    private JSONObject readMeta(String archiveId) {
        if (TextUtils.isEmpty(archiveId)) {
            return null;
        }
        File file = new File(new File(userDir(), archiveId), META_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static Bundle toBundle(JSONObject meta) {
        Bundle bundle = new Bundle();
        bundle.putString("archiveId", meta.optString("archiveId"));
        bundle.putString("slot", meta.optString("slot"));
        bundle.putString("fileName", meta.optString("fileName"));
        bundle.putString("description", meta.optString("description"));
        bundle.putLong("timeStamp", meta.optLong("timeStamp"));
        bundle.putLong("size", meta.optLong("size"));
        bundle.putString("md5", meta.optString("md5"));
        return bundle;
    }

    private static void succeed(ICallback<Bundle> callback, Bundle result) {
        callback.onSuccess(result);
        callback.onComplete();
    }

    private static void fail(ICallback<Bundle> callback, String msg, String code) {
        callback.onFailure(msg, code);
        callback.onComplete();
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
