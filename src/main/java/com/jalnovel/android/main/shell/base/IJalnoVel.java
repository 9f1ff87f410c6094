/*
 * Declares the game-facing SDK contract as one flat set of calls: setup and account, payment and
 * order history, role and game-data reporting, the web container and its messaging, event
 * tracking, and Activity lifecycle forwarding. Most results come back through the listener passed
 * to each call. A few getters answer synchronously: getChannelInfo, getDeviceId, getFingerprint,
 * getAdInfo and getLegacyGameInfo. login, logout and switchUser take no listener, so their outcome
 * can only reach the game through the UserListener given to setUserListener. The lifecycle methods
 * at the end take the Activity plus the platform callback's own arguments, so the game forwards
 * each one from the matching Activity callback.
 */
package com.jalnovel.android.main.shell.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalnovel.android.baselib.callback.JalnoVelListener;
import com.jalnovel.android.main.shell.callback.ExiterListener;
import com.jalnovel.android.main.shell.callback.InitListener;
import com.jalnovel.android.main.shell.callback.MessageCallback;
import com.jalnovel.android.main.shell.callback.OrderListListener;
import com.jalnovel.android.main.shell.callback.PayListener;
import com.jalnovel.android.main.shell.callback.UserInfoListener;
import com.jalnovel.android.main.shell.callback.UserListener;
import com.jalnovel.android.main.shell.callback.XSignalCallback;
import com.jalnovel.android.main.shell.model.ChannelInfo;
import com.jalnovel.android.main.shell.model.GameData;
import com.jalnovel.android.main.shell.model.LegacyGameInfo;
import com.jalnovel.android.main.shell.model.OrderInfo;
import com.jalnovel.android.main.shell.model.TrackType;

import java.util.Map;

/**
 * 游戏SDK主接口，真正的实现由GameSdkRealGameSdkFactory提供
 */
public interface IJalnoVel {

    /**
     * Completion is reported through InitListener, either onSuccess or onFailed with a
     * JalnoVelError.
     */
    void init(Activity activity, InitListener initListener);

    /**
     * Registers the receiver for login, logout, account switch, account invalidation and related
     * events that the account calls below do not report themselves.
     */
    void setUserListener(UserListener userListener);

    void login(Activity activity);

    void login(Activity activity, int id);

    void logout(Activity activity);

    void switchUser(Activity activity);

    void getUserInfo(UserInfoListener userInfoListener);

    /**
     * The game's parameters travel as one string, and the result comes back through the generic
     * JalnoVelListener.
     */
    void closeAccount(String gameParams, JalnoVelListener callback);

    /**
     * IllegalStateException is declared here, so a caller must expect it to be thrown directly
     * from this call, not delivered to the PayListener. The OrderInfo is made with
     * OrderInfo.Builder.
     */
    void pay(Activity activity, OrderInfo orderInfo, PayListener payListener) throws IllegalStateException;

    void manageSub(Activity activity, String gameParams);

    /**
     * Takes page and size as well as a cursor. OrderListListener.onSuccess returns hasMore and
     * nextCursor for the next request.
     */
    void queryHistoryOrders(Activity context, int page, int size, String cursor, OrderListListener callback);

    /**
     * notifyZone and createRole take the same four strings: role id, role name, role level as
     * text, and zone id.
     */
    void notifyZone(Activity activity, String roleID, String roleName, String roleLevel, String zoneID);

    void createRole(Activity activity, String roleID, String roleName, String roleLevel, String zoneID);

    /**
     * GameData.dataType says which event is reported: EnterServer, CreateRole, LevelUp or Exit.
     */
    void notifyGameData(Activity activity, GameData gameData);

    ChannelInfo getChannelInfo();

    /**
     * ExiterListener tells a confirmed exit (onExit) apart from the case where no exit screen is
     * provided (onNo3rdExiterProvide).
     */
    void exit(Activity activity, ExiterListener exiterListener);

    void showUserProtocol(Activity activity, int resId);

    void showPrivacyProtocol(Activity activity, int resId);

    String getDeviceId(Activity context);

    void getOaid(JalnoVelListener listener);

    /**
     * This overload takes category, action and label. The one below takes a single eventName. Both
     * carry extra as a map of objects.
     */
    void trackEvent(Context context, TrackType type, String category, String action, String label, Map<String, Object> extra);

    void trackEvent(Context context, TrackType type, String eventName, Map<String, Object> extra);

    void showCustomerService(Activity activity, String roleId, String roleName, String gameParams);

    /**
     * Unlike the overload above, this one takes display flags and a parameter map and reports
     * through a JalnoVelListener.
     */
    void showCustomerService(Activity activity, boolean isFullScreen, Map<String, String> params, boolean needHideClose, JalnoVelListener listener);

    /**
     * Opens a page. Use sendMessageToWebContainer and listenMessageFromWebContainer for two-way
     * messaging with it.
     */
    void openWebContainer(Context context, String url, boolean isFullScreen, Map<String, String> params, boolean needHideClose, JalnoVelListener listener);

    void sendMessageToWebContainer(String message);

    /**
     * The MessageCallback receives each message from the page as a single string.
     */
    void listenMessageFromWebContainer(MessageCallback messageCallback);

    void openUri(String uri, JalnoVelListener listener);

    void startPush(JalnoVelListener listener);

    /**
     * Each signal arrives as a Bundle of extras.
     */
    void setXSignalCallback(XSignalCallback xSignalCallback);

    void setGameExtraInfo(Map<String, String> gameExtInfoMap);

    boolean isTaTAdChannel(Activity activity);

    void doTaTUpdateGame(Activity activity, JalnoVelListener jalnoVelListener);

    String getFingerprint();

    String getAdInfo(Activity activity);

    LegacyGameInfo getLegacyGameInfo(Activity activity);

    void onGameAddiction(String content, Map<String, String> extra, boolean needLogout);

    /**
     * Each lifecycle method below mirrors the Activity callback of the same name and is meant to
     * be called from it with the same arguments.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration config);

    /**
     * Pass the permissions and grantResults arrays exactly as the platform delivered them; their
     * indexes correspond.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onBackPressed(Activity activity);
}
