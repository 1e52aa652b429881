/*
 * Lets other processes reach the app's fetchers through ContentProvider.call. The method string
 * selects the first fetcher in FETCHERS whose @Fetcher methodName matches; that fetcher makes a
 * fresh processor, and the processor's thread mode decides where process(extras) runs. Only a
 * synchronous processor's bundle reaches the caller. Serial processors queue on one shared thread,
 * all others go to the thread pool, and those calls return null at once, as do unknown methods and
 * disabled processors. The table operations do nothing.
 */
package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drabevik.max.cleaner.booster.support.AudiencePropertyFetcher;
import com.drabevik.max.cleaner.booster.support.MicroLifeTimeTopicFetcher;
import com.drabevik.max.cleaner.booster.support.ProcessorFactory;
import com.drabevik.max.cleaner.booster.support.PublisherDataFetcher;
import com.drabevik.max.cleaner.booster.support.RemoteConfigFetcher;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.vallara.autopilot.annotation.Fetcher;
import net.vallara.autopilot.core.methodProcessor.Processor;

/**
 * The framework's calls from any process: call(method, arg, extras) runs the processor of the
 * fetcher whose @Fetcher names the method. A synchronous processor's bundle is the answer; the
 * others run in the background (the serial ones one at a time) and answer null.
 */
public class AutopilotProvider extends ContentProvider {
    /**
     * Searched in this order, and the first fetcher whose method name matches handles the call.
     */
    public static final ProcessorFactory[] FETCHERS = {new AudiencePropertyFetcher(), new PublisherDataFetcher(),
            new RemoteConfigFetcher(), new MicroLifeTimeTopicFetcher()};
    /**
     * One thread shared by every call, so serial work runs one task at a time in the order it was
     * submitted.
     */
    public static final Executor SERIAL = Executors.newSingleThreadExecutor();

    /**
     * Whether the app was updated since it was installed, rather than installed fresh.
     */
    public static boolean isAppUpgrade(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both times are equal on a fresh install and differ once an update has been
            // installed.
            return info.firstInstallTime != info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable final Bundle extras) {
        for (ProcessorFactory factory : FETCHERS) {
            // The annotation is read without a null check, so every class in FETCHERS must carry
            // @Fetcher.
            if (!method.equals(factory.getClass().getAnnotation(Fetcher.class).methodName())) {
                continue;
            }
            // Each call gets a new processor, so nothing is kept between calls.
            final Processor processor = factory.createProcessor(getContext());
            // A disabled processor ends the search with null; no later fetcher is tried.
            if (!processor.isEnabled()) {
                return null;
            }
            // The background runs discard the bundle that process returns.
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    processor.process(extras);
                }
            };
            switch (processor.getThreadMode()) {
                case Processor.ProcessorThreadMode.SYNCHRONOUS:
                    // Runs on the calling binder thread, and its bundle is the only result a
                    // caller ever receives.
                    return processor.process(extras);
                case Processor.ProcessorThreadMode.SERIAL:
                    SERIAL.execute(run);
                    return null;
                default:
                    // Every mode other than synchronous and serial goes to the shared thread pool.
                    ThreadPoolManager.execute(run);
                    return null;
            }
        }
        // No fetcher claims the method.
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
