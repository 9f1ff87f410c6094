/*
 * Declares optional SDK features beyond the main interface: QR scanning and QR login, location,
 * calendar permission and reminders, mini programs and third-party apps, BI and screen or audio
 * tracking, sharing, landing pages, recaptcha and SMS verification, review and questionnaires, and
 * a floating live-video panel. Most calls report through a JalnoVelListener or their own callback
 * type. The live-video openers and reopenLiveVideoFromBackground return a boolean instead.
 */
package com.jalnovel.android.misc.ext.base;

import android.app.Activity;
import android.graphics.Point;

import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.misc.ext.callback.LiveShareActionCallback;
import com.jalnovel.android.misc.ext.callback.LiveVideoActionCallback;
import com.jalnovel.android.misc.ext.callback.ShareResultListener;
import com.jalnovel.android.misc.ext.model.GameRecaptchaWindType;
import com.jalnovel.android.misc.ext.model.SceneOrientation;
import com.jalnovel.android.misc.ext.model.ShareParam;
import com.jalnovel.android.misc.ext.model.SharePlatform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他扩展功能：扫码、定位、日历、小程序、埋点、分享、直播等，真正的实现由JalnoVelMiscExtFactory提供
 */
public interface IJalnoVelMiscExt {

    void scanLoginQRCode(JalnoVelListener listener);

    void scanQrCode(JalnoVelListener listener);

    void loginByQRCode(Activity activity);

    void getLocationInfo(Activity activity, JalnoVelListener listener);

    /**
     * requestCalendarPermission and checkCalendarPermission take the same arguments, with
     * permissionSourceInfo as a free-form string.
     */
    void requestCalendarPermission(Activity act, String permissionSourceInfo, JalnoVelListener listener);

    void checkCalendarPermission(Activity act, String permissionSourceInfo, JalnoVelListener listener);

    /**
     * Start and end times are long millisecond values and advanceTime is an int. The method below
     * takes the same arguments.
     */
    void addCalendarReminder(Activity act, String reminderTitle, String reminderDesc, long startMillis, long endMillis, int advanceTime, JalnoVelListener listener);

    void requestCalendarPermissionAndAddReminder(Activity act, String reminderTitle, String reminderDesc, long startMillis, long endMillis, int advanceTime, JalnoVelListener listener);

    void openMiniProgram(String appId, String programId);

    /**
     * useNewSession is chosen per event, and extras are string pairs.
     */
    void trackBIEvent(boolean useNewSession, String eventName, String eventValue, Map<String, String> extras);

    void triggerScreenMonitor(String action, int orientation, Map<String, String> extras);

    void triggerAudioCheck(HashMap<String, String> params);

    /**
     * Two share overloads, one without and one with an explicit SharePlatform. Both report to a
     * ShareResultListener.
     */
    void share(Activity activity, ShareParam param, ShareResultListener listener);

    void share(Activity activity, SharePlatform platform, ShareParam param, ShareResultListener listener);

    void openThirdApp(Activity activity, String targetAppId, String path, String params);

    void exchangeFreeUrl(Activity activity, String url, JalnoVelListener listener);

    void requestLandingPageAssets(String url, String extra, JalnoVelListener listener);

    void landingPageDidShow(String url, String stage, String extra);

    void landingPageBtnClicked(String url, String btn, String stage, String extra);

    void showRecaptcha(String token, GameRecaptchaWindType type, JalnoVelListener listener);

    void openSMSVerification(Activity activity, String type, String countryCode, String phoneNum, String extra, JalnoVelListener listener);

    void openReview();

    void showQuestionnaire(String url, String extra);

    /**
     * The panel opens in one of two ways: by origin and window size, or by position, orientation
     * and a url. Both return a boolean.
     */
    boolean openLiveVideo(Activity activity, Point origin, Point windowSize);

    boolean openLiveVideo(Activity activity, Point point, SceneOrientation orientation, String url);

    void closeLiveVideo();

    boolean reopenLiveVideoFromBackground();

    /**
     * Moves the panel using the same SceneOrientation values as openLiveVideo.
     */
    void setLivePanelOrigin(Point origin, SceneOrientation orientation);

    void setLiveShareActionCallback(List<Map<String, String>> extraShareInfos, LiveShareActionCallback callback);

    void refreshLiveVideoState(String state, String extraShareInfo, String listenerId, String projectNO);

    void registerLiveVideoActionCallback(LiveVideoActionCallback callback);
}
