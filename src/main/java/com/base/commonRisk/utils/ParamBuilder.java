/*
 * Builds a String map of tracking parameters; putting a key twice keeps the last value.
 */
package com.base.commonRisk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点参数构造：ParamBuilder.newBuilder().put("code", code).build()
 */
public class ParamBuilder {

    private final Map<String, String> params = new HashMap<>();

    private ParamBuilder() {
    }

    public static ParamBuilder newBuilder() {
        return new ParamBuilder();
    }

    /**
     * null 值记为空串
     */
    public ParamBuilder put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public Map<String, String> build() {
        // Returns the builder's own map, not a copy, so later put calls on the same builder change
        // it.
        return params;
    }
}
