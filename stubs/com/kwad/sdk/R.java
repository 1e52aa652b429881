/*
 * Stand-in for the resource class of an ad SDK's package (com.kwad.sdk.R), outside code that can't be
 * had. In a merged build its ids are the app's own, so icon points at the app's id.
 */
package com.kwad.sdk;

public final class R {
    public static final class id {
        public static final int icon = com.bridazo.test.R.id.icon;
    }
}
