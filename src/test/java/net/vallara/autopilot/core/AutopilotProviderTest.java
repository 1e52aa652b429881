/*
 * Sends two publisher-data calls through the content resolver to AutopilotProvider and checks that
 * only the first one is stored. The provider handles these calls one at a time on its SERIAL
 * executor. So the test queues a latch task behind them and waits for it before reading the launch
 * state from AutopilotConfig.
 */
package net.vallara.autopilot.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.drabevik.max.cleaner.booster.support.AutopilotConfig;
import com.drabevik.max.cleaner.booster.support.AutopilotManager2;

import net.vallara.autopilot.AutopilotPublisherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutopilotProviderTest {
    /**
     * Wraps the publisher data under the extras key the provider reads. Only the id differs
     * between calls.
     */
    static Bundle publisher(String id) {
        Bundle extras = new Bundle();
        extras.putParcelable("EXTRA_KEY_PUBLISHER_DATA", new AutopilotPublisherData.Builder()
                .setPublisherId(id).setPublisherName("media").setAdPlacement("channel").build());
        return extras;
    }

    @Test
    public void publisherDataCallIsStoredOnceInTheUserProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.bridazo.test.autopilot");
        AutopilotConfig userProperties = AutopilotManager2.getInstance().getService(AutopilotConfig.class);

        app.getContentResolver().call(uri, "CALL_SET_PUBLISHER_DATA", null, publisher("store"));
        // The second call carries another id. The assertion below expects the first id to stay, so
        // later calls do not overwrite it.
        app.getContentResolver().call(uri, "CALL_SET_PUBLISHER_DATA", null, publisher("other"));
        // The calls run one at a time in the background: once a later task ran, both are done.
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL runs tasks in order, so this task counts down only after both provider calls have
        // finished.
        AutopilotProvider.SERIAL.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);

        AutopilotPublisherData stored = userProperties.getLaunchState().getPublisherData();
        assertEquals("store", stored.getPublisherId());
        assertEquals("channel", stored.getAdPlacement());
    }
}
