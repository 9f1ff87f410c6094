// Stand-in for the router: paths come from the manifest (an activity's <meta-data android:name="route" android:value="/path"/>) and open that activity.
package com.base.router.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.commonlib.AppContextHolder;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final String TAG = "Router";
    private static final String META_ROUTE = "route";
    private static final Router INSTANCE = new Router();

    // path -> activity class name, read from the manifest on the first navigation.
    private Map<String, String> routes;

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public void navigation(Context context, final Postcard postcard, final NavigationCallback callback) {
        AppContextHolder.remember(context);
        final Context from = context != null ? context : AppContextHolder.get();
        String className = from == null ? null : routes(from).get(postcard.getPath());
        if (className == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            if (callback != null) {
                callback.onLost(postcard);
            }
            return;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        final Intent intent = new Intent();
        intent.setClassName(from, className);
        intent.putExtras(postcard.getExtras());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    from.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "route target missing: " + intent.getComponent());
                    if (callback != null) {
                        callback.onLost(postcard);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onArrival(postcard);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    private synchronized Map<String, String> routes(Context context) {
        if (routes == null) {
            Map<String, String> table = new HashMap<>();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        String path = activity.metaData == null ? null : activity.metaData.getString(META_ROUTE);
                        if (path != null) {
                            table.put(path, activity.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "cannot read routes", e);
            }
            routes = table;
        }
        return routes;
    }
}
