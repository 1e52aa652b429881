/*
 * Spins a snowflake while HSAppMemoryManager works on the selected packages; whichever of its
 * callbacks oo or o arrives calls onCooled, which opens the done page once the minimum time has
 * passed.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cools the CPU: stops the apps in EXTRA_KEY_SELECTED_APP_LIST while a snowflake turns for at least
 * MIN_COOL_MILLIS, records the cool-down as finished and opens the done page.
 */
public class CpuCoolDownActivity extends HSAppCompatActivity {
    public static final long MIN_COOL_MILLIS = 2000;

    public final Handler handler = new Handler();
    public ObjectAnimator snowAnimator;
    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_down);
        View snow = findViewById(R.id.cool_down_snow);
        snowAnimator = ObjectAnimator.ofFloat(snow, "rotation", 0f, 360f);
        snowAnimator.setDuration(1000);
        // One linear 1000 ms turn repeated forever, so the spins join without pauses until
        // onDestroy cancels it.
        snowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        snowAnimator.setInterpolator(new LinearInterpolator());
        snowAnimator.start();

        ArrayList<String> packages = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
        // A missing extra becomes an empty list, so the list passed on is empty and the event logs
        // AppNum 0.
        final List<String> selected = packages != null ? packages : new ArrayList<>();
        List<HSAppMemory> apps = new ArrayList<>();
        for (String packageName : selected) {
            apps.add(new HSAppMemory(packageName));
        }
        // Taken before the call, so the time the call takes counts toward MIN_COOL_MILLIS.
        startTime = System.currentTimeMillis();
        AnalyticsTracker.logEvent("CPU_CoolDown_Start", "AppNum", String.valueOf(apps.size()));
        HSAppMemoryManager.o().oo(apps, new HSAppMemoryManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void C(int processed, int total, HSAppMemory app) {
            }

            @Override
            public void oo(List<HSAppMemory> cooled, long size) {
                // Here every selected package is reported cooled, whatever list is passed in; in o
                // none are, so the done page counts 0 apps.
                onCooled(selected);
            }

            @Override
            public void o(int code, String message) {
                onCooled(new ArrayList<>());
            }
        });
    }

    public final void onCooled(List<String> cooled) {
        // Cleared before the delay, so the cool-down counts as finished even if the page closes
        // before the done page opens.
        CpuContentProvider.setCoolDownPending(false);
        CpuCoolerManager.getInstance().removeCooled(cooled);
        // Waits only for what is left of the minimum: 700 ms elapsed gives a 1300 ms wait, 2500 ms
        // elapsed gives 0.
        handler.postDelayed(() -> {
            // Skips the done page when the activity is already closing.
            if (isFinishing()) {
                return;
            }
            DonePageLauncher.launch(this, "CpuCooler", getString(R.string.cpu_cooler_title),
                    getString(R.string.cpu_cooled),
                    getResources().getQuantityString(R.plurals.cpu_cooled_apps, cooled.size(), cooled.size()));
            finish();
        }, Math.max(0, MIN_COOL_MILLIS - (System.currentTimeMillis() - startTime)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending done-page launch and stops the endless rotation once the page is gone.
        handler.removeCallbacksAndMessages(null);
        snowAnimator.cancel();
    }
}
