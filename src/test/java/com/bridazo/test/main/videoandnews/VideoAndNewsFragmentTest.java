package com.bridazo.test.main.videoandnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAndNewsFragmentTest {

    private static String footerText(RecyclerView feed) {
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        return ((TextView) feed.findViewById(R.id.load_more_text)).getText().toString();
    }

    @Test
    public void videoTabShowsTheFeedLoadingThenItsEnd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoAndNewsFragment fragment = new VideoAndNewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(activity.getString(R.string.loading_more), footerText(fragment.feedView));

        // The content service stand-in answers with no feed
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.feedView.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.no_more_data), footerText(fragment.feedView));
    }
}
