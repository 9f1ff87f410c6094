/*
 * Maps each constant to the text that OkHttp's Request.Builder.method takes; GET is the only
 * constant.
 */
package com.http.lib.model;

public enum HttpMethod {
    GET("GET");

    private final String method;

    HttpMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
