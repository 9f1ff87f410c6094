/*
 * Rewrites each GET request's URL to add query parameters: request and device ids, game, channel
 * and tag values, user and device details and OS data. Other methods pass through unchanged, and
 * any exception while building the URL leaves the original request in place.
 */
package com.obratix.android.uo.cobbler;

import android.os.Build;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.HotFixTool;
import com.http.lib.model.HttpMethod;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理热部api gateway的拦截器
 * get请求的参数中，添加参数
 */
public class HotDeployInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        try {
            if (TextUtils.equals(HttpMethod.GET.getMethod(), request.method())) {
                //get请求，添加参数
                HttpUrl.Builder builder = httpUrl.newBuilder();
                // A fresh UUID for each request, also used as the deviceId when the cached device
                // value is empty.
                String uuid = UUID.randomUUID().toString();
                builder.addQueryParameter("requestId", uuid);

                String buvId = DeviceUtil.getInstance(null).getBuvidV2(ValueType.CACHE);
                //拿不到buvid时，用requestId代替deviceId
                builder.addQueryParameter("deviceId", TextUtils.isEmpty(buvId) ? uuid : buvId);
                builder.addQueryParameter("gameId", BSGameInfo.getInstance().appId);
                builder.addQueryParameter("channelId", BSGameInfo.getInstance().channelId);
                // The same channelId is sent under two parameter names.
                builder.addQueryParameter("uoChannelId", BSGameInfo.getInstance().channelId);
                builder.addQueryParameter("uoTag", BSGameInfo.getInstance().hotfixVersion);
                builder.addQueryParameter("sdkVersion","3.3.20");
                // User and device details are filled only after privacy consent. Otherwise they
                // are sent as empty strings, so the parameter names are still present.
                boolean agreeUserPrivacy = HotFixTool.getInstance().isAgreeUserPrivacy();
                if (agreeUserPrivacy) {
                    builder.addQueryParameter("userId", HotFixTool.getInstance().getLoginUid());
                    builder.addQueryParameter("deviceBrand", DeviceUtil.getInstance(HotFixTool.getInstance().application).getBrand(ValueType.CACHE));
                    builder.addQueryParameter("deviceModel", DeviceUtil.getInstance(HotFixTool.getInstance().application).getModel(ValueType.CACHE));
                } else {
                    builder.addQueryParameter("userId", "");
                    builder.addQueryParameter("deviceBrand", "");
                    builder.addQueryParameter("deviceModel", "");
                }
                builder.addQueryParameter("productId", "6");
                builder.addQueryParameter("os", "android");
                builder.addQueryParameter("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                // addQueryParameter appends, so a parameter already in the URL under the same name
                // is kept alongside the new one.
                request = request.newBuilder().url(builder.build()).build();
            }

        } catch (Exception e) {

        }
        // Sends either the rewritten or the original request; network IOExceptions from proceed
        // propagate to the caller.
        return chain.proceed(request);
    }

}
