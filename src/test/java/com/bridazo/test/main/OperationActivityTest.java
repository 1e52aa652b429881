/*
 * Checks under Robolectric that the operation activity loads the URL from its intent extra into
 * its web view, with JavaScript on and caching off, and that it finishes when started without that
 * extra.
 */
package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridazo.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperationActivityTest {

    @Test
    public void loadsTheGivenPage() {
        // The URL travels in the "EXTRA_KEY_URL" extra, so this key must match the one the
        // activity reads.
        String url = "http://localhost:8080/operation/summer.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationActivity.class)
                .putExtra("EXTRA_KEY_URL", url);
        OperationActivity activity = Robolectric.buildActivity(OperationActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow records the last URL passed to the web view, so this checks that the page was
        // requested, not that it rendered.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());
    }

    @Test
    public void closesWithoutAUrl() {
        // No extra is given here; setup() runs the whole start-up lifecycle, and the activity is
        // expected to be finishing by its end.
        OperationActivity activity = Robolectric.buildActivity(OperationActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
