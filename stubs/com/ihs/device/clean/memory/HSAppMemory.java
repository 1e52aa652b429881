/*
 * Stand-in for the device library's running-app record (com.ihs.device.clean.memory.HSAppMemory),
 * outside code that can't be had: a package that has processes running, the memory (PSS) they hold as
 * its size, and their pids. Parcelable, as the memory service's binder interface passes it.
 */
package com.ihs.device.clean.memory;

import android.os.Parcel;

import com.ihs.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

public class HSAppMemory extends HSAppInfo {
    public static final Creator<HSAppMemory> CREATOR = new Creator<HSAppMemory>() {
        @Override
        public HSAppMemory createFromParcel(Parcel in) {
            return new HSAppMemory(in);
        }

        @Override
        public HSAppMemory[] newArray(int size) {
            return new HSAppMemory[size];
        }
    };

    private final List<Integer> pids = new ArrayList<>();

    public HSAppMemory(String packageName) {
        super(packageName);
    }

    protected HSAppMemory(Parcel in) {
        super(in);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            pids.add(in.readInt());
        }
    }

    public List<Integer> getPids() {
        return pids;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(pids.size());
        for (int pid : pids) {
            dest.writeInt(pid);
        }
    }
}
