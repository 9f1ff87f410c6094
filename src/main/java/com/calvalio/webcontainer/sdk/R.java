package com.calvalio.webcontainer.sdk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int gsc_activity_web_container = 2131427588;
        public static final int gsc_common_web_view = 2131427589;

        private layout() {
        }
    }

    public static final class id {

        public static final int info = 2131231070;
        public static final int iv_gsc_back = 2131231725;
        public static final int iv_gsc_close = 2131231726;
        public static final int iv_gsc_forward = 2131231727;
        public static final int iv_gsc_refresh = 2131231728;
        public static final int iv_web_container_loading = 2131231732;
        public static final int ll_gsc_web_load_error = 2131231750;
        public static final int rl_gsc_web_container = 2131231758;
        public static final int rl_gsc_web_container_top = 2131231759;
        public static final int tv_gsc_refresh = 2131231775;
        public static final int web_gsc_web_view = 2131231791;
        public static final int gsc_activity_web_container_layout = 2131231707;
        public static final int gsc_activity_web_container_parent = 2131231708;
        public static final int gsc_announcement_web = 2131231709;

        private id() {
        }
    }

    public static final class drawable {
        public static final int gsc_anim_loading_web_container = 2131165656;
        public static final int gsc_web_container_corner12_full = 2131165661;
        public static final int gsc_web_container_error_web = 2131165662;
        public static final int gsc_web_container_loading = 2131165663;
        public static final int gsc_web_container_view_back = 2131165664;
        public static final int gsc_web_container_view_close = 2131165665;
        public static final int gsc_web_container_view_forward = 2131165666;
        public static final int gsc_web_container_view_refresh = 2131165667;

        private drawable() {
        }
    }
}
