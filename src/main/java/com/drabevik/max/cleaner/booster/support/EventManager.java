/*
 * Stores analytic event records in SQLite and uploads them in batches over HTTP, with all database
 * and upload decisions made on one HandlerThread. The public entry points only post messages to
 * the handler. The handler inserts records and starts an upload when a record is one-time or when
 * a stream holds 20 events. Normal and one-time events form two streams with separate URLs and
 * pending lists. Unfixed events get a server-corrected "ts", are sorted by partitionEvents into
 * records to upload and records to delete, and are then sent. Each request removes its records
 * from the pending list when it finishes, and deletes them from the database if the request
 * succeeded.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {
    // 一次至多发 20 个事件
    // 事件超过 BATCH_COUNT 则立即上传
    private static final int BATCH_COUNT = 20;
    public EventDbHelper dbHelper;
    public TaskDispatcher taskDispatcher;
    public Handler handler;
    public final ConfigProvider configProvider;
    public final AutopilotConfig autopilotConfig;
    public final RecommendItem recommendItem;

    /**
     * These lists hold records sent but not yet answered. They are added in sendUploadRequest,
     * removed in both callbacks, and handed to the database reads. Because they are copy-on-write,
     * readers can iterate them while the callbacks change them.
     */
    public List<EventRecord> pendingEvents = new CopyOnWriteArrayList<>();
    public List<EventRecord> pendingOneTimeEvents = new CopyOnWriteArrayList<>();

    public Context context;

    public EventManager(Context context, @NonNull ConfigProvider configProvider,
                 @NonNull AutopilotConfig config, @NonNull RecommendItem recommendItem) {
        // The application context is kept so the manager does not hold on to a shorter-lived
        // Context.
        this.context = context.getApplicationContext();
        this.autopilotConfig = config;
        this.recommendItem = recommendItem;
        this.configProvider = configProvider;
        dbHelper = new EventDbHelper(this.context);
        taskDispatcher = new TaskDispatcher(Runtime.getRuntime().availableProcessors());

        // One looper handles every message in order, so inserts, counts, fixes and batching never
        // run at the same time as each other.
        final HandlerThread thread = new HandlerThread("AutopilotUploadThread");
        thread.setUncaughtExceptionHandler(new BackgroundExecutor.ExceptionHandler());
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // Message codes: 1 inserts a record; 2 (immediate) and 4 (delayed) upload
                    // fixed normal events and then fix the rest; 3 only fixes normal events; 5
                    // does both steps for the one-time stream; 6 only fixes one-time events; 7
                    // remaps case ids.
                    switch (msg.what) {
                        case 1:
                            EventRecord record = (EventRecord) msg.obj;
                            JsonObject event = record.json;
                            String oneTimeSrc = null;
                            // A record can opt out of the one-time check through its
                            // skipOneTimeCheck flag.
                            if (!record.skipOneTimeCheck && isOneTimeUploadNeeded(event)) {
                                oneTimeSrc = "one_time";
                            }
                            if (AutopilotEnv.isDebugEnv(EventManager.this.context)) {
                                SdkConfig debugConfig = ((EventRecord) msg.obj).userProperty;
                                String debugConfigStr = debugConfig != null ? JsonUtils.formatJson(debugConfig.toString()) : "";
                                DebugLog2.logDebugTagged("Autopilot-Event", "Insert a event into DB: " + JsonUtils.toFormattedString(event) + " \n" +
                                        "User Property: " + debugConfigStr);
                            }
                            EventManager.this.dbHelper.insertEvent(record);

                            // When the stored normal events reach 20, the reason becomes
                            // "storage_20" in place of "one_time". For example, 19 stored events
                            // plus this insert gives 20.
                            if (EventManager.this.dbHelper.getEventCount(false) >= BATCH_COUNT) {
                                oneTimeSrc = "storage_20";
                            }
                            if (!TextUtils.isEmpty(oneTimeSrc)) {
                                EventManager.this.scheduleUpload(oneTimeSrc);
                            }
                            String grMsg = null;
                            // The one-time stream is counted separately and, at 20 or more events,
                            // triggers message 5 rather than scheduleUpload.
                            if (EventManager.this.dbHelper.getEventCount(true) >= BATCH_COUNT) {
                                grMsg = "storage_20";
                            }
                            if (!TextUtils.isEmpty(grMsg)) {
                                EventManager.this.requestFixAndUpload(grMsg);
                            }
                            return false;
                        case 2:
                        case 4:
                            String src = (String) msg.obj;
                            // Normal events that are already fixed are sent first, then the
                            // unfixed ones are fixed and sent.
                            uploadEvents(EventManager.this.dbHelper.getNotFixedEvents(EventManager.this
                                    .pendingEvents, false), src, false);
                            fixAndUploadEvents(src, false);
                            break;
                        case 3:
                            fixAndUploadEvents((String) msg.obj, false);
                            break;
                        case 5:
                            String src_oneTime = (String) msg.obj;
                            uploadEvents(EventManager.this.dbHelper.getNotFixedEvents(EventManager.this
                                    .pendingOneTimeEvents, true), src_oneTime, true);
                            fixAndUploadEvents(src_oneTime, true);
                            break;

                        case 6:
                            String src_oneTime2 = (String) msg.obj;
                            fixAndUploadEvents(src_oneTime2, true);
                            break;

                        case 7:
                            Map<String, String> map = (Map<String, String>) msg.obj;
                            replaceCaseIds(map);
                            break;
                    }
                } catch (SQLiteFullException t) {
                    DebugLog2.logErrorTagged("ThreadSwitcher", "throw a SQLiteFullException e = " + t.getMessage());
                }
                return false;
            }
        });

        // Trimming runs on a pool thread, outside the serial handler thread.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                EventManager.this.dbHelper.trimUserPropertyHistory();
            }
        });
    }

    @NonNull
    public static String getEventName(EventRecord eventRecord) {
        return JsonUtils.getString(eventRecord.json, "name");
    }

    public final void replaceCaseIds(Map<String, String> remap) {
        // This runs on the handler thread through message 7. It loads every normal-stream event,
        // rewrites ids in its JSON and writes all of them back.
        List<EventRecord> eventRecords = dbHelper.getAllEvents(false);
        for (EventRecord record : eventRecords) {
            replaceCasesInEvent(record.json, remap);
        }
        dbHelper.updateEvents(eventRecords);
    }

    public final void replaceCasesInEvent(JsonObject event, Map<String, String> remap) {
        JsonObject data = event.getAsJsonObject("data");
        if (data == null) {
            return;
        }
        // Only the first key present, in the order cases, case_id, ca_id, is rewritten. Ids with
        // no non-empty mapping stay as they are; for example, cases ["a","b"] with {a→x} becomes
        // ["x","b"].
        if (data.has("cases")) {
            JsonArray cases = data.getAsJsonArray("cases");
            for (int i = 0; i < cases.size(); i++) {
                JsonElement elem = cases.get(i);
                String originId = elem.getAsString();
                String caseId = remap.get(originId);
                if (!TextUtils.isEmpty(caseId)) {
                    cases.set(i, new JsonPrimitive(caseId));
                }
            }
        } else if (data.has("case_id")) {
            JsonElement elem = data.get("case_id");
            String originId = elem.getAsString();
            String caseId = remap.get(originId);
            if (!TextUtils.isEmpty(caseId)) {
                data.addProperty("case_id", caseId);
            }
        } else if (data.has("ca_id")) {
            JsonElement elem = data.get("ca_id");
            String originId = elem.getAsString();
            String caseId = remap.get(originId);
            if (!TextUtils.isEmpty(caseId)) {
                data.addProperty("ca_id", caseId);
            }
        }
    }

    public final boolean isOneTimeUploadNeeded(@NonNull JsonObject event) {
        JsonObject jsonData = JsonUtils.getJsonObject(event, "data");
        final String uploadType = JsonUtils.getString(jsonData, "tp_type");
        final String caseId = JsonUtils.getString(jsonData, "ca_id");
        JsonArray caseIdsArray = JsonUtils.getJsonArray(jsonData, "cases");
        JsonArray uploadTypeArray = JsonUtils.getJsonArray(jsonData, "tp_types");
        // The event is one-time when a single "tp_type" of "one_time" comes with an unfinished
        // "ca_id".
        if ("one_time".equals(uploadType) && !TextUtils.isEmpty(caseId) && !CaseStatus.isFinished(caseId)) {
            return true;
        }
        // Otherwise "tp_types" and "cases" are treated as parallel arrays. With tp_types
        // ["normal","one_time"] and cases ["c1","c2"], only c2 is checked.
        if (uploadTypeArray != null && caseIdsArray != null) {
            for (int i = 0; i < uploadTypeArray.size(); i++) {
                if ("one_time".equals(JsonUtils.getStringAt(uploadTypeArray, i))) {
                    String caseid_current = JsonUtils.getStringAt(caseIdsArray, i);
                    if (!TextUtils.isEmpty(caseid_current) && !CaseStatus.isFinished(caseid_current)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void notifyInitialCompleted(boolean oneTimeUploadEnabled) {
        // This only runs the fix step, choosing the one-time stream (6) or the normal stream (3).
        handler.sendMessage(handler.obtainMessage(oneTimeUploadEnabled ? 6 : 3, "initial_completed"));
    }

    public final void addToPending(List<EventRecord> events, boolean isOneTime) {
        List<EventRecord> pendingList = isOneTime ? pendingOneTimeEvents : pendingEvents;
        pendingList.addAll(events);
    }

    public final void removeFromPending(boolean isOneTime, List<EventRecord> events) {
        List<EventRecord> pendingList = isOneTime ? pendingOneTimeEvents : pendingEvents;
        pendingList.removeAll(events);
    }

    public final void partitionEvents(
            List<EventRecord> needFixEvents,
            List<EventRecord> readyEvents,
            List<EventRecord> needDeleteEvents) {
        // The needFix list is split into ready and delete lists. Records without a "data" object
        // go into neither list, so they are neither deleted nor updated.
        for (EventRecord eventRecord : needFixEvents) {
            JsonObject data = eventRecord.json.getAsJsonObject("data");
            if (data == null) {
                continue;
            }
            boolean canUpload = false;
            if (data.has("topic_id")) {
                String topic = JsonUtils.getString(data, "topic_id");
                String event = getEventName(eventRecord);
                // A feature variant for the topic and event name lets the record be uploaded.
                // Otherwise its "case_id" (or "ca_id" in the tp_id branch below) must be non-empty
                // and unfinished.
                boolean whiteList = configProvider.hasFeatureVariant(topic, event);
                if (whiteList) {
                    canUpload = true;
                } else {
                    String ca_id = JsonUtils.getString(data, "case_id");
                    canUpload = !TextUtils.isEmpty(ca_id) && !CaseStatus.isFinished(ca_id);
                }

            } else if (data.has("tp_id")) {
                String topic = JsonUtils.getString(data, "tp_id");
                String event = getEventName(eventRecord);
                boolean whiteList = configProvider.hasFeatureVariant(topic, event);
                if (whiteList) {
                    canUpload = true;
                } else {
                    String ca_id = JsonUtils.getString(data, "ca_id");
                    canUpload = !TextUtils.isEmpty(ca_id) && !CaseStatus.isFinished(ca_id);
                }

            } else {
                String event = getEventName(eventRecord);
                boolean whiteList = configProvider.hasFeature(event);
                if (whiteList) {
                    canUpload = true;
                } else {
                    if (data.has("cases")) {
                        JsonArray caIds = data.getAsJsonArray("cases");
                        Iterator<JsonElement> iterator = caIds.iterator();
                        // Empty or finished ids are removed from the record's own JSON, and the
                        // record is kept only if some id remains. That trimmed list is what
                        // updateEventJson later saves.
                        while (iterator.hasNext()) {
                            String ca_id = iterator.next().getAsString();
                            if (TextUtils.isEmpty(ca_id) || CaseStatus.isFinished(ca_id)) {
                                iterator.remove();
                            }
                        }
                        // Without a "cases" key and without the feature, canUpload stays false and
                        // the record is deleted.
                        canUpload = caIds.size() > 0;
                    }
                }
            }

            if (canUpload) {
                readyEvents.add(eventRecord);
            } else {
                needDeleteEvents.add(eventRecord);
            }
        }
    }

    public void addEvent(EventRecord eventRecord) {
        handler.sendMessage(handler.obtainMessage(1, eventRecord));
    }

    public final void scheduleUpload(String source) {
        // When upload immediately, remove all delayed upload messages
        handler.removeMessages(4);
        if (!source.equals("one_time")) {
            // Send immediately
            handler.sendMessage(handler.obtainMessage(2, source));
        } else {
            // Send a delayed msg
            handler.sendMessageDelayed(handler.obtainMessage(4, source), 200L);
        }
    }

    public void onSdkInit() {
        scheduleUpload("sdk_init");
    }

    public void onEnterBackground() {
        scheduleUpload("enter_bg");
    }

    public void onSessionEnd() {
        scheduleUpload("session_end");
    }

    public void submitCaseIds(Map<String, String> map) {
        handler.sendMessage(handler.obtainMessage(7, map));
    }

    public void onEnterBackgroundUpload() {
        requestFixAndUpload("enter_bg");
    }

    public final void requestFixAndUpload(String source) {
        // Message 5 uploads and fixes the one-time stream.
        handler.sendMessage(handler.obtainMessage(5, source));
    }

    @WorkerThread
    public final void fixAndUploadEvents(String source, boolean oneTime) {
        // if has permitted, skip fix events
        if (autopilotConfig.getLaunchState().isNewInitialUser(oneTime)) {
            return;
        }
        // The pending list that matches oneTime is passed.
        List<EventRecord> needFixEvents = dbHelper.getUnfixedEvents(oneTime ? pendingOneTimeEvents : pendingEvents, oneTime);
        if (needFixEvents.size() == 0) {
            return;
        }
        Logger2.logDebug("start fixNeedFixEventsAndUpload");

        for (EventRecord needFixEvent : needFixEvents) {
            long tsRef = needFixEvent.rawTime;
            // The server time offset is subtracted from the recorded raw time; for example,
            // rawTime 1000000 with offset 500 gives ts 999500.
            long ts = tsRef - AutopilotPrefs.getServerTimeOffset(context);
            needFixEvent.json.addProperty("ts", ts);
        }
        List<EventRecord> readyEvents = new ArrayList<>();
        List<EventRecord> needDeleteEvents = new ArrayList<>();
        partitionEvents(needFixEvents, readyEvents, needDeleteEvents);
        Logger2.logInfo("fix finished dispatchUpload");
        // delete those not whitelist
        dbHelper.deleteEvents(needDeleteEvents, oneTime);
        // The ready records' JSON is saved, with the "ts" and any trimmed case list, before
        // sending, so events that stay in the database keep their fixed form.
        dbHelper.updateEventJson(readyEvents, oneTime);
        // upload those whitelist
        uploadEvents(readyEvents, source, oneTime);
    }


    @WorkerThread
    public final void uploadEvents(List<EventRecord> events, String source, boolean isOneTime) {
        // Each guard returns without sending: an empty list, a consent status other than 1, the
        // upgrade flag, or an empty URL. The events stay in the database.
        if (events.size() == 0) {
            return;
        }
        SdkConfig config = autopilotConfig.getLaunchState();
        if (config.getGdprConsentStatus() != 1) {
            return;
        }
        if (config.isUpgradeFromAppVersionWithoutAutopilot()) {
            return;
        }
        // The one-time stream uses the action text as its URL, and the normal stream uses the
        // subtitle.
        String uploadUrl = isOneTime ? recommendItem.getActionText() : recommendItem.getSubtitle();
        Logger2.logInfo("Upload event url:" + uploadUrl);
        if (TextUtils.isEmpty(uploadUrl)) {
            Logger2.logDebug("getRemoteUploadUrl is Empty:" + uploadUrl);
            return;
        }

        // Batches hold at most BATCH_COUNT events that share the same user state
        List<EventRecord> records = new ArrayList<>();
        SdkConfig lastUserState = null;
        for (EventRecord e : events) {
            // A record whose non-null user property differs from the current batch's flushes that
            // batch and starts a new one. Records with a null property join the current batch. For
            // example, states A, A, B give the batches [A, A] and [B].
            if (lastUserState != null && e.userProperty != null && !lastUserState.equals(e.userProperty)) {
                sendUploadRequest(uploadUrl, lastUserState, records, source, isOneTime);
                lastUserState = e.userProperty;
                records = new ArrayList<>();
                records.add(e);
                continue;
            }
            if (lastUserState == null) {
                lastUserState = e.userProperty;
            }
            records.add(e);
            // A full batch resets lastUserState so the next record sets it again; 25 records with
            // the same state go out as 20 and then 5.
            if (records.size() >= BATCH_COUNT) {
                sendUploadRequest(uploadUrl, lastUserState, records, source, isOneTime);
                lastUserState = null;
                records = new ArrayList<>();
            }
        }
        if (records.size() > 0) {
            sendUploadRequest(uploadUrl, lastUserState, records, source, isOneTime);
        }
    }

    @WorkerThread
    public final void sendUploadRequest(String uploadUrl, final SdkConfig lastUserState, final List<EventRecord> records, final String requestReason, final boolean isOneTime) {
        JsonArray array = new JsonArray();
        // When every record in the batch had a null user property, the current launch state is
        // reported.
        SdkConfig reportingState = lastUserState == null ? this.autopilotConfig.getLaunchState() : lastUserState;
        SdkConfig provider = this.autopilotConfig.getLaunchState();
        JsonObject data = JsonUtils.buildAutopilotData(context, configProvider, provider, reportingState,
                reportingState.getCustomUserProperty().toJson(), isOneTime);
        for (EventRecord event : records) {
            try {
                JsonObject o = event.json;
                // "cid" is written into each record's JSON object in place.
                o.addProperty("cid", event.eventId);
                array.add(o);
            } catch (Throwable ignored) {
            }
        }

        JsonObject meta = new JsonObject();
        meta.addProperty("request_reason", requestReason);
        meta.addProperty("request_event_count", records.size());
        data.add("req_meta", meta);
        data.add("events", array);

        JSONObject jsonBody = null;
        try {
            // If the conversion fails, jsonBody stays null and the request is still sent with a
            // null body.
            jsonBody = new JSONObject(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The batch becomes pending before dispatch, and either callback removes it.
        addToPending(records, isOneTime);

        if (Logger2.verbose) {
            Logger2.logDebug("EventMgr.upload Json:" + JsonUtils.formatJson(data.toString()));
        }

        if (jsonBody != null) {
            DebugLog2.logDebugTagged("Autopilot-Submit", "request - " + JsonUtils.formatJson(jsonBody.toString()));
        }

        JsonRequest request = new JsonRequest(context, uploadUrl, HttpRequest.HttpMethod.POST, jsonBody);
        request.setCallback(new JsonRequest.Callback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Logger2.logInfo("EventMgr.uploadEvents onConnectionSuccess!");
                if (Logger2.verbose) {
                    Logger2.logDebug("uploadEvents bodyJson:" + JsonUtils.toFormattedString(jsonObject));
                }
                String metaCode = null;
                if (jsonObject.has("meta")) {
                    JsonObject meta = jsonObject.getAsJsonObject("meta");
                    if (meta.has("code")) {
                        metaCode = jsonObject.getAsJsonObject("meta").get("code").getAsString();
                    }
                }
                // Only a meta code of "200" deletes the batch. Any other code just clears pending,
                // leaving the records stored for a later upload.
                if (!TextUtils.isEmpty(metaCode)) {
                    if (TextUtils.equals("200", metaCode)) {
                        dbHelper.deleteEvents(records, isOneTime);
                    }
                }
                removeFromPending(isOneTime, records);
                if (DebugLog2.isEnabled()) {
                    for (EventRecord record : records) {
                        DebugLog2.logDebugTagged("Autopilot-Submit", "success - " + record.json.toString());
                    }
                }
            }

            @Override
            public void onFailure(ErrorResult error) {
                // Failure codes strictly between 200 and 300, such as 204, also count as delivered
                // and delete the batch.
                if (error.getCode() > 200 && error.getCode() < 300) {
                    dbHelper.deleteEvents(records, isOneTime);
                }
                removeFromPending(isOneTime, records);
                Logger2.logDebug("EventMgr.onConnectionFailed:" + error);
                DebugLog2.logDebugTagged("Autopilot-Submit", "failed - " + error);
            }
        });
        // The dispatcher was created with the processor count as its argument.
        taskDispatcher.addTask(request);
    }
}
