/*
 * Carries one app's package name and background mobile data amount between components as a
 * Parcelable. writeToParcel writes the name and then the amount, and CREATOR reads them back in
 * that same order.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app's background mobile data use, as the data thieves' reminder hands it to its page.
 */
public class AppBackgroundUsageInfo implements Parcelable {
    public final String packageName;
    public final long mobileDataUsage;

    public AppBackgroundUsageInfo(String packageName, long mobileDataUsage) {
        this.packageName = packageName;
        this.mobileDataUsage = mobileDataUsage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the read order of createFromParcel: string first, then long. Swapping either
        // side would misread the parcel.
        dest.writeString(packageName);
        dest.writeLong(mobileDataUsage);
    }

    public static final Creator<AppBackgroundUsageInfo> CREATOR = new Creator<AppBackgroundUsageInfo>() {
        @Override
        public AppBackgroundUsageInfo createFromParcel(Parcel source) {
            return new AppBackgroundUsageInfo(source.readString(), source.readLong());
        }

        @Override
        public AppBackgroundUsageInfo[] newArray(int size) {
            return new AppBackgroundUsageInfo[size];
        }
    };
}
