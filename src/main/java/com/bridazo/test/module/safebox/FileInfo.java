package com.bridazo.test.module.safebox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One hidden file, by where it is kept in the safe box. Two infos are equal when they name the
 * same file, so a parcelled copy finds its original in a list.
 */
public class FileInfo implements Parcelable {
    public String path;

    public FileInfo(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileInfo && TextUtils.equals(path, ((FileInfo) other).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source.readString());
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
