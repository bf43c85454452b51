package com.braretia.microvideo;

/**
 * NOTE: This is a wrapper class to keep all project's
 * referenced resources.
 */
public final class R {

    public static final class string{

        public static final int app_name = com.calbedor.microvideo.R.string.app_name;
    }

}
