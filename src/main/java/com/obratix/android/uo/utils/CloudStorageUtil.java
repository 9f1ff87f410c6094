/*
 * Acts as one process-wide entry point for cloud save archives: open, upload, download, delete and
 * fetch info. The static init passes the app credentials and a one-entry host list to
 * GSCloudStorage. syncUserParam must supply the user before any call that may register, because
 * register reads the channel uid and token from the stored UserParam. Upload, download, delete and
 * fetch share one shape: the public method checks isRegistered and registers on demand, then hands
 * off to a private internal method. That method records a start event, calls GSCloudStorage and
 * forwards the result or a converted error to the caller's listener. resetRegisterState lets the
 * next operation decide again whether to register.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.CommonListener;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.shell.model.ObraTixError;
import com.gs.base.mvp.ICallback;
import com.gs.cloudstorage.GSCloudStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Wraps GSCloudStorage. Each public archive operation registers the user first when GSCloudStorage
 * reports it is not registered, then runs the request. Failures reach the listener as a
 * ObraTixError carrying the parsed numeric code.
 */
public class CloudStorageUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile CloudStorageUtil instance;
    /**
     * Set only by syncUserParam and read by register. Each sync replaces the whole object rather
     * than merging into it.
     */
    private UserParam mUserParam;
    private boolean mInited = false;


    private CloudStorageUtil() {

    }

    public void syncUserParam (UserParam userParam) {
        LogUtils.d("同步用户信息");
        mUserParam = userParam;
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from building two instances.
     */
    public static CloudStorageUtil getInstance() {
        if (instance == null) {
            synchronized (CloudStorageUtil.class) {
                if (instance == null) {
                    instance = new CloudStorageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it can run before getInstance. It configures GSCloudStorage's own singleton, not
     * this object's fields.
     */
    public static void init(Activity activity, String clientId, String appId, String appKey) {
        ArrayList<String> hosts = new ArrayList<>();
        hosts.add("https://api.sdk-host.example/cloud-storage");
        GSCloudStorage.getInstance().init(activity, clientId, appId, appKey, hosts);
    }


    /**
     * When the user is not yet registered, opening waits for registration to succeed. If
     * registration fails, the archive manager is not opened and the listener receives the
     * converted error.
     */
    public void openArchiveManager(final Activity activity, final String filePath, final String description, final long timeStamp, final CommonListener callback) {
        LogUtils.i("cs->openArchiveManager.1");
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.i("cs->openArchiveManager.2");
                    LogUtils.i("云存档初始化成功");
                    GSCloudStorage.getInstance().open(filePath, description, timeStamp);
                    // The success Bundle passed on is a new empty one, not the registration
                    // result.
                    callback.onSuccess(new Bundle());
                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    LogUtils.i("cs->openArchiveManager.3");
                    LogUtils.i("云存档初始化失败");
                    ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // With registration already in place, an open event is recorded and the manager is
            // opened at once.
            LogUtils.i("cs->openArchiveManager.4");
            UOTrackUtil.trackCloudStorageEvent("cloudStorageOpen", null);
            GSCloudStorage.getInstance().open(filePath, description, timeStamp);
        }

    }

    /**
     * The slot is passed unchanged to GSCloudStorage.upload. Whether or not registration runs
     * first, the work ends in uploadArchiveInternal with the same arguments.
     */
    public void uploadArchive(final Activity activity, final String filePath, final String description, final long timeStamp, final String slot, final CallbackListener callback) {
        LogUtils.i("cs->uploadArchive.1");
        if (!GSCloudStorage.getInstance().isRegistered()) {
            LogUtils.i("cs->uploadArchive.2");
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.i("cs->uploadArchive.3");
                    LogUtils.i("云存档初始化成功");
                    uploadArchiveInternal(filePath, description, timeStamp, slot, callback);
                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    LogUtils.i("cs->uploadArchive.4");
                    LogUtils.i("云存档初始化失败");
                    // A registration failure reaches the upload listener directly. No upload start
                    // event is recorded, because uploadArchiveInternal never runs.
                    ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            LogUtils.i("cs->uploadArchive.5");
            uploadArchiveInternal(filePath, description, timeStamp, slot, callback);
        }
    }

    /**
     * The start event is recorded before the request. When the request completes, the listener is
     * called first and the success or failure event is recorded afterwards, so an exception thrown
     * by the listener skips that event.
     */
    private void uploadArchiveInternal(final String filePath, final String description, final long timeStamp, final String slot, final CallbackListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageUploadArchiveStart", null);
        LogUtils.i("cs->uploadArchiveInternal.1");
        GSCloudStorage.getInstance().upload(filePath, description, timeStamp, slot, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                LogUtils.i("cs->uploadArchiveInternal.2");
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageUploadArchiveSucc", null);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                LogUtils.i("cs->uploadArchiveInternal.3");
                ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageUploadArchiveFail", null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 将错误码字符串转为Integer，并处理异常。
     */
    private int convertErrorCode(String errorCode) {
        // Parses the code reported by GSCloudStorage: "404" becomes 404. For null or non-numeric
        // text such as "abc", parseInt throws, the exception is caught, and this fixed fallback
        // value is returned.
        int error = -101928367;
        try {
            error = Integer.parseInt(errorCode);
        } catch (Exception e) {
        }
        return error;
    }


    /**
     * Follows the same register-then-run shape as upload. archiveId and filePath are passed on to
     * GSCloudStorage.download unchanged.
     */
    public void downloadArchive(final Activity activity, final String archiveId, final String filePath, final CommonListener callback) {
        LogUtils.i("cs->downloadArchive.1");
        if (!GSCloudStorage.getInstance().isRegistered()) {
            LogUtils.i("cs->downloadArchive.2");
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.i("cs->downloadArchive.3");
                    LogUtils.i("云存档初始化成功");
                    downloadArchiveInternal(archiveId, filePath, callback);
                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    LogUtils.i("cs->downloadArchive.4");
                    LogUtils.i("云存档初始化失败");
                    ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            downloadArchiveInternal(archiveId, filePath, callback);
        }
    }

    /**
     * Records the download start, then forwards GSCloudStorage's Bundle or converted error to the
     * listener before recording success or failure.
     */
    private void downloadArchiveInternal (final String archiveId, final String filePath, final CommonListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageDownloadArchiveStart", null);
        GSCloudStorage.getInstance().download(archiveId, filePath, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDownloadArchiveSucc", null);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDownloadArchiveFail", null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A registration failure is reported to the listener as an ObraTixError, and the delete is not
     * attempted.
     */
    public void deleteArchive(final Activity activity, final String archiveId, final CommonListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.i("云存档初始化成功");
                    deleteArchiveInternal(archiveId, callback);
                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    LogUtils.i("云存档初始化失败");
                    ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            deleteArchiveInternal(archiveId, callback);
        }
    }

    /**
     * Uses the same event order as the other internal methods: start, then the listener, then the
     * success or failure event.
     */
    private void deleteArchiveInternal(String archiveId, final CommonListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageDeleteArchiveStart", null);
        GSCloudStorage.getInstance().delete(archiveId, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDeleteArchiveSucc", null);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDeleteArchiveFail", null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Takes no archive arguments. After any needed registration, it asks GSCloudStorage for cloud
     * info and passes the returned Bundle back unchanged.
     */
    public void fetchArchiveInfo(final Activity activity, final CommonListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.i("云存档初始化成功");
                    fetchInternal(callback);
                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    LogUtils.i("云存档初始化失败");
                    ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            fetchInternal(callback);
        }
    }

    private void fetchInternal(final CommonListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageFetchInfoStart", null);
        GSCloudStorage.getInstance().fetchCloudInfo(new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageFetchInfoSucc", null);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                ObraTixError error = new ObraTixError(convertErrorCode(errorCode), errorMsg);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageFetchInfoFail", null);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Builds the registration request from the stored user. The login parameter list from
     * ObraTixProxyApi is flattened into a name-to-value map, which is sent along with channelUid
     * and channelToken.
     */
    private void register(final Activity activity, ICallback<Bundle> callback) {
        // The register event is recorded before the request, whatever its outcome.
        UOTrackUtil.trackCloudStorageEvent("cloudStorageRegister", null);
        List<BasicNameValuePair> loginParams = ObraTixProxyApi.getLoginParams(activity, mUserParam);
        Map<String, String> params = new HashMap<>();

        // A null list leaves the map empty and null entries are skipped. A repeated name keeps the
        // value of its last occurrence, because put overwrites.
        if (loginParams != null) {
            for (int i = 0; i < loginParams.size(); i++) {
                if (loginParams.get(i) != null) {
                    params.put(loginParams.get(i).getName(), loginParams.get(i).getValue());
                }
            }
        }

        // mUserParam is dereferenced here, so registering before syncUserParam fails with
        // NullPointerException.
        GSCloudStorage.getInstance().register(mUserParam.channelUid, mUserParam.channelToken, params, callback);
    }

    /**
     * Calls resetRegisterInfo with three nulls, then records a reset event. The next archive call
     * again uses isRegistered to decide whether to register.
     */
    public void resetRegisterState() {
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
        UOTrackUtil.trackCloudStorageEvent("cloudStorageReset", null);
    }


}
