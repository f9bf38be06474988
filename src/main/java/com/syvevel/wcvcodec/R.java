package com.syvevel.wcvcodec;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689507;

        private string() {
        }
    }
}
