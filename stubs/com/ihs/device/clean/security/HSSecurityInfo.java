/*
 * Stand-in for the device library's scan record (com.ihs.device.clean.security.HSSecurityInfo), outside
 * code that can't be had: an installed app (by package name) or a file (by path) to scan, and what the
 * antivirus engine found in it: virus name, type (o0()), danger level (0 clean) and description.
 * Parcelable, so a record travels in an intent.
 */
package com.ihs.device.clean.security;

import android.os.Parcel;
import android.text.TextUtils;

import com.avl.engine.AVLEngine;
import com.ihs.device.common.HSAppInfo;

import java.io.File;

public class HSSecurityInfo extends HSAppInfo {
    /** Scan types (O0O): an installed app, or a file. */
    public static final int TYPE_APP = 1;
    public static final int TYPE_FILE = 2;

    public static final Creator<HSSecurityInfo> CREATOR = new Creator<HSSecurityInfo>() {
        @Override
        public HSSecurityInfo createFromParcel(Parcel in) {
            return new HSSecurityInfo(in);
        }

        @Override
        public HSSecurityInfo[] newArray(int size) {
            return new HSSecurityInfo[size];
        }
    };

    private String path;
    private int type;
    private long lastModified;
    private String virusName = "";
    private String virusType = "";
    private int dangerLevel;
    private String description = "";

    public HSSecurityInfo(String packageName, String path, int type) {
        super(packageName);
        this.path = path;
        this.type = type;
    }

    protected HSSecurityInfo(Parcel in) {
        super(in);
        path = in.readString();
        type = in.readInt();
        lastModified = in.readLong();
        virusName = in.readString();
        virusType = in.readString();
        dangerLevel = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeLong(lastModified);
        dest.writeString(virusName);
        dest.writeString(virusType);
        dest.writeInt(dangerLevel);
        dest.writeString(description);
    }

    /** A file's name stands for its app name. */
    @Override
    public String getAppName() {
        return packageName == null ? new File(path).getName() : super.getAppName();
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getVirusName() {
        return virusName;
    }

    /** The virus type, such as "Virus". */
    public String o0() {
        return virusType;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public String getDescription() {
        return description;
    }

    /** Binds the record to the file: its path, size and modification time. */
    public void OO0(File file) {
        path = file.getPath();
        size = file.length();
        lastModified = file.lastModified();
    }

    /** Sets the scan type (TYPE_APP or TYPE_FILE). */
    public void O0O(int type) {
        this.type = type;
    }

    /** Whether the bound file can be scanned: it exists, is a file and is readable. */
    public boolean OOO() {
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /** Whether the record is scanned as a file. */
    public boolean OoO() {
        return type == TYPE_FILE;
    }

    /** Whether the record is scanned as an installed app. */
    public boolean OOo() {
        return type == TYPE_APP;
    }

    /** Takes the engine's result; a null result (nothing could be read) leaves the record as it was. */
    public void oOo(AVLEngine.Result result, boolean app) {
        if (result == null) {
            return;
        }
        if (app) {
            type = TYPE_APP;
        }
        if (TextUtils.isEmpty(path)) {
            path = result.path;
        }
        virusName = result.virusName;
        virusType = result.virusType;
        dangerLevel = result.dangerLevel;
    }

    /** Sets the description of the virus found. */
    public void b(String description) {
        this.description = description;
    }
}
