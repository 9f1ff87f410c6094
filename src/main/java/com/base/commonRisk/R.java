package com.base.commonRisk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int gsc_activity_risk = 0x7f0b0103;
        
        private layout() {
        }
    }

    public static final class id {
        public static final int wv_gsc_risk = 0x7f080430;

        private id() {
        }
    }

    public static final class drawable {
        public static final int base_db_corner12_full = 0x7f070162;

        private drawable() {
        }
    }

    public static final class style {
        public static final int risk_notAnimation = 0x7f0e018e;
        public static final int risk_style_customDialog = 0x7f0e018f;

        private style() {
        }
    }
}
