package com.melririo.thetenyearchallenge.ultimatequiz.resources;

public final class R {
    public static final class drawable {
        public static final int test_dialog_icon = 2131099806;
    }
}
