package com.drabevik.max.cleaner.booster.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The battery placements of the external contents: the phone starting to charge
 * (BatteryStatusChangedContent), the charger unplugged (BatteryDisconnectedContent) and the
 * battery's percent changing (BatteryLevelChangedContent). Each time it asks the contents of that
 * placement in registration order and shows the first eligible one. The contents are switched on by
 * ExternalContent.Battery.Enable, and a content shown here counts as an external content shown.
 */
public class BatteryExternalContentManager {
    public static final List<Object> contents = new CopyOnWriteArrayList<>();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static int lastLevel = -1;

    /** Registers the contents and listens to the battery. */
    public static void start(Context context, Object... batteryContents) {
        contents.addAll(Arrays.asList(batteryContents));
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBatteryEvent(intent);
            }
        }, filter);
    }

    public static void onBatteryEvent(Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            offer(of(BatteryStatusChangedContent.class), (content, result) -> content.checkBatteryStatusChangedContent(result::accept),
                    BatteryStatusChangedContent::showBatteryStatusChangedContent);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            offer(of(BatteryDisconnectedContent.class), (content, result) -> content.checkBatteryDisconnectedContent(result::accept),
                    BatteryDisconnectedContent::showBatteryDisconnectedContent);
        } else {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int level = scale <= 0 ? -1 : intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / scale;
            int last = lastLevel;
            lastLevel = level;
            if (last >= 0 && level >= 0 && level != last) {
                offer(of(BatteryLevelChangedContent.class), (content, result) -> content.checkBatteryLevelChangedContent(level, last, result::accept),
                        content -> content.showBatteryLevelChangedContent(level, last));
            }
        }
    }

    public static boolean isContentEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "Enable");
    }

    public static void onContentShown() {
        ExternalContentController.markContentShown();
    }

    private static <T> Iterator<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object content : contents) {
            if (type.isInstance(content)) {
                found.add(type.cast(content));
            }
        }
        return found.iterator();
    }

    /** Checks may answer later, on any thread; the answer is taken on the main thread. */
    private static <T> void offer(Iterator<T> iterator, BiConsumer<T, Consumer<Boolean>> check, Consumer<T> show) {
        if (!iterator.hasNext()) {
            return;
        }
        T content = iterator.next();
        check.accept(content, eligible -> handler.post(() -> {
            if (eligible) {
                show.accept(content);
            } else {
                offer(iterator, check, show);
            }
        }));
    }
}
