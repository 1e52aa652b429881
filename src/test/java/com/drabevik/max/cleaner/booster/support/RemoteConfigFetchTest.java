/*
 * Serves an edited copy of the bundled config from a local ConfigServer and checks what the app
 * does with the config it fetches at start-up. Class setup reads the merged asset config, turns
 * the video tab on, writes the result to a temporary file and serves it on port 8767. Each test
 * first waits until a CONFIG_CHANGED broadcast for this package has been seen. After each test,
 * the served file and the in-memory tree are put back so that later tests find the bundled values.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bridazo.test.main.MainActivity;
import com.ihs.commons.config.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/** The config that the app's start fetches from the config server stand-in, serving the bundled one with the video tab on. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchTest {
    /**
     * Shared by every test in the class; served holds the JSON text that is written back to the
     * file after each test.
     */
    private static ConfigServer server;
    private static String served;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        Properties paths = new Properties();
        // The build's test config properties name the merged assets directory, where the bundled
        // config file lies.
        paths.load(RemoteConfigFetchTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                Paths.get(paths.getProperty("android_merged_assets"), RemoteConfig.CONFIG_FILE)), StandardCharsets.UTF_8));
        // Adds TabController.TabItem.VideoTab = true under Application.Modules; getJSONObject
        // throws if either level is missing, which fails the class setup.
        config.getJSONObject("Application").getJSONObject("Modules")
                .put("TabController", new JSONObject("{\"TabItem\": {\"VideoTab\": true}}"));
        served = config.toString();
        File file = File.createTempFile("config", ".json");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), served.getBytes(StandardCharsets.UTF_8));
        server = new ConfigServer(file, 8767);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void waitForTheFetchOfTheAppsStart() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Polls until at least one config-changed broadcast is recorded, meaning the fetch started
        // at app start has landed.
        AutopilotServerSupport.waitFor(() -> configChanges() > 0);
    }

    @After
    public void putBackTheBundledValues() throws IOException {
        // The unparsable-answer test overwrites the served file, so writing the original text back
        // readies the server for the next test.
        Files.write(server.configFile.toPath(), served.getBytes(StandardCharsets.UTF_8));
        // The tree stays for the tests that follow: without the video tab it holds the bundled values.
        ((Map<?, ?>) RemoteConfig.getValue("Application", "Modules")).remove("TabController");
    }

    private long configChanges() {
        // Streams over a copy of the broadcast list and counts only CONFIG_CHANGED broadcasts
        // addressed to this package.
        return new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(intent -> "hs.commons.config.CONFIG_CHANGED".equals(intent.getAction())
                        && app.getPackageName().equals(intent.getPackage()))
                .count();
    }

    @Test
    public void theServedConfigOpensTheVideoTabOnTheMainPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With VideoTab switched on, the main page's bottom bar holds four tabs.
        assertEquals(4, main.bottomTabLayout.getTabCount());
    }

    @Test
    public void anUnparsableAnswerKeepsTheTreeAndTellsNothing() throws IOException {
        // The next update receives text that is not JSON.
        Files.write(server.configFile.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        RemoteConfig.update(app);
        // The count stays at 1, the start-up fetch's broadcast: the failed update sends none.
        assertEquals(1, configChanges());
        // The tree still holds the VideoTab value true from the earlier fetch.
        assertTrue(RemoteConfig.getBoolean(false, "Application", "Modules", "TabController", "TabItem", "VideoTab"));
    }
}
