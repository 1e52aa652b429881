/*
 * Exercises shake-to-boost end to end under Robolectric, using the BoostDevice memory shadow and a
 * real SensorManager shadow. The first test checks when the guide promotion may be shown. The
 * second feeds accelerometer events to the guide page and follows the boost through vibration, the
 * stopped apps and the fast-boost page. The third checks that the done page offers the shake-boost
 * promotion when the remote config ranks it first. Each test starts with the shake-boost switch
 * off, and changed config is put back after each test so later tests see the guide enabled.
 */
package com.bridazo.test.module.memoryboost.shakeboost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import com.bridazo.test.R;
import com.bridazo.test.module.fastboost.FastBoostActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.TestConfig;
import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.support.LocaleHelper;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.ShakeBoostPromotion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class ShakeBoostTest {
    /**
     * Holds the config values a test overrides through set, so tearDown can put them back with
     * restore.
     */
    private final TestConfig config = new TestConfig();

    @Before
    public void setUp() {
        // Clears the fake device's installed and running apps and any stopped list, so each test
        // starts from an empty phone.
        BoostDevice.reset();
        // The switch starts off so the promotion and guide paths are not skipped by an
        // already-enabled feature.
        SettingProvider.setShakeBoostSwitch(BoostDevice.context(), false);
    }


    /**
     * Sends one accelerometer reading to every registered listener, with the given x and a
     * constant z near 9.8 m/s², so the phone lies flat under gravity and only x varies between
     * calls.
     */
    private void shake(Sensor accelerometer, float x) {
        SensorManager sensors = (SensorManager) BoostDevice.context().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
    }

    @After
    public void tearDown() {
        // Puts back every config value overridden through config.set during the test.
        config.restore();
        // The first test switches the guide config off and back on, so it is forced to enabled
        // here in case that test fails midway.
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "Enable");
    }

    @Test
    public void shakeGuidePromotionShowsTwiceAtMostAndThirtySixHoursApart() {
        ShakeBoostPromotion promotion = new ShakeBoostPromotion();
        SensorManager sensors = (SensorManager) BoostDevice.context().getSystemService(Context.SENSOR_SERVICE);
        // No accelerometer, no guide.
        assertFalse(promotion.canShow("DoneBackMain"));
        // With an accelerometer present, only the config flag now decides the outcome of the next
        // two checks.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        BoostDevice.config(false, "Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "Enable");
        assertFalse(promotion.canShow("DoneBackMain"));
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "Enable");
        assertTrue(promotion.canShow("DoneBackMain"));

        // A host activity is needed because showInterstitial starts the guide page from it.
        HSAppCompatActivity main = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        promotion.showInterstitial(main);
        // The interstitial opens the shake guide page, not a dialog on the host.
        assertEquals(ShakeBoostGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Directly after a showing the promotion is blocked, because the last promote time was
        // just recorded.
        assertFalse(promotion.canShow("DoneBackMain"));
        PreferenceStore guide = PreferenceStore.getInstance(BoostDevice.context(), "optimizer_shake_boost_guide");
        // Moving the recorded time back 36 hours makes the gap exactly the minimum, so a second
        // showing is allowed.
        guide.putLong("PREF_KEY_LAST_PROMOTE_TIME", System.currentTimeMillis() - 36 * 3_600_000L);
        assertTrue(promotion.canShow("DoneBackMain"));
        promotion.showInterstitial(main);
        // Even with the last time set to the epoch, a third showing is refused: two showings is
        // the cap, whatever the gap.
        guide.putLong("PREF_KEY_LAST_PROMOTE_TIME", 0L);
        assertFalse(promotion.canShow("DoneBackMain"));
    }

    @Test
    public void shakingTheGuideBoostsThePhone() {
        // Installs and starts one app so the boost has exactly one process it can stop.
        BoostDevice.install("com.example.game", false);
        BoostDevice.run("com.example.game", 501, 100 * 1024);
        SensorManager sensors = (SensorManager) BoostDevice.context().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the shake-boost entry from a plain activity; its started intent is then used to
        // build the guide page.
        CleanPageLauncher.startShakeBoost(host);
        ShakeBoostGuideActivity guide = Robolectric.buildActivity(ShakeBoostGuideActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // A single jolt or a gentle move is no shake; two jolts above 2 g are.
        shake(accelerometer, 30f);
        // An x of 5 stays well under 2 g (about 19.6 m/s²), while the 30 jolts exceed it, so only
        // the jolts count toward a shake.
        shake(accelerometer, 5f);
        // One jolt plus a gentle move leaves the guide in state 0, so no boost has begun.
        assertEquals(0, LocaleHelper.getGuideState());
        // This second jolt completes the shake and starts the boost.
        shake(accelerometer, 30f);
        Vibrator vibrator = (Vibrator) BoostDevice.context().getSystemService(Context.VIBRATOR_SERVICE);
        // The boost vibrates with this exact on/off pattern, so a change to the pattern fails
        // here.
        assertArrayEquals(new long[]{100, 100, 100, 100, 700, 800}, shadowOf(vibrator).getPattern());

        // The boost runs off the main thread and ends by starting an activity from the
        // application, so the test waits for that start.
        BoostDevice.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(1, LocaleHelper.getGuideState());
        assertTrue(guide.isFinishing());
        // Only the running app is stopped, once.
        assertEquals(Arrays.asList("com.example.game"), BoostDevice.stopped);
        Intent fastBoost = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FastBoostActivity.class.getName(), fastBoost.getComponent().getClassName());
        // The fast-boost page is told it was reached by shaking.
        assertEquals("Shake", fastBoost.getStringExtra("EXTRA_KEY_TYPE_FROM"));
    }

    @Test
    public void theDonePageOffersShakeToBoostWhereTheConfigRanksIt() {
        // Ranks FullShakeBoost before CardList on the done page, so the promotion page wins over
        // the card list.
        config.set(Arrays.asList("FullShakeBoost", "CardList"), "Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority");
        Activity boost = Robolectric.buildActivity(Activity.class).setup().get();
        DonePageLauncher.launch(boost, "NormalBoost", "Phone Boost", "Phone optimized", "");
        Intent done = shadowOf(boost).getNextStartedActivity();
        // With that ranking the done-page launch resolves to the shake-boost promotion page.
        assertEquals(PromoteShakeBoostActivity.class.getName(), done.getComponent().getClassName());

        PromoteShakeBoostActivity promote = Robolectric.buildActivity(PromoteShakeBoostActivity.class, done).setup().get();
        // The result plays, moves aside, and the promotion slides in below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(SettingProvider.isShakeBoostOpened(promote));
        promote.findViewById(R.id.enable_button).performClick();
        assertTrue(SettingProvider.isShakeBoostOpened(promote));
        // Enabling the feature also closes the promotion page.
        assertTrue(promote.isFinishing());
    }
}
