/*
 * Stand-in for the device library's app filter (com.ihs.device.common.HSAppFilter), outside code that
 * can't be had: the packages a scan or a boost leaves out, and whether system apps are left out too.
 * It travels between processes as a Parcelable.
 */
package com.ihs.device.common;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HSAppFilter implements Parcelable {
    public final Set<String> ignoredPackages = new HashSet<>();
    public boolean ignoreSystemApps;

    public HSAppFilter() {
    }

    public HSAppFilter ignore(String packageName) {
        ignoredPackages.add(packageName);
        return this;
    }

    /** Whether an installed app passes the filter. */
    public boolean accepts(ApplicationInfo info) {
        if (ignoredPackages.contains(info.packageName)) {
            return false;
        }
        return !ignoreSystemApps || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(new ArrayList<>(ignoredPackages));
        dest.writeInt(ignoreSystemApps ? 1 : 0);
    }

    public static final Creator<HSAppFilter> CREATOR = new Creator<HSAppFilter>() {
        @Override
        public HSAppFilter createFromParcel(Parcel in) {
            HSAppFilter filter = new HSAppFilter();
            List<String> packages = new ArrayList<>();
            in.readStringList(packages);
            filter.ignoredPackages.addAll(packages);
            filter.ignoreSystemApps = in.readInt() != 0;
            return filter;
        }

        @Override
        public HSAppFilter[] newArray(int size) {
            return new HSAppFilter[size];
        }
    };
}
