package com.http.lib;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int info = 2131231070;
        private id() {
        }
    }
}
