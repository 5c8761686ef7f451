package com.soldador.pushsdk;

public final class R {
    public static final class color {
        public static final int emui_color_gray_1 = 2131100013;
        public static final int emui_color_gray_10 = 2131100014;
        public static final int emui_color_gray_7 = 2131100015;
        public static final int upsdk_color_gray_1 = 2131100596;
        public static final int upsdk_color_gray_10 = 2131100597;
        public static final int upsdk_color_gray_7 = 2131100598;
        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 2131165916;
        public static final int upsdk_margin_m = 2131165917;
        public static final int upsdk_margin_xs = 2131165918;
        public static final int upsdk_master_body_2 = 2131165919;
        public static final int upsdk_master_subtitle = 2131165920;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int icon_splash_bottom = 2131232176;
        public static final int icon_splash_top = 2131232177;
        public static final int login_icon_splashing = 2131232455;
        public static final int ui_splashing = 2131233488;
        public static final int upsdk_cancel_bg = 2131233501;
        public static final int upsdk_cancel_normal = 2131233502;
        public static final int upsdk_cancel_pressed_bg = 2131233503;
        public static final int upsdk_third_download_bg = 2131233504;
        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131296331;
        public static final int allsize_textview = 2131296369;
        public static final int appsize_textview = 2131296445;
        public static final int cancel_bg = 2131296677;
        public static final int cancel_imageview = 2131296679;
        public static final int content_layout = 2131296801;
        public static final int content_textview = 2131296803;
        public static final int divider = 2131296860;
        public static final int download_info_progress = 2131296874;
        public static final int enable_service_text = 2131296925;
        public static final int hms_message_text = 2131297199;
        public static final int hms_progress_bar = 2131297200;
        public static final int hms_progress_text = 2131297201;
        public static final int ll_content = 2131298073;
        public static final int name_layout = 2131298400;
        public static final int name_textview = 2131298401;
        public static final int notification_bar_image = 2131298433;
        public static final int notification_large_icon1 = 2131298435;
        public static final int notification_large_icon2 = 2131298436;
        public static final int notification_text = 2131298440;
        public static final int notification_title = 2131298441;
        public static final int scroll_layout = 2131298957;
        public static final int size_layout = 2131299031;
        public static final int third_app_dl_progress_text = 2131299201;
        public static final int third_app_dl_progressbar = 2131299202;
        public static final int third_app_warn_text = 2131299203;
        public static final int upush_notification1 = 2131300401;
        public static final int upush_notification2 = 2131300402;
        public static final int version_layout = 2131300461;
        public static final int version_textview = 2131300462;
        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492916;
        public static final int app_activity_umeng_push;
        public static final int hms_download_progress = 2131493336;
        public static final int upsdk_app_dl_progress_dialog = 2131494023;
        public static final int upsdk_ota_update_view = 2131494024;
        public static final int upush_bar_image_notification = 2131494025;
        public static final int upush_notification = 2131494026;

        static {
            app_activity_umeng_push = 2131493010;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820721;
        public static final int hms_abort = 2131821055;
        public static final int hms_abort_message = 2131821056;
        public static final int hms_bindfaildlg_message = 2131821057;
        public static final int hms_bindfaildlg_title = 2131821058;
        public static final int hms_cancel = 2131821059;
        public static final int hms_check_failure = 2131821060;
        public static final int hms_checking = 2131821061;
        public static final int hms_confirm = 2131821062;
        public static final int hms_download_failure = 2131821063;
        public static final int hms_download_no_space = 2131821064;
        public static final int hms_download_retry = 2131821065;
        public static final int hms_downloading_loading = 2131821066;
        public static final int hms_install = 2131821067;
        public static final int hms_install_message = 2131821068;
        public static final int hms_is_spoof = 2131821069;
        public static final int hms_push_channel = 2131821070;
        public static final int hms_push_google = 2131821071;
        public static final int hms_push_vmall = 2131821072;
        public static final int hms_retry = 2131821073;
        public static final int hms_spoof_hints = 2131821074;
        public static final int hms_update = 2131821075;
        public static final int hms_update_continue = 2131821076;
        public static final int hms_update_message = 2131821077;
        public static final int hms_update_message_new = 2131821078;
        public static final int hms_update_nettype = 2131821079;
        public static final int hms_update_title = 2131821080;
        public static final int push_cat_body = 2131821673;
        public static final int push_cat_head = 2131821674;
        public static final int upsdk_app_download_info_new = 2131821854;
        public static final int upsdk_app_download_installing = 2131821855;
        public static final int upsdk_app_size = 2131821856;
        public static final int upsdk_app_version = 2131821857;
        public static final int upsdk_appstore_install = 2131821858;
        public static final int upsdk_cancel = 2131821859;
        public static final int upsdk_checking_update_prompt = 2131821860;
        public static final int upsdk_choice_update = 2131821861;
        public static final int upsdk_detail = 2131821862;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131821863;
        public static final int upsdk_mobile_dld_warn = 2131821864;
        public static final int upsdk_no_available_network_prompt_toast = 2131821865;
        public static final int upsdk_ota_app_name = 2131821866;
        public static final int upsdk_ota_cancel = 2131821867;
        public static final int upsdk_ota_force_cancel_new = 2131821868;
        public static final int upsdk_ota_notify_updatebtn = 2131821869;
        public static final int upsdk_ota_title = 2131821870;
        public static final int upsdk_storage_utils = 2131821871;
        public static final int upsdk_store_url = 2131821872;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821873;
        public static final int upsdk_third_app_dl_install_failed = 2131821874;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131821875;
        public static final int upsdk_update_check_no_new_version = 2131821876;
        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131886325;
        public static final int CommonresTheme_Launcher = 2131886338;
        private style() {
        }
    }

    private R() {
    }
}
