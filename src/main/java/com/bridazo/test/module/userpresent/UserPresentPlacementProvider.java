/*
 * Exposes the user-present monitor and the dynamic content registry of UserPresentPlacement
 * through ContentProvider.call, so callers reach them by method name through a provider call
 * rather than directly. The static helpers are the client side: each wraps its arguments in a
 * Bundle, calls this provider's authority through ProviderClient, and reads one boolean from the
 * reply, falling back to false on a null reply, a missing key or any exception. call is the server
 * side and routes each method string to the matching singleton; the table methods are stubs.
 */
package com.bridazo.test.module.userpresent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.ProviderClient;
import com.drabevik.max.cleaner.booster.support.UserPresentPlacement;

public class UserPresentPlacementProvider extends ContentProvider {

    private static final String METHOD_IS_USER_PRESENTED = "METHOD_IS_USER_PRESENTED";
    private static final String EXTRA_KEY_IS_USER_PRESENTED = "EXTRA_KEY_IS_USER_PRESENTED";

    private static final String METHOD_REGISTER_DYNAMIC_CONTENT = "METHOD_REGISTER_DYNAMIC_CONTENT";
    private static final String EXTRA_KEY_DYNAMIC_CONTENT = "EXTRA_KEY_DYNAMIC_CONTENT";
    private static final String EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING = "EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING";
    private static final String EXTRA_KEY_REGISTER_SUCCEED = "EXTRA_KEY_REGISTER_SUCCEED";

    private static final String METHOD_UNREGISTER_DYNAMIC_CONTENT = "METHOD_UNREGISTER_DYNAMIC_CONTENT";
    private static final String EXTRA_KEY_UNREGISTER_SUCCEED = "EXTRA_KEY_UNREGISTER_SUCCEED";

    public static Uri getPlacementUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".user_present_placement/");
    }

    /**
     * False means either not presented or a failed call; the caller cannot tell the two apart.
     */
    public static boolean isUserPresented() {
        try {
            Bundle result = ProviderClient.call(getPlacementUri(HSApplication.o0()), METHOD_IS_USER_PRESENTED, null, null);
            return result != null && result.getBoolean(EXTRA_KEY_IS_USER_PRESENTED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends only the content; the ever-lasting extra is never put here, so the provider reads
     * false for it on this path.
     */
    public static boolean registerDynamicContent(IUserPresentDynamicContent content) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_KEY_DYNAMIC_CONTENT, content);
            Bundle reply = ProviderClient.call(getPlacementUri(HSApplication.o0()), METHOD_REGISTER_DYNAMIC_CONTENT, null, bundle);
            return reply != null && reply.getBoolean(EXTRA_KEY_REGISTER_SUCCEED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors registerDynamicContent with the unregister method name and result key.
     */
    public static boolean unregisterDynamicContent(IUserPresentDynamicContent content) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_KEY_DYNAMIC_CONTENT, content);
            Bundle reply = ProviderClient.call(getPlacementUri(HSApplication.o0()), METHOD_UNREGISTER_DYNAMIC_CONTENT, null, bundle);
            return reply != null && reply.getBoolean(EXTRA_KEY_UNREGISTER_SUCCEED, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public UserPresentPlacementProvider() {
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }


    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extra) {
        Bundle reply = new Bundle();
        try {
            if (METHOD_REGISTER_DYNAMIC_CONTENT.equals(method)) {
                if (extra != null) {
                    // The app class loader is set before reading because the framework's default
                    // loader cannot find app Parcelable classes such as IUserPresentDynamicContent
                    // implementations.
                    extra.setClassLoader(HSApplication.o0().getClassLoader());
                    IUserPresentDynamicContent content = extra.getParcelable(EXTRA_KEY_DYNAMIC_CONTENT);
                    // A missing key reads as false.
                    boolean everLasting = extra.getBoolean(EXTRA_KEY_DYNAMIC_CONTENT_EVER_LASTING, false);
                    reply.putBoolean(EXTRA_KEY_REGISTER_SUCCEED, UserPresentPlacement.getInstance().registerDynamicContent(content, everLasting));
                } else {
                    // Missing extras report failure instead of throwing.
                    reply.putBoolean(EXTRA_KEY_REGISTER_SUCCEED, false);
                }
            } else if (METHOD_IS_USER_PRESENTED.equals(method)) {
                // Answers from the monitor singleton, which creates it and registers its receiver
                // on first use in this process.
                reply.putBoolean(EXTRA_KEY_IS_USER_PRESENTED, UserPresentMonitor.getInstance().isUserPresented());
            } else if (METHOD_UNREGISTER_DYNAMIC_CONTENT.equals(method)) {
                if (extra != null) {
                    extra.setClassLoader(HSApplication.o0().getClassLoader());
                    IUserPresentDynamicContent content = extra.getParcelable(EXTRA_KEY_DYNAMIC_CONTENT);
                    reply.putBoolean(EXTRA_KEY_UNREGISTER_SUCCEED, UserPresentPlacement.getInstance().unregisterDynamicContent(content));
                } else {
                    reply.putBoolean(EXTRA_KEY_UNREGISTER_SUCCEED, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        // No setup at creation; the singletons used by call are created on demand.
        return true;
    }

    /**
     * No table behind this provider: update and delete report 0 rows, and query and insert return
     * null.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }
}
