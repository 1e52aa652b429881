/*
 * Tests game boost end to end on the fake device from BoostDevice. It installs a game that has a
 * launcher entry and a chat app, and gives both a running process. It starts game boost from a
 * plain host activity through GameBoostState and builds the GameBoostActivity that was started.
 * Then it checks that the guide points at the single game once, and that tapping the game's icon
 * stops the other running app before launching the game. ShadowMemoryActivityManager, registered
 * by @Config, reports process memory and records each stopped package.
 */
package com.bridazo.test.module.gameboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.drabevik.max.cleaner.booster.support.GameBoostState;
import com.drabevik.max.cleaner.booster.support.GameBoostGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class GameBoostTest {
    @Before
    public void setUp() {
        BoostDevice.reset();
    }


    @Test
    public void gameBoostGuidesToTheGameAndStopsTheOtherAppsBeforeOpeningIt() {
        ApplicationInfo game = BoostDevice.install("com.example.racing", false);
        // Only this package gets the game category, so the game list is expected to hold it alone.
        game.category = ApplicationInfo.CATEGORY_GAME;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.racing";
        launcher.activityInfo.name = "com.example.racing.Main";
        // The launcher entry is registered for this package only, so a launch intent resolves for
        // the game. The last assertion reads that package back from the started intent.
        shadowOf(BoostDevice.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.racing"), launcher);
        BoostDevice.install("com.example.chat", false);
        // Memory is given in KB: the chat app holds 50 MB and the game 90 MB, in pids 601 and 602.
        BoostDevice.run("com.example.chat", 601, 50 * 1024);
        BoostDevice.run("com.example.racing", 602, 90 * 1024);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameBoostState.startGameBoost(host);
        // Robolectric does not start activities by itself, so the intent the host started is taken
        // back and used to build the boost screen.
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // One game: the guide points at it, once.
        assertEquals(1, activity.games.size());
        View mask = activity.guideController.guideMaskView;
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The expected label "racing" is the part of the package name after the last dot, as
        // BoostDevice.install sets it.
        assertEquals("racing", ((TextView) mask.findViewById(R.id.game_boost_item_app_name)).getText().toString());
        // The guide flag is already cleared after this one showing, so the guide is not shown
        // again.
        assertFalse(GameBoostGames.shouldShowBoostGuide());

        activity.guideController.gameIconImage.performClick();
        // The game starts after the click returns, so the test runs the main looper until a
        // started activity appears.
        BoostDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only chat is stopped although the game also runs: the app being launched is left alone.
        assertEquals(Arrays.asList("com.example.chat"), BoostDevice.stopped);
        assertEquals("com.example.racing", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(GameBoostGames.isGameBoosted());
    }
}
