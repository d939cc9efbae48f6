package com.microsoft.azure.android;

public final class R {

    public static final class attr {
    }

    public static final class string {
        public static int dummyString = 2130837504;
    }
}
