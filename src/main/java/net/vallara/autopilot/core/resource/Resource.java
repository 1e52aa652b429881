package net.vallara.autopilot.core.resource;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonObject;
import com.drabevik.max.cleaner.booster.support.JsonUtils;

import java.io.File;

import net.vallara.autopilot.AutopilotResource;

/**
 * The class represents a resource in Autopilot.
 */
public class Resource extends AutopilotResource implements Parcelable {
    public static String cacheDir;

    public String localPath;
    public String checksum;
    public String url;

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * path has three cases. An empty checksum or url gives no path. Type 2 (local) points under
     * autopilot/resource/. Otherwise it is a cache file named by the checksum plus the url's
     * extension.
     */
    public Resource(Context context, String topicId, String url, String checksum, int type) {
        super("", type);
        this.url = url;
        this.checksum = checksum;

        // process local path.
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(url)) {
            path = "";
            localPath = "";
        } else if (type == 2) {
            // local resource, kept under autopilot/resource/
            path = "autopilot/resource/" + getUrl();
            localPath = "";
        } else {
            // For example, topic "t1", checksum "abc" and url ".../img.png" give
            // <cacheDir>/t1/abc.png. path is set only if that file already exists, but localPath
            // is always set.
            File localFile = new File(new File(getCacheDir(context), topicId), checksum + getFileExtension(url));
            localPath = localFile.getAbsolutePath();
            path = localFile.exists() ? localPath : "";
        }
    }


    /**
     * Reads path and type for the superclass first, then url, checksum and localPath, the same
     * order writeToParcel uses.
     */
    public Resource(Parcel in) {
        super(in.readString(), in.readInt());
        url = in.readString();
        checksum = in.readString();
        localPath = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fields of AutopilotResource first
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(checksum);
        dest.writeString(localPath);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    /**
     * Takes the extension from the last path segment, including the dot. "a/b/c.tar.gz" gives
     * ".gz" and "a/b/c" gives "".
     */
    @VisibleForTesting
    public static String getFileExtension(String url) {
        String fileName = new File(url).getName();
        int dotPos = fileName.lastIndexOf('.');
        if (dotPos == -1) {
            return "";
        } else {
            return fileName.substring(dotPos);
        }

    }

    // <no-backup files dir, or files dir before Lollipop>/Autopilot/Resource
    public static String getCacheDir(Context context) {
        // Computed once per process from the first Context passed in. Later calls return the
        // stored value and ignore their context.
        if (cacheDir == null) {
            synchronized (Resource.class) {
                if (cacheDir == null) {
                    String filesDir;
                    // getNoBackupFilesDir() exists only from Lollipop, so older versions fall back
                    // to the plain files dir.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        filesDir = context.getNoBackupFilesDir().getAbsolutePath();
                    } else {
                        filesDir = context.getFilesDir().getAbsolutePath();
                    }
                    cacheDir = new File(new File(filesDir, "Autopilot"), "Resource").getPath();
                }
            }
        }
        return cacheDir;
    }

    /**
     * Parse a JSONObject and return corresponding resource.
     *
     * @param context   used for getting fileDir as cache dir
     * @param topicId   used to distinguish different resource
     * @param jsonValue the result from JSON parser.
     * @return a resource object, or null if it has no value
     */
    @Nullable
    public static Resource fromJson(Context context, String topicId, JsonObject jsonValue) {
        String url = JsonUtils.getString(jsonValue, "value");
        String checksum = JsonUtils.getString(jsonValue, "checksum");
        String resourceType = JsonUtils.getString(jsonValue, "type");
        int type;
        // Any type string other than "local" is treated as remote (type 1).
        switch (resourceType) {
            case "local":
                type = 2;
                break;
            case "remote":
            default:
                type = 1;
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            return new Resource(context, topicId, url, checksum, type);
        } else {
            return null;
        }
    }

    /**
     * Used for creating a resource from a URL.
     *
     * @param context context used for getting fileDir as cache dir
     * @param topicId topic id used to distinguish different resource
     * @param url     url of the remote resource
     * @return a resource object, or null if the url is empty
     */
    @Nullable
    public static Resource fromUrl(Context context, String topicId, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The checksum is empty, so the constructor gives this resource no path and no
            // localPath.
            return new Resource(context, topicId, url, "", 1);
        } else {
            return null;
        }
    }
}
