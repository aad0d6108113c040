package com.alritra.upush;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int notification_bar_image = 0x7f0701c7;
        public static final int tv = 0x7f070264;
        public static final int upush_notification_banner = 0x7f07026b;
    }

    public static final class layout {
        private layout() {
        }

        public static final int upush_bar_image_notification = 0x7f0a0096;
        public static final int upush_notification = 0x7f0a0097;
        public static final int upush_notification_banner_layout = 0x7f0a0098;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d005c;
        public static final int default_notification_channel_id = 0x7f0d008b;
        public static final int growsdk_anroid_push_clientId = 0x7f0d0092;
        public static final int growsdk_anroid_push_gameId = 0x7f0d0093;
        public static final int growsdk_anroid_push_projectId = 0x7f0d0094;
        public static final int shield_field = 0x7f0d0106;
    }
}
