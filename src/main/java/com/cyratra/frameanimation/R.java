package com.cyratra.frameanimation;

public final class R {
    private R(){}
    public static final class string {
        public static final int app_name = 0x7f1100b1;
        private string() {}
    }

}
