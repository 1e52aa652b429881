/*
 * Tests the tools tab: the storage gauge's title, percent text and ring colour as its percent
 * crosses the bands, and the memory gauge reading ample once the cache is cleaned. It also tests
 * the app lock tool's red dot together with the main tab counter of tools that need attention.
 * Gauge values are pushed into the fragment's view model with setValue, and the views are checked
 * right after each push.
 */
package com.bridazo.test.main.moretools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.home.HomeStatesTest;
import com.bridazo.test.main.moretools.view.FunctionItemView;
import com.drabevik.max.cleaner.booster.support.ToolsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tools page: its storage and memory gauges by band, and the red dots of the tools that need
 * attention, counted on the tools tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsGaugesTest {

    private MoreToolsFragment tools(MainActivity main) {
        // The tools page is the second tab. Selecting it and idling the looper lets the pager
        // create the fragment before page() looks it up.
        main.bottomTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return HomeStatesTest.page(main, MoreToolsFragment.class);
    }

    private int color(MoreToolsFragment tools, int colorRes) {
        // Resolves a colour resource against the fragment's activity, so the result compares
        // directly with the gauge's progressColor.
        return ContextCompat.getColor(tools.activity, colorRes);
    }

    @Test
    public void gaugesTurnYellowAboveSixtyAndRedAboveEighty() {
        MoreToolsFragment tools = tools(Robolectric.buildActivity(MainActivity.class).setup().get());
        // These are boundary pairs: 60 is still green and 61 is yellow, 80 is still yellow and 81
        // is red. So each band starts just above 60 and just above 80.
        int[] percents = {60, 61, 80, 81};
        String[] titles = {"Storage is ample", "Storage is filling up", "Storage is filling up", "Storage is nearly full"};
        int[] rings = {R.color.more_tools_progress_circle_green, R.color.more_tools_progress_circle_yellow,
                R.color.more_tools_progress_circle_yellow, R.color.more_tools_progress_circle_red};
        for (int i = 0; i < percents.length; i++) {
            tools.viewModel.storagePercent.setValue(percents[i]);
            assertEquals(titles[i], tools.storageTitleText.getText().toString());
            assertEquals(String.valueOf(percents[i]), tools.storagePercentText.getText().toString());
            assertEquals(color(tools, rings[i]), tools.storageProgressBar.progressColor);
        }

        // cacheCleaned takes precedence over the percent: at 95 the title reads nearly full, but
        // once the cache is marked cleaned the gauge reads ample with a green ring.
        tools.viewModel.cacheCleaned.setValue(false);
        tools.viewModel.cachePercent.setValue(95);
        assertEquals("Memory is nearly full", tools.cacheTitleText.getText().toString());
        tools.viewModel.cacheCleaned.setValue(true);
        assertEquals("Memory is ample", tools.cacheTitleText.getText().toString());
        assertEquals(color(tools, R.color.more_tools_progress_circle_green), tools.cacheProgressBar.progressColor);
    }

    @Test
    public void aToolThatNeedsAttentionShowsItsDotUntilOpenedThatDay() {
        // The recorded-today flag is cleared first, so the dots show as they do on a day when no
        // tool has been opened.
        ToolsSettings.getInstance().setRecordedToday(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MoreToolsFragment tools = tools(main);
        View mainRedPoint = main.findViewById(R.id.reminder_point2);
        FunctionItemView appLock = tools.getView().findViewById(R.id.app_lock);
        // App lock is off and the Wi-Fi check never opened.
        assertEquals(View.VISIBLE, appLock.redPoint.getVisibility());
        assertEquals("Your apps are not locked", appLock.descView.getText().toString());
        // The tab counter starts at 2, for the app lock and the Wi-Fi check. Opening the app lock
        // hides its own dot and drops the counter to 1.
        assertEquals("2", ((android.widget.TextView) mainRedPoint).getText().toString());

        appLock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, appLock.redPoint.getVisibility());
        assertEquals("1", ((android.widget.TextView) mainRedPoint).getText().toString());
    }
}
