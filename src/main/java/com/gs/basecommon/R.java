package com.gs.basecommon;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int info = 2131231070;
        public static final int iv_close = 2131231723;
        public static final int iv_icon = 2131231729;
        public static final int iv_title = 2131231731;
        public static final int layout_archive0 = 2131231735;
        public static final int layout_archive1 = 2131231736;
        public static final int rl_content = 2131231757;
        public static final int tv_btn = 2131231772;
        public static final int tv_msg = 2131231777;
        public static final int tv_msg1 = 2131231778;
        public static final int tv_msg2 = 2131231779;
        public static final int tv_name = 2131231780;
        public static final int tv_negative = 2131231781;
        public static final int tv_positive = 2131231782;
        public static final int tv_size = 2131231784;
        public static final int tv_time_content = 2131231788;
        public static final int tv_title = 2131231789;
    }

    public static final class layout {
        private layout() {
        }

        public static final int cs_item_archive_cloud_select = 2131427574;
        public static final int cs_layout_loading_dialog = 2131427578;
        public static final int cs_layout_notify_dialog = 2131427579;
        public static final int cs_layout_prompt_dialog = 2131427580;
        public static final int cs_layout_select_archive_dialog = 2131427581;
    }

    public static final class string {
        private string() {
        }

        public static final int cs_replacement_archive = 2131558893;
        public static final int gs_cancel = 2131558895;
        public static final int gs_confirm = 2131558896;
        public static final int gs_confirm_2 = 2131558897;
        public static final int gs_download = 2131558898;
        public static final int gs_go_to_setting = 2131558902;
        public static final int gs_retry = 2131558903;
        public static final int gs_upload = 2131558904;
    }

    public static final class style {
        private style() {
        }

        public static final int cs_btn_round_corners_theme = 2131624314;
        public static final int cs_btn_round_corners_white = 2131624315;
        public static final int gs_Dialog = 2131624317;
        public static final int gs_dialog_common = 2131624319;
        public static final int gs_style_screen_210 = 2131624323;
        public static final int gs_style_screen_320 = 2131624324;
        public static final int gs_style_screen_360 = 2131624325;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cs_anim_loading = 2131165597;
        public static final int cs_anim_loading2 = 2131165598;
        public static final int cs_bg_btn = 2131165599;
        public static final int cs_bg_btn_round_corners_theme = 2131165600;
        public static final int cs_bg_btn_round_corners_white = 2131165601;
        public static final int cs_bg_btn_round_corners_white40 = 2131165602;
        public static final int cs_bg_btn_round_corners_white80 = 2131165603;
        public static final int cs_bg_rect_corners9_blue = 2131165604;
        public static final int cs_bg_rect_corners9_white = 2131165605;
        public static final int cs_bg_round_corners_gray_f3f5f9 = 2131165606;
        public static final int cs_bg_round_corners_stroke_light_gray = 2131165607;
        public static final int cs_bg_round_corners_stroke_light_gray_dbd4d8 = 2131165608;
        public static final int cs_bg_round_corners_white = 2131165609;
        public static final int cs_ic_cloud = 2131165610;
        public static final int cs_ic_folder = 2131165624;
        public static final int cs_ic_folder_white = 2131165625;
        public static final int cs_ic_loading = 2131165626;
        public static final int cs_ic_loading2 = 2131165627;
        public static final int cs_ic_select = 2131165628;
        public static final int cs_ic_selected = 2131165629;
        public static final int cs_ic_trash_delete = 2131165630;
        public static final int gs_bg_close = 2131165649;
        public static final int gs_bg_round_corners_gray = 2131165650;
        public static final int gs_bg_round_corners_white = 2131165651;
        public static final int gs_ic_close = 2131165655;
    }

    public static final class color {

        private color() {
        }

        public static final int cs_black_18191C = 2131034338;
        public static final int cs_blue_DFF6FD = 2131034339;
        public static final int cs_color_gray_DBD4D8 = 2131034340;
        public static final int cs_color_gray_F3F5F9 = 2131034341;
        public static final int cs_color_theme = 2131034342;
        public static final int cs_color_theme_light = 2131034343;
        public static final int cs_gray = 2131034344;
        public static final int cs_gray_61666D = 2131034345;
        public static final int cs_gray_9499A0 = 2131034346;
        public static final int cs_light_gray = 2131034347;
        public static final int cs_text_primary = 2131034348;
        public static final int cs_text_secondary = 2131034349;
        public static final int cs_translucent_gray = 2131034350;
        public static final int cs_transparent = 2131034351;
        public static final int cs_white = 2131034352;
        public static final int cs_white_40 = 2131034353;
        public static final int cs_white_72 = 2131034354;
        public static final int cs_white_80 = 2131034355;
    }
}
