package com.soldador.passport;

public final class R {
    public static final class string {
        public static final int app_name = 2131820721;
        private string() {
        }
    }

    public static final class layout {
        public static final int passport_activity_login = 2131493819;
        private layout() {
        }
    }

    private R() {
    }
}
