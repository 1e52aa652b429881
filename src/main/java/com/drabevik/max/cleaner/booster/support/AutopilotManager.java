/*
 * Builds analytics events and queues them for upload through an EventManager, using services that
 * init looks up from AutopilotManager2. isDisabled only tests eventSender, and init creates it
 * after every service check passes, so each reporting method does nothing until init fully
 * succeeds. App events travel through recordEvent, getTopicParams, uploadCases and buildEventJson,
 * then reach eventSender.addEvent; topic events go through logTopicEventInternal into the same
 * buildEventJson. A fake close is not queued but cached in AutopilotPrefs under the name
 * main_app_close. The next init queues that cached event, unless a real main_app_close arrives
 * first and clears it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AutopilotManager {
    /**
     * Seven of these fields are filled from AutopilotManager2 in init, which stops at the first
     * missing one, so some may be set while eventSender is still null; eventSender is only created
     * once all seven are non-null.
     */
    public AutopilotConfig settings;
    public EventManager eventSender;
    public TopicSource topicStore;
    public TopicRecordStore caseMetaStore;
    public TopicEventStore topicEventStore;
    public ConfigProvider sampleChecker;
    public PresentListenerRegistry sessionTracker;
    public AbstractRuleProvider caseStore;

    public AutopilotManager() {
    }

    public static AutopilotManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call; JVM class initialization runs that once even when threads race.
     */
    public static class InstanceHolder {

        public static AutopilotManager get() {
            return INSTANCE;
        }

        public static final AutopilotManager INSTANCE = new AutopilotManager();
    }


    /**
     * Each lookup returns early on null, leaving the manager disabled. RecommendItem is held only
     * long enough to pass to EventManager. eventSender and the close listeners must come after
     * every check.
     */
    public void init(final Context context) {
        settings = AutopilotManager2.getInstance().getService(AutopilotConfig.class);
        if (settings == null) {
            return;
        }
        topicStore = AutopilotManager2.getInstance().getService(TopicSource.class);
        if (topicStore == null) {
            return;
        }
        caseMetaStore = AutopilotManager2.getInstance().getService(TopicRecordStore.class);
        if (caseMetaStore == null) {
            return;
        }
        topicEventStore = AutopilotManager2.getInstance().getService(TopicEventStore.class);
        if (topicEventStore == null) {
            return;
        }
        sampleChecker = AutopilotManager2.getInstance().getService(ConfigProvider.class);
        if (sampleChecker == null) {
            return;
        }
        RecommendItem recommendItem = AutopilotManager2.getInstance().getService(RecommendItem.class);
        if (recommendItem == null) {
            return;
        }
        caseStore = AutopilotManager2.getInstance().getService(AbstractRuleProvider.class);
        if (caseStore == null) {
            return;
        }
        sessionTracker = AutopilotManager2.getInstance().getService(PresentListenerRegistry.class);
        if (sessionTracker == null) {
            return;
        }
        eventSender = new EventManager(context, sampleChecker, settings, recommendItem);


        // The real-close listener ignores the supplied duration, because reportAppClose reads it
        // from sessionTracker; both listeners keep the context given to init.
        sessionTracker.addAppCloseListener(new AppCloseListener() {
            @Override
            public void onAppClose(long duration) {
                AutopilotManager.this.onAppClose(context);
            }
        });
        sessionTracker.addFakeAppCloseListener(new FakeAppCloseListener() {
            @Override
            public void onFakeAppClose(long duration) {
                reportFakeAppClose(context, duration);
            }
        });
        // Runs last, once eventSender exists, so a fake close cached by an earlier run is queued
        // before eventSender.onSdkInit.
        startUploadCheck(context);
    }

    /**
     * Before init succeeds there is no eventSender, and the flag is dropped rather than
     * remembered.
     */
    public void setUploadEnabled(boolean enable) {
        if (eventSender != null) {
            eventSender.notifyInitialCompleted(enable);
        }
    }

    public void onAppStart(final Context context) {
        if (isDisabled()) {
            return;
        }
        if (AutopilotEnv.isDebugEnv(context) && settings != null) {
            // The launch state is read on a pool thread and the toast is posted back to the main
            // looper; substring(0, 2) assumes the device id has at least two characters.
            ThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    String deviceId = settings.getLaunchState().getDeviceId();
                    final String firstTwoChars = deviceId.substring(0, 2);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "device_id\u524d\u4e24\u4f4d\u4e3a: " + firstTwoChars + "...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        reportAppOpen(context);
    }

    public void activate(final Context context) {
        activateFrom(context, false);
    }

    /**
     * needCache only changes the debug log text. The day flag is checked first but set only after
     * reportEvent, so it is still unset while the active event is built; that is why
     * buildEventJson must skip activateFrom for that name.
     */
    public void activateFrom(Context context, boolean needCache) {
        DebugLog2.logDebugTagged("Autopilot-Active", needCache ? "active by Framework" : "active by EventManager ");
        if (AutopilotPrefs.isLogActiveToday(context)) {
            return;
        }
        reportEvent(context, "active", null);
        AutopilotPrefs.setLogActiveToday(context);
    }

    public void logTopicEvent(final Context context, final String topicId, final String topicEventName,
                              final Double value, final String objId, final Map<String, String> params) {
        logTopicEventInternal(context, topicId, topicEventName, value, objId, params);
    }

    /**
     * The name "test" exempts this call from the debug warning about a missing object id on object
     * topics.
     */
    public void logTestEvent(Context context, String topicId) {
        logTopicEvent(context, topicId, "test", null, null, null);
    }

    public final void reportAppOpen(Context context) {
        reportEvent(context, "main_app_open", null);
        if (AutopilotEnv.isDebugEnv(context) && settings != null) {
            SdkConfig sdkConfig = settings.getLaunchState();
            if (sdkConfig.getGdprConsentStatus() != 0) {
                DebugLog2.logDebugTagged("Autopilot-GDPR", "result - " + sdkConfig.getGdprConsentStatus());
                DebugLog2.logDebugTagged("Autopilot-GDPR", "country - " + CountryCodeDetector.getInstance().getCountryCode());
            }
        }
    }

    public void reportEvent(Context context, String name, Double value) {
        if (isDisabled()) {
            return;
        }
        recordEvent(context, name, value, null);
        // The close event is recorded before the session is cleared, so buildEventJson still
        // writes the ending session's id as sid.
        if (TextUtils.equals(name, "main_app_close")) {
            sessionTracker.clearSession();
            eventSender.onSessionEnd();
        }
    }

    public void reportAdNetwork(Context context, String name, String network) {
        if (isDisabled()) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_network", network);
        // The network goes in as the extension, which buildEventJson merges at the top level of
        // the event rather than inside data.
        recordEvent(context, name, null, jsonObject);
    }

    public void reportAdShow(Context context) {
        reportEvent(context, "ad_show", null);
    }

    public void setCommonParams(Map<String, String> params) {
        if (eventSender != null) {
            eventSender.submitCaseIds(params);
        }
    }

    public final void reportFakeAppClose(Context context, long duration) {
        if (isDisabled()) {
            return;
        }
        // The duration is divided by 1000 as a double, so 2500 becomes 2.5; on the install day
        // eventSender gets onEnterBackgroundUpload before onEnterBackground.
        reportEvent(context, "fake_main_app_close", duration / 1000.);
        if (AutopilotPrefs.isInstalledToday(context)) {
            eventSender.onEnterBackgroundUpload();
        }
        eventSender.onEnterBackground();
    }

    public final void reportAppClose(Context context) {
        double duration = sessionTracker.getSessionDuration();
        // A zero session duration becomes null, so the event then carries no val field.
        reportEvent(context, "main_app_close", duration == 0 ? null : duration);
        if (AutopilotEnv.isDebugEnv(context) && settings != null) {
            SdkConfig sdkConfig = settings.getLaunchState();
            if (sdkConfig.getGdprConsentStatus() != 0) {
                DebugLog2.logDebugTagged("Autopilot-GDPR", "result - " + sdkConfig.getGdprConsentStatus());
                DebugLog2.logDebugTagged("Autopilot-GDPR", "country - " + CountryCodeDetector.getInstance().getCountryCode());
            }
        }
    }

    public final void startUploadCheck(Context context) {
        if (isDisabled()) {
            return;
        }
        // This JSON was already built by buildEventJson, so it is wrapped and queued as is, then
        // cleared so a later init does not send it again.
        JsonObject cachedFakeAppCloseEvent = AutopilotPrefs.getCachedFakeMainAppClose(context);
        if (cachedFakeAppCloseEvent != null) {
            eventSender.addEvent(createEventPacket(cachedFakeAppCloseEvent));
            //reset
            AutopilotPrefs.setCachedFakeMainAppClose(context, null);
        }
        eventSender.onSdkInit();
    }

    public final void onAppClose(Context context) {
        reportAppClose(context);
    }

    /**
     * Returns null when disabled, when the GDPR consent was declined (2), or for a user who
     * upgraded from an app version without autopilot. In the last two cases the
     * queued events are deleted instead. Callers must handle null.
     */
    public final JsonObject buildEventJson(Context context, @NonNull String eventName,
                                           Double eventValue, JsonObject data, JsonObject ext, boolean object) {
        if (isDisabled()) {
            return null;
        }
        SdkConfig sdkConfig = settings.getLaunchState();
        if (sdkConfig.getGdprConsentStatus() == 2 || sdkConfig.isUpgradeFromAppVersionWithoutAutopilot()) {
            EventDbHelper eventDbHelper = new EventDbHelper(context);
            eventDbHelper.clearAllEvents();
            return null;
        }
        // The name is trimmed before the active check and before it is stored, so " active "
        // counts as active.
        eventName = eventName.trim();
        // activateFrom reports an active event that comes back through here; skipping it for that
        // name stops the recursion.
        if (!TextUtils.equals(eventName, "active")) {
            activateFrom(context, false);
        }
        // isNewInitialUser gets the object flag, which the shown callers set only for OBJECTS
        // topic events; needToFix is written only when the result is true.
        boolean needFixState = sdkConfig.isNewInitialUser(object);
        DebugLog2.logDebugTagged("Autopilot-Event", "isNeedFixState:" + needFixState);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", UUID.randomUUID().toString());
        jsonObject.addProperty("name", eventName);
        jsonObject.addProperty("ts", AutopilotPrefs.getServerTime(context));

        // sid is left out when sessionTracker has no current session id.
        String eventGroupId = sessionTracker.getSessionId();
        if (!TextUtils.isEmpty(eventGroupId)) {
            jsonObject.addProperty("sid", eventGroupId);
        }
        if (eventValue != null) {
            jsonObject.addProperty("val", eventValue);
        }
        if (needFixState) {
            jsonObject.addProperty("needToFix", true);
        }
        //data
        JsonObject dataCopy = new JsonObject();
        // The caller's object is not placed in the event itself, but its elements are shared
        // rather than deep-copied.
        if (data != null) {
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                dataCopy.add(entry.getKey(), entry.getValue());
            }
        }
        jsonObject.add("data", dataCopy);
        // ext entries are added after the fixed fields, and Gson's add replaces a member of the
        // same name, so an ext key such as ts or data overrides it.
        if (ext != null) {
            for (Map.Entry<String, JsonElement> eObj : ext.entrySet()) {
                jsonObject.add(eObj.getKey(), eObj.getValue());
            }
        }

        return jsonObject;
    }

    /**
     * The event is dropped, with a log, when the topic has no case record or no metadata. Outside
     * debug builds, unknown parameter keys are dropped silently and an objId on a non-object topic
     * is ignored.
     */
    public final void logTopicEventInternal(final Context context, String topicId, String eventName, Double eventValue, String objId, Map<String, String> params) {
        if (isDisabled()) {
            return;
        }
        ResourceDescriptor topicMeta = topicStore.getTopicMeta(topicId);
        KeyValueEntry caseDescriptor = caseMetaStore.getRecord(topicId);
        if (caseDescriptor == null) {
            Logger2.logWarn(context, "currentCase is null");
            return;
        }
        if (topicMeta == null) {
            Logger2.logInfo(context, "topicMeta is null");
            return;
        }
        // The event passes if a feature variant exists for this topic and event; otherwise the
        // case value must be non-empty and not unsampled.
        if (!sampleChecker.hasFeatureVariant(topicId, eventName) && (TextUtils.isEmpty(caseDescriptor.getValue()) || SamplingUtils.isUnsampled(caseDescriptor.getValue()))) {
            DebugLog2.logDebugTagged("Autopilot-Event", "NoSampleUser does not upload app_event with empty case_id");
            return;
        }
        JsonObject dataJson = new JsonObject();
        String tpId = topicMeta.getTopicId();
        if (!TextUtils.isEmpty(tpId)) {
            dataJson.addProperty("tp_id", tpId);
        } else {
            Logger2.logWarn(context, "topic_id not found");
        }
        TopicType topicType = topicMeta.getTopicType();
        dataJson.addProperty("tp_type", topicType.getValue());
        boolean isObjectsTopic = (topicType == TopicType.OBJECTS);
        TopicParams topicParams = topicMeta.getTopicParams();
        // These debug-only checks only log, except that a missing event meta returns and drops the
        // event, which release builds never do.
        if (AutopilotEnv.isDebugEnv(context)) {
            TopicDescriptor topicEventMeta = topicEventStore.getTopicEventMeta(topicId);
            if (topicEventMeta == null) {
                Logger2.logInfo(context, "topicEventMeta is null");
                return;
            }
            checkTopicEvent(context, eventName, topicEventMeta);
            String invalidKey = "";
            boolean haveInvalidParams = false;
            if (topicParams != null && params != null && params.size() > 0) {
                invalidKey = "";
                for (String key : params.keySet()) {
                    if (topicParams.indexOf(key) == -1) {
                        invalidKey = key;
                        haveInvalidParams = true;
                        break;
                    }
                }
            }
            Logger2.logAssert(context, !haveInvalidParams, "LogTopicEvent Error:  TopicID:" + topicId + "invalidParams:" + invalidKey + " not found");
            if (isObjectsTopic && TextUtils.isEmpty(objId) && !"test".equals(eventName)) {
                Logger2.logWarn(context, "LogTopicEvent Error:  ObjectsTopicID: " + topicId + " objectId not found");
            }
            if (!isObjectsTopic && !TextUtils.isEmpty(objId)) {
                Logger2.logWarn(context, "LogTopicEvent Error:  topicId:" + topicId + " should not have objectId");
            }
        }
        // obj_ids is a one-element array, sent only for OBJECTS topics.
        if (isObjectsTopic && !TextUtils.isEmpty(objId)) {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(objId);
            dataJson.add("obj_ids", jsonArray);
        }
        if (params != null && params.size() > 0 && topicParams != null) {
            JsonObject paramsJson = new JsonObject();
            paramsJson.addProperty("ver", topicParams.getVersion());
            JsonObject valsJson = new JsonObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Parameters are sent by their position in topicParams: with params {color=red}
                // and indexOf("color") equal to 3, vals becomes {"3":"red"} next to ver.
                int index = topicParams.indexOf(entry.getKey());
                if (index != -1) {
                    valsJson.addProperty(String.valueOf(index), entry.getValue());
                }
            }
            paramsJson.add("vals", valsJson);
            dataJson.add("params", paramsJson);
        }
        String caseId = caseDescriptor.getValue();
        if (!TextUtils.isEmpty(caseId)) {
            dataJson.addProperty("ca_id", caseId);
        }
        // No ext is passed, and isObjectsTopic becomes buildEventJson's object flag.
        JsonObject topicEventJson = buildEventJson(context, eventName, eventValue, dataJson, null, isObjectsTopic);
        if (topicEventJson != null) {
            eventSender.addEvent(createEventPacket(topicEventJson));
        }
    }

    /**
     * Only asserts through Logger2; the event goes on either way.
     */
    public final void checkTopicEvent(Context context, String topicEventName, @NonNull TopicDescriptor topicDescriptor) {
        Logger2.logAssert(context, topicDescriptor.getEventNames().contains(topicEventName), "LogTopicEvent Error:  TopicID: " + topicDescriptor.getTopicId() + " TopicEventName:" + topicEventName + " not found");
    }

    public final boolean isDisabled() {
        return eventSender == null;
    }

    /**
     * The shown callers check isDisabled first, so settings is set here. A fake close is looked up
     * under main_app_close's cases, so it carries the same case ids as a real close.
     */
    public final void recordEvent(Context context, @NonNull String eventName, Double eventValue, JsonObject extension) {
        settings.recordEventName(eventName);
        // A real close replaces any fake close cached earlier.
        if (eventName.equals("main_app_close")) {
            //reset
            AutopilotPrefs.setCachedFakeMainAppClose(context, null);
        }
        Map<String, String> caseDescriptors;
        if (eventName.equals("fake_main_app_close")) {
            caseDescriptors = getTopicParams("main_app_close");
        } else {
            caseDescriptors = getTopicParams(eventName);
        }
        uploadCases(context, eventName, eventValue, caseDescriptors, extension);
    }

    /**
     * Pairs each event with the launch state current when the packet is made.
     */
    public final EventRecord createEventPacket(JsonObject event) {
        return new EventRecord(event, settings.getLaunchState());
    }

    /**
     * Builds the shared case list for an app event. isValid is whether the event name, or
     * main_app_close for a fake close, is a sampled feature; without it, unsampled case ids are
     * dropped.
     */
    public final void uploadCases(Context context, @NonNull String eventName, Double value, @NonNull Map<String, String> caseDescriptors, JsonObject data) {
        if (isDisabled()) {
            return;
        }
        JsonObject globalContext = new JsonObject();
        List<String> testids = new ArrayList<>();
        List<String> topictypes = new ArrayList<>();
        boolean isValid = false;
        if (eventName.equals("fake_main_app_close")) {
            isValid = sampleChecker.hasFeature("main_app_close");
        } else {
            isValid = sampleChecker.hasFeature(eventName);
        }
        for (Map.Entry<String, String> d : caseDescriptors.entrySet()) {
            String testId = d.getValue();
            if (!isValid && SamplingUtils.isUnsampled(testId)) {
                continue;
            }
            // Each case id counts once even when several topics share it, and its topic type is
            // added only when the topic still has metadata.
            if (testids.contains(testId)) {
                continue;
            }
            if (testids.add(testId)) {
                ResourceDescriptor resourceDescriptor = topicStore.getTopicMeta(d.getKey());
                if (resourceDescriptor != null) {
                    TopicType topicType = resourceDescriptor.getTopicType();
                    topictypes.add(topicType.getValue());
                } else {
                    Logger2.logInfo(context, "process event current case contains archived topic, topicId = " + d.getKey());
                }
            }
        }
        // With no case and no feature, nothing is sent.
        if (testids.size() == 0 && !isValid) {
            DebugLog2.logDebugTagged("Autopilot-Event", "NoSampleUser does not upload app_event with empty cases");
            return;
        }
        if (testids.size() > 0) {
            globalContext.add("cases", JsonUtils.toJsonArray(testids));
        }
        // tp_types is sent only when at least one type is one_time or rtot_popup, and then as the
        // full list: types [one_time, objects] are both sent.
        if (topictypes.size() > 0 && containsAny(topictypes, Arrays.asList("one_time", "rtot_popup"))) {
            globalContext.add("tp_types", JsonUtils.toJsonArray(topictypes));
        }
        // A fake close is built as main_app_close and cached instead of queued; when
        // buildEventJson returns null, the cache is cleared.
        if (eventName.equals("fake_main_app_close")) {
            AutopilotPrefs.setCachedFakeMainAppClose(context, buildEventJson(context, "main_app_close", value, globalContext, data, false));
        } else {
            JsonObject eventJson = buildEventJson(context, eventName, value, globalContext, data, false);
            if (eventJson != null) {
                eventSender.addEvent(createEventPacket(eventJson));
            }
        }
    }

    /**
     * Maps each case key to its case id for the rule that matches the event name; uploadCases uses
     * the keys as topic ids. Empty values are skipped, and a missing caseStore or rule gives an
     * empty map, never null.
     */
    @NonNull
    public final Map<String, String> getTopicParams(String eventName) {
        Map<String, String> testIdMap = new HashMap<>();
        if (caseStore == null) {
            return testIdMap;
        }
        AppEventTopic appEventTopic = caseStore.findRule(eventName);
        if (appEventTopic == null) {
            return testIdMap;
        }
        List<String> topicIds = appEventTopic.getCaseIds();
        List<KeyValueEntry> caseList = caseMetaStore.getRecords(topicIds);
        for (KeyValueEntry immutableCase : caseList) {
            if (!TextUtils.isEmpty(immutableCase.getValue())) {
                testIdMap.put(immutableCase.getKey(), immutableCase.getValue());
            }
        }
        return testIdMap;
    }

    /**
     * 判断两个list中是否存在相同的元素
     *
     * @param names   原始list
     * @param targets 用于匹配的list
     * @return 存在相同元素返回true，反之false
     */
    public static boolean containsAny(List<String> names, List<String> targets) {
        for (String name : names) {
            // Null or empty names are skipped; contains compares with equals, so intern() does not
            // change the result.
            if (!TextUtils.isEmpty(name) && targets.contains(name.intern())) {
                return true;
            }
        }
        return false;
    }

}
