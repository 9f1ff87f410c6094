// Stand-in for the router's postcard: a route path with the string extras to hand to the activity it names.
package com.base.router.facade;

import android.content.Context;
import android.os.Bundle;

import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;

public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /** A null context starts the activity from the application context, in a new task. */
    public void navigation(Context context, NavigationCallback callback) {
        Router.getInstance().navigation(context, this, callback);
    }
}
