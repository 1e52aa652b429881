/*
 * Stand-in for the device library's app filter (com.ihs.device.common.HSAppFilter), outside code that
 * can't be had: which packages a scan may report. It leaves out the packages it is told to ignore and,
 * unless asked to keep them, the system's own apps (as the PackageManager flags them). Parcelable, as
 * the memory service's binder interface passes it.
 */
package com.ihs.device.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class HSAppFilter implements Parcelable {
    public static final Creator<HSAppFilter> CREATOR = new Creator<HSAppFilter>() {
        @Override
        public HSAppFilter createFromParcel(Parcel in) {
            return new HSAppFilter(in);
        }

        @Override
        public HSAppFilter[] newArray(int size) {
            return new HSAppFilter[size];
        }
    };

    private final Set<String> ignoredPackages = new HashSet<>();
    private boolean systemAppsKept;

    public HSAppFilter() {
    }

    protected HSAppFilter(Parcel in) {
        ArrayList<String> ignored = in.createStringArrayList();
        if (ignored != null) {
            ignoredPackages.addAll(ignored);
        }
        systemAppsKept = in.readInt() != 0;
    }

    public HSAppFilter ignore(Collection<String> packageNames) {
        if (packageNames != null) {
            ignoredPackages.addAll(packageNames);
        }
        return this;
    }

    public HSAppFilter keepSystemApps(boolean keep) {
        systemAppsKept = keep;
        return this;
    }

    /** Whether a scan may report this package. */
    public boolean accepts(String packageName) {
        if (packageName == null || ignoredPackages.contains(packageName)) {
            return false;
        }
        if (systemAppsKept) {
            return true;
        }
        try {
            ApplicationInfo info = HSApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(new ArrayList<>(ignoredPackages));
        dest.writeInt(systemAppsKept ? 1 : 0);
    }
}
