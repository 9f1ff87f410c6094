// Stand-in for the feature-flag library: a flag's value stored in the "feature_flags" preferences, else the caller's default.
package com.base.featureflag;

import android.content.Context;

import com.base.commonlib.AppContextHolder;

public class FeatureFlagsAPI {
    private static final String FILE_NAME = "feature_flags";
    private static final FeatureFlagsAPI INSTANCE = new FeatureFlagsAPI();

    public static FeatureFlagsAPI getInstance() {
        return INSTANCE;
    }

    public String getFeatureFlagByKey(String key, String defaultValue) {
        Context context = AppContextHolder.get();
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
