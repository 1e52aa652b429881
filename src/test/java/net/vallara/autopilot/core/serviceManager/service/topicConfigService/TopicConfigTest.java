/*
 * Exercises how TopicConfig picks values out of a topic's JSON variations. A helper builds a
 * one-time topic from a JSON string. The tests check four things: which language variant wins, how
 * the sole and random strategies pick from a values list, what an empty list gives, and how
 * getMembers turns a JSON object into a typed Bundle.
 */
package net.vallara.autopilot.core.serviceManager.service.topicConfigService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabevik.max.cleaner.booster.support.ResourceDescriptor;
import com.drabevik.max.cleaner.booster.support.TopicCaseBuilder;
import com.drabevik.max.cleaner.booster.support.TopicType;
import com.google.gson.JsonParser;

import net.vallara.autopilot.core.MembersImpl;
import net.vallara.autopilot.core.resource.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TopicConfigTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses the variations into a case with TopicCaseBuilder and pairs it with a one-time
     * resource descriptor under the same id.
     */
    static TopicConfig topic(String variations) {
        return new TopicConfig(new TopicCaseBuilder("topic-t", JsonParser.parseString(variations).getAsJsonObject(), false).build(),
                new ResourceDescriptor("topic-t", TopicType.ONE_TIME, "T", null, false));
    }

    @Test
    public void valuesAreLocalisedThenPlainThenTheDefault() {
        Locale locale = Locale.getDefault();
        // The default locale is changed and then restored in finally, so other tests keep their
        // own locale.
        Locale.setDefault(Locale.FRENCH);
        try {
            TopicConfig topic = topic("{\"title\": {\"value\": \"Hello\", \"language\": {\"fr\": \"Bonjour\"}},"
                    + " \"tip\": {\"value\": \"Tip\", \"language\": {\"de\": \"Tipp\"}},"
                    + " \"hint\": {\"value\": \"Hint\", \"langs\": {\"fr\": [\"Indice\"]}}, \"empty\": {\"value\": \"\"}}");
            // French has an entry, so it wins over the plain value.
            assertEquals("Bonjour", topic.getStringValue(context, "title", "d"));
            // There is only a German entry, so the plain value is used.
            assertEquals("Tip", topic.getStringValue(context, "tip", "d"));
            // The langs form maps a language to a list, and the French list's entry is returned.
            assertEquals("Indice", topic.getStringValue(context, "hint", "d"));
            // An empty value counts as absent and gives the caller's default, as does a missing
            // key.
            assertEquals("d", topic.getStringValue(context, "empty", "d"));
            assertEquals("d", topic.getStringValue(context, "missing", "d"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void soleTakesTheFirstValueAndRandomReachesEach() {
        TopicConfig topic = topic("{\"sole\": {\"strategy\": \"sole\", \"values\": [{\"value\": \"a\"}, {\"value\": \"b\"}]},"
                + " \"random\": {\"strategy\": \"random\", \"values\": [{\"value\": \"a\"}, {\"value\": \"b\"}, {\"value\": \"c\"}]}}");
        Set<String> picked = new HashSet<>();
        // After 200 draws among three values, the chance that one is never picked is about 3 ×
        // (2/3)^200, which is negligible.
        for (int i = 0; i < 200; i++) {
            assertEquals("a", topic.getStringValue(context, "sole", ""));
            picked.add(topic.getStringValue(context, "random", ""));
        }
        assertEquals(3, picked.size());
    }

    @Test
    public void anEmptyValuesArrayGivesTheDefault() {
        TopicConfig topic = topic("{\"none\": {\"values\": []}}");
        assertEquals("d", topic.getStringValue(context, "none", "d"));
    }

    @Test
    public void membersTakeTheTypesMembersTypeGives() {
        // members_type names a type for each member, and the value is a JSON object held in a
        // string. Each member lands in the Bundle according to its declared type.
        TopicConfig topic = topic("{\"card\": {\"members_type\": {\"title\": \"string\", \"price\": \"double\", \"on\": \"boolean\","
                + " \"icon\": \"url\", \"odd\": \"color\"}, \"value\": \"{\\\"title\\\": \\\"T\\\", \\\"price\\\": 2.5,"
                + " \\\"on\\\": true, \\\"icon\\\": \\\"http://host/i.png\\\", \\\"odd\\\": \\\"x\\\"}\"}}");
        MembersImpl members = topic.getMembers(context, "card");
        assertEquals("T", members.bundle.getString("title"));
        assertEquals(2.5, members.bundle.getDouble("price"), 0);
        assertTrue(members.bundle.getBoolean("on"));
        // A url member is stored as a Resource parcelable carrying the URL.
        assertEquals("http://host/i.png", ((Resource) members.bundle.getParcelable("icon")).getUrl());
        // The member typed color with the value "x" is left out of the Bundle.
        assertFalse(members.bundle.containsKey("odd"));
        // An unknown key gives an empty Bundle rather than null.
        assertTrue(topic.getMembers(context, "missing").bundle.isEmpty());
    }
}
