package com.wellevia.unity.function;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int bili_dynamic_main_color = 2130903040;
        public static final int color_primary = 2130903041;
        public static final int color_primary_dark = 2130903042;

        private color() {
        }
    }
    public static final class drawable {
        public static final int bili_dynamic_ic_progress_bg = 2131034113;
        public static final int bili_dynamic_ic_progress_primary = 2131034114;
        public static final int bili_dynamic_ic_progress_secondary = 2131034115;
        public static final int bili_dynamic_layerlist_progress_horizontal = 2131034116;
        public static final int retry_btn_default = 2131034157;
        public static final int retry_btn_press = 2131034158;
        public static final int retry_btn_selector = 2131034159;
        public static final int weibosdk_common_shadow_top = 2131034161;
        public static final int weibosdk_empty_failed = 2131034162;

        private drawable() {
        }
    }
    public static final class string {
        public static final int app_name = 2131427331;
        public static final int bili_dynamic_dialog_btn_i_know = 2131427333;
        public static final int bili_dynamic_dialog_btn_i_know_v2 = 2131427334;
        public static final int bili_dynamic_dialog_msg_request_storage_permissions = 2131427335;
        public static final int bili_dynamic_following_file_not_exit = 2131427336;
        public static final int bili_dynamic_following_version_not_support = 2131427337;
        public static final int bili_dynamic_no_support_type = 2131427338;
        public static final int bili_dynamic_not_support_type = 2131427339;
        public static final int bili_dynamic_upload_failure = 2131427340;

        private string() {
        }
    }
    public static final class style {
        public static final int BiliDynamic_AppTheme_NoActionBar = 2131492865;
        public static final int BiliDynamic_FullScreen_Translucent = 2131492866;

        private style() {
        }
    }
    public static final class xml {
        public static final int filepaths = 2131623938;
        public static final int network_security_config = 2131623939;
        public static final int one_share_file_paths = 2131623940;
        public static final int share_file_paths = 2131623942;

        private xml() {
        }
    }
}
