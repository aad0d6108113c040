package com.nornerix.survey;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d005c;
        public static final int shield_field = 0x7f0d0106;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 0x7f100004;
    }
}
