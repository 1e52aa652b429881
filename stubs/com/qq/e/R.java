/*
 * Stand-in for the resource class of the ad SDK's package (com.qq.e.R), outside code that can't be had.
 * In a merged build its app_name is the app's own string, so it points there.
 */
package com.qq.e;

public final class R {
    public static final class string {
        public static final int app_name = com.bridazo.test.R.string.app_name;
    }
}
