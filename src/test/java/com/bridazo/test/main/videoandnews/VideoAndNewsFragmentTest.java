/*
 * Turns on the video tab through the remote config and checks that the main activity then has four
 * tabs, with the video feed at position 2. It also checks that the feed, with no items, holds only
 * its footer showing the no-more-data text. The config entry is removed in finally so that other
 * tests see the default tabs.
 */
package com.bridazo.test.main.videoandnews;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoAndNewsFragmentTest {

    /**
     * The RecyclerView creates its item views only when it is measured and laid out, so it gets an
     * exact 1080x1920 size before the footer text view is looked up.
     */
    private static String footerText(RecyclerView feed) {
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        return ((TextView) feed.findViewById(R.id.load_more_text)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theConfigsVideoTabOpensTheFeedFromTheMainPage() {
        Map<String, Object> modules = (Map<String, Object>) RemoteConfig.getValue("Application", "Modules");
        // The modules map from the config is changed in place, so the entry must be added before
        // MainActivity is built.
        modules.put("TabController", Collections.singletonMap("TabItem", Collections.singletonMap("VideoTab", true)));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(4, main.bottomTabLayout.getTabCount());
            main.bottomTabLayout.getTabAt(2).select();
            assertEquals(2, main.viewPager.getCurrentItem());
            // A fragment pager adapter tags its pages "android:switcher:<pager id>:<position>", so
            // this tag finds the page at position 2.
            VideoAndNewsFragment fragment = (VideoAndNewsFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.main_fragment_view_pager + ":2");
            // The content service stand-in has answered with no feed
            assertEquals(1, fragment.feedView.getAdapter().getItemCount());
            // The footer row is the only item in the adapter, and its text must be the
            // no-more-data string.
            assertEquals(main.getString(R.string.no_more_data), footerText(fragment.feedView));
        } finally {
            modules.remove("TabController");
        }
    }
}
