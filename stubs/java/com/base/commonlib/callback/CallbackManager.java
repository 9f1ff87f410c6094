// Stand-in for the base library's callback registry: callbacks registered under a name and fired by that name.
package com.base.commonlib.callback;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    private final Map<String, DataCallback> callbacks = new ConcurrentHashMap<>();

    private final NamedCallback dispatcher = new NamedCallback() {
        @Override
        public void callback(String name, Bundle data) {
            DataCallback callback = name == null ? null : callbacks.get(name);
            if (callback != null) {
                callback.callback(data);
            }
        }
    };

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    /** A later registration under the same name replaces the earlier one. */
    public void registerCallback(String name, DataCallback callback) {
        if (callback == null) {
            callbacks.remove(name);
        } else {
            callbacks.put(name, callback);
        }
    }

    /** Fires the callback registered under a name; an unknown name does nothing. */
    public NamedCallback getCallback() {
        return dispatcher;
    }

    public interface DataCallback {
        void callback(Bundle bundle);
    }

    public interface NamedCallback {
        void callback(String name, Bundle data);
    }
}
