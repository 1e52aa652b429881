/*
 * Stand-in for the device library's app record (com.ihs.device.common.HSAppInfo), outside code that
 * can't be had: a package name, its label as the PackageManager gives it, and a size in bytes that
 * the scanner or cleaner that made the record fills in. Parcelable, so records cross intents.
 */
package com.ihs.device.common;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.ihs.app.framework.HSApplication;

public class HSAppInfo implements Parcelable {
    public static final Creator<HSAppInfo> CREATOR = new Creator<HSAppInfo>() {
        @Override
        public HSAppInfo createFromParcel(Parcel in) {
            return new HSAppInfo(in);
        }

        @Override
        public HSAppInfo[] newArray(int size) {
            return new HSAppInfo[size];
        }
    };

    protected final String packageName;
    protected String appName;
    protected long size;

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    protected HSAppInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        size = in.readLong();
    }

    public String getPackageName() {
        return packageName;
    }

    /** The label the PackageManager gives the package, or the package name when it isn't installed. */
    public String getAppName() {
        if (appName == null) {
            PackageManager pm = HSApplication.getContext().getPackageManager();
            try {
                appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                appName = packageName;
            }
        }
        return appName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(size);
    }
}
