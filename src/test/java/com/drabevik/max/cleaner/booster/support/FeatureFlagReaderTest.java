/*
 * Checks FeatureFlagReader against the topics bundled with the app. A known topic and variation
 * give the bundled value, while an unknown variation or topic gives back the default that was
 * passed in. The test then queries the framework's topic table through the database helper of
 * TopicCaseDao, and checks that the AutopilotConfig.db file exists.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagReaderTest {
    @Test
    public void bundledTopicGivesItsValueAndUnknownOnesTheDefault() {
        assertTrue(FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_splash_open", false));
        assertFalse(FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_ad_open", true));
        assertEquals(0d, FeatureFlagReader.getDouble("topic-73xuzgxoa", "ad_format", 5d), 0);
        // With an unknown variation or an unknown topic, the default argument comes back
        // unchanged.
        assertTrue(FeatureFlagReader.getBoolean("topic-7r07nzb8m", "no_such_variation", true));
        assertEquals(7d, FeatureFlagReader.getNumber("topic-none", "interstitial_adchance", 7), 0);

        // The bundled topics and their default cases sit in the framework's database.
        Context context = RuntimeEnvironment.getApplication();
        TopicCaseDao cases = AutopilotManager2.getInstance().getService(TopicCaseDao.class);
        // Raw SQL on the helper's readable database; try-with-resources closes the cursor even
        // when an assertion fails.
        try (Cursor cursor = cases.getDatabaseHelper().getReadableDatabase().rawQuery(
                "SELECT TOPIC_TYPE FROM TOPIC_META WHERE TOPIC_ID = 'topic-rtot'", null)) {
            assertTrue(cursor.moveToNext());
            assertEquals("rtot_popup", cursor.getString(0));
        }
        assertTrue(context.getDatabasePath("AutopilotConfig.db").exists());
    }
}
