package com.bridazo.test.module.safebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's WebView fetches nothing and keeps no history of its own: the page's job is what it
 * opens and goes back to, and the test records each load in the history as a real WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingActivityTest {

    @Test
    public void theToolsBrowsingRowOpensEnteredAddressesAndBackWalksTheirHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 holds the row that opens browsing; idling lets the tab's content be built
        // before the row is clicked.
        main.bottomTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.max_browsing).performClick();
        SafeBrowsingActivity page = Robolectric.buildActivity(SafeBrowsingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        EditText address = page.findViewById(R.id.address_edit);

        // Input of only spaces is dropped, so the WebView is never given a URL and getUrl stays
        // null.
        address.setText("  ");
        page.findViewById(R.id.go_button).performClick();
        assertNull(web.getUrl());

        address.setText("localhost:8080/first");
        page.findViewById(R.id.go_button).performClick();
        assertEquals("http://localhost:8080/first", web.getUrl());
        // Recording the load gives the shadow's history an entry, so the page's back handling has
        // somewhere to go back to.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        address.setText("https://localhost:8443/second");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://localhost:8443/second", web.getUrl());
        shadowOf(web).pushEntryToHistory(web.getUrl());

        // With two entries recorded, the first back returns to the first address and keeps the
        // page open; no earlier entry is left, so the second back finishes it.
        page.onBackPressed();
        assertEquals("http://localhost:8080/first", web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
