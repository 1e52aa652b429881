/*
 * A shake reaches start, which switches to the application context so the callbacks hold no
 * activity. boost installs a filter built by MemoryFilterFactory, then makes two chained
 * asynchronous calls. The list delivered to the first callback is handed to the second call, and
 * only that second callback records the boost time and opens FastBoostActivity. The from tag
 * travels in the intent as the page's source.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import com.bridazo.test.R;
import com.bridazo.test.module.fastboost.FastBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;

import java.util.List;

/**
 * The one-tap boost a shake starts: stops every running app the memory filter lets through, then shows
 * FastBoostActivity with the memory freed.
 */
public class ShakeBoostLauncher {
    public static void start(Context context) {
        boost(context.getApplicationContext(), "Shake");
    }

    public static void boost(final Context context, final String from) {
        HSAppMemoryManager.o().o0(MemoryFilterFactory.createFilter(false));
        HSAppMemoryManager.o().OO0(new MemoryCallback() {
            @Override
            public void oo(List<HSAppMemory> apps, long totalSize) {
                HSAppMemoryManager.o().oo(apps, new MemoryCallback() {
                    @Override
                    public void oo(List<HSAppMemory> cleaned, long freedSize) {
                        NormalBoostProvider.setLastBoostTime(System.currentTimeMillis());
                        Intent intent = new Intent(context, FastBoostActivity.class);
                        // The context is the application context when called from start, and
                        // starting an activity from a non-activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(FastBoostActivity.EXTRA_BOOST_TITLE, context.getString(R.string.phone_boost));
                        // The size is formatted as a short human-readable string; for example,
                        // 1536000 bytes shows as about 1.5 MB, depending on locale.
                        intent.putExtra(FastBoostActivity.EXTRA_BOOST_MESSAGE,
                                context.getString(R.string.normal_boost_freed, Formatter.formatShortFileSize(context, freedSize)));
                        intent.putExtra("EXTRA_KEY_TYPE_FROM", from);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    /** A memory callback that only hears the result; a failed scan or clean shows nothing. */
    public abstract static class MemoryCallback implements HSAppMemoryManager.c {
        /**
         * The three other callbacks are left empty, so a subclass only has to implement oo.
         */
        @Override
        public void o0() {
        }

        @Override
        public void C(int processed, int total, HSAppMemory app) {
        }

        @Override
        public void o(int code, String message) {
        }
    }
}
