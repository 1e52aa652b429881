/*
 * Stand-in for com.ihs.permission.BindServiceManager, the device-level service that grants special
 * permissions by automating the system settings; it can't be had. Its permission service grants
 * nothing by itself: for each requested permission it reports the start and then "not granted", and it
 * ends the batch with 0 granted, so the app's manual path runs. It holds no permission of its own.
 */
package com.ihs.permission;

import android.graphics.Rect;

import com.drabevik.max.cleaner.booster.support.IPermissionService;
import com.drabevik.max.cleaner.booster.support.PermissionRequestListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BindServiceManager {
    private static final BindServiceManager INSTANCE = new BindServiceManager();

    /** The callbacks connected to the service and not yet released. */
    public final Set<c> connections = new HashSet<>();
    private final IPermissionService service = new ManualOnlyService();

    public static BindServiceManager OOo() {
        return INSTANCE;
    }

    /** Connects the callback to the permission service; the service lives in this process, so at once. */
    public void O0o(c callback) {
        connections.add(callback);
        callback.o0(service);
    }

    /** Releases the callback's connection. */
    public void oOO(c callback) {
        connections.remove(callback);
    }

    /** A connection: o0 receives the service, o tells that it could not be reached. */
    public interface c {
        void o0(IPermissionService service);

        void o();
    }

    /** Holds the callback of one request, so the request can release it when it ends. */
    public static class d {
        private c callback;

        public void o0(c callback) {
            this.callback = callback;
        }

        public c o() {
            return callback;
        }
    }

    private static class ManualOnlyService extends IPermissionService.PermissionServiceStub {
        @Override
        public void addPermissionListener(List<String> permissions, PermissionRequestListener listener) {
            requestPermissions(permissions, listener);
        }

        @Override
        public void requestPermissions(List<String> permissions, PermissionRequestListener listener) {
            try {
                for (int i = 0; i < permissions.size(); i++) {
                    listener.onCancelled(i);
                    listener.onPermissionChanged(i, false, permissions.get(i));
                }
                listener.onProgress(0, permissions.size());
            } catch (android.os.RemoteException ignored) {
            }
        }

        @Override
        public boolean hasPermission(int permission) {
            return false;
        }

        @Override
        public Rect getWidgetBounds(String name) {
            return null;
        }

        @Override
        public void reset() {
        }
    }
}
