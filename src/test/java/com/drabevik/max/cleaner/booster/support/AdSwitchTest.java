/*
 * Puts a per-store map under Application.ChannelInfo.Store in RemoteConfig's root, keyed by this
 * app's channel, so each test can set store flags. setUp starts AdSwitchManager. The tests then
 * read the placements from FeatureSwitchManager after a config-changed broadcast, a content change
 * or a change of the work-process locker. tearDown removes the map and clears the purchase, so the
 * next test starts from the defaults.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The placement switches that AdSwitchManager sets at the app's start and sets again on changes. */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchTest {
    /**
     * The switch manager is a singleton shared by all tests.
     */
    private final FeatureSwitchManager switches = FeatureSwitchManager.getInstance();
    private Application app;
    private Map<String, Object> store;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Map<String, Object> application = (Map<String, Object>) RemoteConfig.getRoot().get("Application");
        Map<String, Object> channelInfo = new HashMap<>();
        Map<String, Object> stores = new HashMap<>();
        store = new HashMap<>();
        // The key comes from AdConfigValues.getChannelInfo, so the manager finds this store when
        // it reads the config.
        stores.put(AdConfigValues.getChannelInfo(app), store);
        channelInfo.put("Store", stores);
        application.put("ChannelInfo", channelInfo);
        // The app's start registers the singleton's listeners on the first test's application only.
        new AdSwitchManager().initAdOnMainProcess(app);
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() {
        ((Map<String, Object>) RemoteConfig.getRoot().get("Application")).remove("ChannelInfo");
        IapManager.setPurchased(false);
    }

    /**
     * Sends the config-changed broadcast and idles the looper so the receivers have applied the
     * switches before the asserts.
     */
    private void configChanged() {
        app.sendBroadcast(new Intent("hs.commons.config.CONFIG_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adsOffForTheStoreTurnsTheMainPlacementsOffUnlessPurchased() {
        assertTrue(switches.isEnabled("FreeUpSpace"));
        assertTrue(switches.isEnabled("WireExitNew"));

        // Turning ads off for this store switches the main placements off on the next config
        // change.
        store.put("AdsEnable", false);
        configChanged();
        assertFalse(switches.isEnabled("FreeUpSpace"));
        assertFalse(switches.isEnabled("WireExitNew"));
        assertFalse(switches.isEnabled("WireNew1"));

        // Once the app is bought, the same config leaves the main placements on.
        IapManager.setPurchased(true);
        configChanged();
        assertTrue(switches.isEnabled("FreeUpSpace"));
        assertTrue(switches.isEnabled("WireExitNew"));
    }

    @Test
    public void organizerPlacementFollowsTheBlockedNotificationSwitch() {
        assertFalse(switches.isEnabled("OrganizerBlocked"));
        // commit writes at once, so the value is stored before the change notice below is read.
        app.getSharedPreferences("blocked_notification", Context.MODE_PRIVATE).edit()
                .putBoolean("blocked_notification_enabled", true).commit();
        // The change notice on the provider's URI makes the manager read the setting again.
        app.getContentResolver().notifyChange(BlockedNotificationProvider.getContentUri(app), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(switches.isEnabled("OrganizerBlocked"));
    }

    @Test
    public void appLockerPlacementsFollowTheLockerOfTheWorkProcess() {
        // The listeners are registered again here, for this test's application.
        new AdSwitchManager().registerListeners(app);
        assertFalse(switches.isEnabled("AppLockerExpress"));
        assertFalse(switches.isEnabled("AppLockerNative"));
        assertTrue(switches.isEnabled("AutoBoost"));

        // Turning MainThreadRunner on takes effect at once, with no idle: the express placement
        // goes on and the native one stays off.
        MainThreadRunner.getInstance().setEnabled(true);
        assertTrue(switches.isEnabled("AppLockerExpress"));
        assertFalse(switches.isEnabled("AppLockerNative"));
        MainThreadRunner.getInstance().setEnabled(false);
        assertFalse(switches.isEnabled("AppLockerExpress"));
    }
}
