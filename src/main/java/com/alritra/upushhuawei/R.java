package com.alritra.upushhuawei;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 0x7f04003e;
        public static final int emui_color_gray_10 = 0x7f04003f;
        public static final int emui_color_gray_7 = 0x7f040040;
        public static final int upsdk_color_gray_1 = 0x7f040086;
        public static final int upsdk_color_gray_10 = 0x7f040087;
        public static final int upsdk_color_gray_7 = 0x7f040088;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int upsdk_margin_l = 0x7f0500d1;
        public static final int upsdk_margin_m = 0x7f0500d2;
        public static final int upsdk_margin_xs = 0x7f0500d3;
        public static final int upsdk_master_body_2 = 0x7f0500d4;
        public static final int upsdk_master_subtitle = 0x7f0500d5;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int upsdk_cancel_bg = 0x7f06011e;
        public static final int upsdk_cancel_normal = 0x7f06011f;
        public static final int upsdk_cancel_pressed_bg = 0x7f060120;
        public static final int upsdk_third_download_bg = 0x7f060121;
    }

    public static final class id {
        private id() {
        }

        public static final int action = 0x7f07002f;
        public static final int allsize_textview = 0x7f0700b9;
        public static final int appsize_textview = 0x7f0700c0;
        public static final int cancel_bg = 0x7f0700ee;
        public static final int cancel_imageview = 0x7f0700ef;
        public static final int content_layout = 0x7f07010c;
        public static final int content_textview = 0x7f07010d;
        public static final int divider = 0x7f070123;
        public static final int download_info_progress = 0x7f070124;
        public static final int enable_service_text = 0x7f070132;
        public static final int hms_message_text = 0x7f07014d;
        public static final int hms_progress_bar = 0x7f07014e;
        public static final int hms_progress_text = 0x7f07014f;
        public static final int name_layout = 0x7f0701ba;
        public static final int name_textview = 0x7f0701bb;
        public static final int notification_bar_image = 0x7f0701c7;
        public static final int scroll_layout = 0x7f0701fd;
        public static final int size_layout = 0x7f070222;
        public static final int third_app_dl_progress_text = 0x7f07024e;
        public static final int third_app_dl_progressbar = 0x7f07024f;
        public static final int third_app_warn_text = 0x7f070250;
        public static final int tv = 0x7f070264;
        public static final int version_layout = 0x7f07026e;
        public static final int version_textview = 0x7f07026f;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 0x7f0a001f;
        public static final int hms_download_progress = 0x7f0a0068;
        public static final int hwpush_trans_activity = 0x7f0a0069;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0a0094;
        public static final int upsdk_ota_update_view = 0x7f0a0095;
        public static final int upush_bar_image_notification = 0x7f0a0096;
        public static final int upush_notification = 0x7f0a0097;
    }

    public static final class string {
        private string() {
        }

        public static final int ag_sdk_cbg_root = 0x7f0d002c;
        public static final int app_name = 0x7f0d005c;
        public static final int default_notification_channel_id = 0x7f0d008b;
        public static final int growsdk_anroid_push_clientId = 0x7f0d0092;
        public static final int growsdk_anroid_push_gameId = 0x7f0d0093;
        public static final int growsdk_anroid_push_projectId = 0x7f0d0094;
        public static final int hms_abort = 0x7f0d0097;
        public static final int hms_abort_message = 0x7f0d0098;
        public static final int hms_bindfaildlg_message = 0x7f0d0099;
        public static final int hms_bindfaildlg_title = 0x7f0d009a;
        public static final int hms_cancel = 0x7f0d009b;
        public static final int hms_cancel_after_cancel = 0x7f0d009c;
        public static final int hms_cancel_install_message = 0x7f0d009d;
        public static final int hms_check_failure = 0x7f0d009e;
        public static final int hms_checking = 0x7f0d009f;
        public static final int hms_confirm = 0x7f0d00a0;
        public static final int hms_download_failure = 0x7f0d00a1;
        public static final int hms_download_no_space = 0x7f0d00a2;
        public static final int hms_download_retry = 0x7f0d00a3;
        public static final int hms_downloading_loading = 0x7f0d00a4;
        public static final int hms_install = 0x7f0d00a5;
        public static final int hms_install_after_cancel = 0x7f0d00a6;
        public static final int hms_install_message = 0x7f0d00a7;
        public static final int hms_is_spoof = 0x7f0d00a8;
        public static final int hms_push_channel = 0x7f0d00a9;
        public static final int hms_push_google = 0x7f0d00aa;
        public static final int hms_push_vmall = 0x7f0d00ab;
        public static final int hms_retry = 0x7f0d00ac;
        public static final int hms_spoof_hints = 0x7f0d00ad;
        public static final int hms_update = 0x7f0d00ae;
        public static final int hms_update_continue = 0x7f0d00af;
        public static final int hms_update_message = 0x7f0d00b0;
        public static final int hms_update_message_new = 0x7f0d00b1;
        public static final int hms_update_nettype = 0x7f0d00b2;
        public static final int hms_update_title = 0x7f0d00b3;
        public static final int push_cat_body = 0x7f0d00b9;
        public static final int push_cat_head = 0x7f0d00ba;
        public static final int shield_field = 0x7f0d0106;
        public static final int upsdk_app_download_info_new = 0x7f0d018d;
        public static final int upsdk_app_download_installing = 0x7f0d018e;
        public static final int upsdk_app_size = 0x7f0d018f;
        public static final int upsdk_app_version = 0x7f0d0190;
        public static final int upsdk_appstore_install = 0x7f0d0191;
        public static final int upsdk_cancel = 0x7f0d0192;
        public static final int upsdk_checking_update_prompt = 0x7f0d0193;
        public static final int upsdk_choice_update = 0x7f0d0194;
        public static final int upsdk_detail = 0x7f0d0195;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0d0196;
        public static final int upsdk_mobile_dld_warn = 0x7f0d0197;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f0d0198;
        public static final int upsdk_ota_app_name = 0x7f0d0199;
        public static final int upsdk_ota_cancel = 0x7f0d019a;
        public static final int upsdk_ota_force_cancel_new = 0x7f0d019b;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0d019c;
        public static final int upsdk_ota_title = 0x7f0d019d;
        public static final int upsdk_storage_utils = 0x7f0d019e;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0d019f;
        public static final int upsdk_third_app_dl_install_failed = 0x7f0d01a0;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0d01a1;
        public static final int upsdk_update_check_no_new_version = 0x7f0d01a2;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 0x7f0e00a2;
    }
}
