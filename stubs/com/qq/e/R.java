/*
 * Stand-in for the resource class of an ad library the app links (com.qq.e.R), outside code that
 * can't be had: its names point at the app's own resources of the same name, as a merged build has
 * them.
 */
package com.qq.e;

public final class R {
    public static final class string {
        public static final int app_name = com.bridazo.test.R.string.app_name;
    }
}
