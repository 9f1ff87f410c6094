/*
 * Abstract configuration that the host app supplies to the SDK. Subclasses must provide the
 * version, environment, heartbeat intervals, identifiers, default host lists, CDN URL and the
 * activity and service classes. The concrete methods return defaults from the constant classes and
 * can be overridden. BaseContext.init reads the host lists, timeouts, minimum interval and static
 * data from it, and API uses it to build request models, bound the heartbeat rate and choose the
 * screen it launches.
 */
package com.android.data.sdk;

import android.telephony.TelephonyManager;

import com.android.data.sdk.constant.ConstantFileName;
import com.android.data.sdk.constant.ConstantId;
import com.android.data.sdk.constant.ConstantSize;
import com.android.data.sdk.constant.ConstantTime;

import java.util.Map;

import org.json.JSONObject;

public abstract class PreDefined {

    /**
     * Subclasses override this to point at another channel file; by default it returns the
     * constant default name.
     */
    protected String getChannelFileName() {
        return getDefaultChannelFileName();
    }

    private String getDefaultChannelFileName() {
        return ConstantFileName.DEFAULT_CHANNEL_FILE_NAME;
    }

    /**
     * Package-private; the numeric constant is turned into its decimal string form.
     */
    String getDefaultChannelId() {
        return String.valueOf(ConstantId.DEFAULT_CHANNEL_ID);
    }

    public abstract String getSdkVersion();

    public abstract int getEnv();

    public abstract long getIntervalTime();

    /**
     * Read as milliseconds: API.setHeartbeat compares a server rate multiplied by 1000 against it,
     * and BaseContext.init uses it as the starting rate.
     */
    public abstract long getMinimumIntervalTime();

    public abstract String getOldBuvid();

    public abstract String getCurBuvid();

    public abstract String[] getDefaultHttpList();

    public abstract String[] getDefaultHttpsList();

    public abstract String[] getDefaultFreeHttpList();

    public abstract String[] getDefaultFreeHttpsList();

    public long getDefaultCommoConnTimeout() {
        return ConstantTime.DEFAULT_COMMON_CONNECT_TIMEOUT;
    }

    public long getDefaultCommoReadTimeout() {
        return ConstantTime.DEFAULT_COMMON_READ_TIMEOUT;
    }

    public long getDefaultSniffConnTimeout() {
        return ConstantTime.DEFAULT_SNIFF_CONNECT_TIMEOUT;
    }

    public long getDefaultSniffReadTimeout() {
        return ConstantTime.DEFAULT_SNIFF_READ_TIMEOUT;
    }

    /**
     * BaseContext.init only looks at the "DEFAULT_RELATIVE_APPS" key and stores its toString form;
     * a null or empty map is skipped.
     */
    public abstract Map<String, Object> getStaticData();


    /**
     * Does nothing by default, so subclasses that do not override it add no fields to the JSON
     * object.
     */
    public void getDeviceInfoWithPermission(TelephonyManager tm, JSONObject jsonObject) {
    }

    public abstract String getCDNUrl();

    /**
     * API.goBSGameAntiIndulgenceActivity starts this class when a heartbeat response carries
     * qualifying events.
     */
    public abstract Class<?> getActivity1Class();

    public abstract Class<?> getServiceClass();

    public int getCoreThreadPoolSize() {
        return ConstantSize.DEFAULT_CORE_THREAD_POOL_SIZE;
    }


    public int getMaxThreadPoolSize() {
        return ConstantSize.DEFAULT_MAX_THREAD_POOL_SIZE;
    }


    public long getKeepAliveTime() {
        return ConstantTime.DEFAULT_THREAD_POOL_KEEP_ALIVE_TIME;
    }

}
