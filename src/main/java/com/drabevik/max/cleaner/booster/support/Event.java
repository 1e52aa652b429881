/*
 * Defines the base type for analytic records that are stored as SQLite rows and sent as JSON.
 * Subclasses supply the table name, column pairs, row filling, cursor reading and JSON filling and
 * parsing. The final methods here wrap those hooks to build a create-table statement, refill a
 * reused ContentValues, and produce typed or time-stamped JSON. fromJsonString reverses
 * toJsonWithType: it reads the "k_cls" tag, clones the registered prototype with copy and lets the
 * clone parse the rest.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Event implements Cloneable {
    public String sessionId;
    /**
     * Wall-clock milliseconds taken when the object is constructed; toJsonWithTime turns it into
     * formattedTime.
     */
    public long createTime;
    public String category;

    public String formattedTime;
    public long timestamp;
    public String appId;
    public String userId;

    public Event() {
        createTime = System.currentTimeMillis();
    }

    /**
     * Locale.US keeps the formatted digits and separators the same whatever the device locale is.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static String formatTime(long millis) {
        return DATE_FORMAT.format(new Date(millis));
    }

    /**
     * Fill the provided {@link ContentValues}.
     * It is guaranteed to have been already {@link ContentValues#clear()}-ed when this method is called.
     * @param values The result.
     */
    public abstract void fillContentValues(@NonNull ContentValues values);

    /**
     * A non-null cache is cleared before filling, which meets the precondition fillContentValues
     * documents; null allocates a new one. The returned object is the same one that was passed in.
     */
    public final ContentValues toContentValues(@Nullable ContentValues cacheValues) {
        if (cacheValues == null) {
            cacheValues = new ContentValues();
        } else {
            cacheValues.clear();
        }
        this.fillContentValues(cacheValues);
        return cacheValues;
    }

    @NonNull
    public abstract Event fromCursor(@NonNull Cursor cursor);

    public static Event fromJsonString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String type = json.optString("k_cls", "");
            // The prototype is cloned so that parseJson fills a fresh instance rather than the
            // shared registered one. Any Throwable from parsing, lookup, copying or parseJson is
            // logged and turns into a null result.
            return EventRegistry.prototypes.get(type).copy().parseJson(json);
        } catch (Throwable t) {
            LogUtils.logThrowable(t);
            return null;
        }
    }

    public String getSessionIdTag() {
        return "sid:" + sessionId;
    }

    public abstract Event parseJson(@NonNull JSONObject eventJson);

    @NonNull
    public final JSONObject toJsonWithType() {
        // The table name is written under "k_cls" before the subclass fields, because that is the
        // tag fromJsonString reads back. On JSONException the partly filled object is still
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("k_cls", getTableName());
            fillJson(json);
        } catch (JSONException e) {
            LogUtils.logThrowable(e);
        }
        return json;
    }

    @NonNull
    public final JSONObject toJsonWithTime() {
        JSONObject json = null;
        try {
            // formattedTime is set as a side effect before buildJson runs, so a subclass can read
            // it there. If buildJson throws, null is returned.
            formattedTime = formatTime(createTime);
            json = buildJson();
        } catch (JSONException e) {
            LogUtils.logThrowable(e);
        }
        return json;
    }

    public abstract void fillJson(@NonNull JSONObject json) throws JSONException ;

    public abstract JSONObject buildJson() throws JSONException ;

    @NonNull
    public abstract String getTableName();

    public abstract String[] getColumns();

    /**
     * Creates the sql statement for table creation.
     * @return The SQL statement string or null to skip table creation for this type.
     */
    @Nullable
    public final String createTableSql() {
        // The columns come as flat name/type pairs, so the array length must be even. For
        // {"id","integer","name","text"} the loop builds "create table if not exists T(id
        // integer,name text," and the delete swaps the last comma for ")". A null array skips
        // table creation.
        String[] columns = getColumns();
        if (columns != null) {
            StringBuilder sql = new StringBuilder(128);
            sql.append("create table if not exists ").append(getTableName()).append("(");
            for (int index = 0, colCount = columns.length; index < colCount; index += 2) {
                sql.append(columns[index]).append(" ").append(columns[index + 1]).append(",");
            }
            sql.delete(sql.length() - 1, sql.length()).append(")");
            return sql.toString();
        } else {
            return null;
        }
    }

    public Event copy() {
        try {
            // Object.clone makes a shallow copy, so reference fields are shared with the source.
            return (Event) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.logThrowable(e);
            return null;
        }
    }

    @Override
    public Object clone() {
        // Delegates to copy so that both cloning paths behave the same.
        return copy();
    }

    @NonNull
    @Override
    public String toString() {
        if (LogUtils.loggingEnabled) {
            String name = getTableName();
            // The class name is appended only when it differs from the table name, ignoring case.
            if (!getClass().getSimpleName().equalsIgnoreCase(name)) {
                name += ", " + getClass().getSimpleName();
            }
            String sourceId;
            if (sessionId != null) {
                // The source id is the part of sessionId before its first "-": "abc-123" gives
                // "abc", an id with no dash gives the whole id, and a null id gives "-".
                // getSessionIdTag still prints "sid:null" in that case.
                final int sidBarIndex = sessionId.indexOf("-");
                sourceId = sidBarIndex >= 0 ? sessionId.substring(0, sidBarIndex) : sessionId;
            } else {
                sourceId = "-";
            }
            return "{" + name + ", "
                    + getSessionIdTag() + ", "
                    + sourceId + ", "
                    + createTime + "}";

        } else {
            return super.toString();
        }
    }

}
