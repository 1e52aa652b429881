/*
 * Stand-in for the keep-alive library's resource class (com.ihs.device.permanent.R), outside code that
 * can't be had: the library shares the app's launcher icon, so its id is the app's.
 */
package com.ihs.device.permanent;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher = com.bridazo.test.R.mipmap.ic_launcher;
    }
}
