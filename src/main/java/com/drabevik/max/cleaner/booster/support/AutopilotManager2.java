package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Brings up the autopilot framework and finds its parts: the models (stores), then the services
 * in their priority order. It also hands each config update to every part that takes them.
 */
public final class AutopilotManager2 implements AutopilotConfig2 {
    private static final AutopilotManager2 INSTANCE = new AutopilotManager2();

    /**
     * The bundled config, applied on the first start of each app version.
     */
    public static final String BUNDLED_CONFIG = "autopilot_config.json";

    public volatile Context context;
    public final List<Object> services = new CopyOnWriteArrayList<>();

    public static AutopilotManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * The first registered part of the given type, or null.
     */
    @Nullable
    public <T> T getService(Class<T> type) {
        for (Object service : services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /**
     * Runs once per application: a part whose open or initialize fails is left out.
     */
    public synchronized void init(Context context) {
        final Context app = context.getApplicationContext();
        if (this.context == app) {
            return;
        }
        this.context = app;
        services.clear();
        for (ConfigBase model : new ConfigBase[]{new TopicCaseDao(), new TopicMetaModelImpl(), new AutopilotConfigStore(),
                new TopicRecordStore(), new SampleStrategyStore(), new AbstractRuleProvider(), new TopicEventStore()}) {
            if (model.open(app)) {
                services.add(model);
            }
        }
        for (BaseService service : new BaseService[]{new PresentListenerRegistry(), new AutopilotService(),
                new TopicConfigServiceImpl(), new ConfigNotifier(), new PopupAlertService()}) {
            service.context = app;
            if (service.initialize()) {
                services.add(service);
            }
        }
        CountryCodeDetector.getInstance().init(app);
        TopicsCleaner.getInstance().init(app);
        applyBundledConfig(app);
        // Before the services start: the first config answer already reports to the event manager.
        AutopilotManager.getInstance().init(app);
        for (Object service : services) {
            if (service instanceof BaseService) {
                ((BaseService) service).start();
            }
        }
        getService(PresentListenerRegistry.class).addListener(new PresentListener() {
            @Override
            public void onPresent() {
                AutopilotManager.getInstance().onAppStart(app);
                getService(AutopilotConfig.class).incrementLaunchCount();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void applyBundledConfig(Context app) {
        int version = 1;
        try {
            version = Math.max(1, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (AutopilotPrefs.getAutoPilotConfigVersion(app) == version) {
            return;
        }
        JsonObject config = JsonUtils.readJsonFromAssets(app, BUNDLED_CONFIG);
        TopicRecordStore records = getService(TopicRecordStore.class);
        TopicSource topics = getService(TopicSource.class);
        new PilotConfigUpdater(app, records, topics, getService(DatabaseModel.class), this, config).upgradePilotConfig();
        new LocalCaseGenerator(app, records, getService(AutopilotConfig.class), this, topics, getService(RecommendItem.class), config)
                .generateLocalCases();
        AutopilotPrefs.setAutoPilotConfigVersion(app, version);
    }

    @Override
    public void onConfigUpdate(TopicConfig2 config) {
        for (Object service : services) {
            if (service instanceof AutopilotConfig2) {
                ((AutopilotConfig2) service).onConfigUpdate(config);
            }
        }
    }
}
