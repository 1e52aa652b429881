/*
 * Opens the daily news screen through its jump extra. It checks that the feed fragment in the
 * screen's container holds a single row showing the no-more-data text when the content service
 * returns no items.
 */
package com.bridazo.test.module.dailynews;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.R;
import com.bridazo.test.main.videoandnews.VideoAndNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyNewsActivityTest {

    @Test
    public void theDailyNewsJumpShowsTheFeedWithTheContentServicesAnswer() throws Exception {
        DailyNewsActivity page = (DailyNewsActivity) new AppStartTest().startByJump("EXTRA_VALUE_DAILY_NEWS");
        VideoAndNewsFragment feed = (VideoAndNewsFragment) page.getSupportFragmentManager().findFragmentById(R.id.daily_news_container);
        // The content service stand-in has answered with no feed
        assertEquals(1, feed.feedView.getAdapter().getItemCount());
        assertEquals(page.getString(R.string.no_more_data), ((TextView) feed.feedView.findViewById(R.id.load_more_text)).getText().toString());
    }
}
