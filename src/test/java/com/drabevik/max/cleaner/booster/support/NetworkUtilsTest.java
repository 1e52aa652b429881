/*
 * Checks how NetworkUtils.getNetworkType turns the active connection reported by the Robolectric
 * ConnectivityManager shadow into a number: 1 for Wi-Fi, 2 to 5 for mobile by generation, and 0
 * with no active network.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Installs a connected active network of the given type and subtype on the shadow, then reads
     * the code back; each call replaces the active network left by the one before.
     */
    private static int typeOf(int type, int subtype) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
        return NetworkUtils.getNetworkType(context);
    }

    @Test
    public void networkTypesByGeneration() {
        assertEquals(1, typeOf(ConnectivityManager.TYPE_WIFI, 0));
        // EDGE is a 2G subtype, HSPA 3G, LTE 4G and NR 5G, so the expected codes rise with the
        // generation.
        assertEquals(2, typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(3, typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals(4, typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(5, typeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));

        Context context = RuntimeEnvironment.getApplication();
        // A null active network is the no-connection case; isNetworkConnected, which takes no
        // context, is expected to agree with the 0.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.isNetworkConnected());
    }
}
