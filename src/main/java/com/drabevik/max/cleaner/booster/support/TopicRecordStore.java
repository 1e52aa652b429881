package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The case each topic's user is in, as topic id to case id and the time it was recorded. Events
 * carry these case ids.
 */
public class TopicRecordStore extends ConfigBase {
    public final SharedPreferences prefs() {
        return context.getSharedPreferences("autopilot_topic_records", Context.MODE_PRIVATE);
    }

    @Nullable
    public KeyValueEntry getRecord(String topicId) {
        JsonObject record = JsonUtils.parseJsonObject(prefs().getString(topicId, ""));
        if (record == null) {
            return null;
        }
        Long time = JsonUtils.getLong(record, "time");
        return new KeyValueEntry(topicId, JsonUtils.getString(record, "case_id"), time == null ? 0 : time);
    }

    /**
     * The records of the topics that have one, in the order of the ids.
     */
    @NonNull
    public List<KeyValueEntry> getRecords(List<String> topicIds) {
        List<KeyValueEntry> records = new ArrayList<>();
        for (String topicId : topicIds) {
            KeyValueEntry record = getRecord(topicId);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    public void saveRecords(List<KeyValueEntry> records) {
        SharedPreferences.Editor editor = prefs().edit();
        for (KeyValueEntry record : records) {
            JsonObject json = new JsonObject();
            json.addProperty("case_id", record.getValue());
            json.addProperty("time", record.getTimestamp());
            editor.putString(record.getKey(), json.toString());
        }
        editor.apply();
    }
}
