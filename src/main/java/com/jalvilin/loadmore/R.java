package com.jalvilin.loadmore;

public final class R {
    public static final class drawable {
        public static final int wave = 0x7f020250;
    }
    public static final class id {
        public static final int textView = 0x7f0e0105;
        public static final int tv_titanic = 0x7f0e0222;
    }
    public static final class layout {
        public static final int loading_footer = 0x7f0400f1;
    }
}
