/*
 * Stand-in for the device library's accessibility task runner (com.ihs.device.clean.accessibility.
 * HSAccTaskManager), outside code that can't be had. The library force-stops apps by driving the system's
 * app-info screens through its accessibility service; that automation is a device feature this stand-in
 * does not have. ooo(packages, b) therefore needs the service turned on (else b.o reports
 * ERROR_ACCESSIBILITY_OFF and the app takes its own fallback) and then stops each package with
 * ActivityManager.killBackgroundProcesses, one per main-thread message:
 *   o0() started;  z(done, total, package) after each;  OO0() finished;  o(code, text) failed.
 */
package com.ihs.device.clean.accessibility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.accessibility.service.HSAccessibilityManager;

import java.util.ArrayList;
import java.util.List;

public class HSAccTaskManager {
    public static final int ERROR_ACCESSIBILITY_OFF = 1;

    public interface b {
        void o(int errorCode, String info);

        void z(int processed, int total, String packageName);

        void o0();

        void OO0();
    }

    private static HSAccTaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HSAccTaskManager o0() {
        if (instance == null) {
            instance = new HSAccTaskManager();
        }
        return instance;
    }

    public void ooo(List<String> packageNames, final b callback) {
        final List<String> packages = new ArrayList<>(packageNames);
        if (!HSAccessibilityManager.oOo().isEnabled()) {
            handler.post(() -> callback.o(ERROR_ACCESSIBILITY_OFF, "Accessibility service is off"));
            return;
        }
        handler.post(() -> {
            callback.o0();
            stop(packages, 0, callback);
        });
    }

    private void stop(final List<String> packages, final int index, final b callback) {
        handler.post(() -> {
            if (index == packages.size()) {
                callback.OO0();
                return;
            }
            ActivityManager am = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(packages.get(index));
            callback.z(index + 1, packages.size(), packages.get(index));
            stop(packages, index + 1, callback);
        });
    }
}
