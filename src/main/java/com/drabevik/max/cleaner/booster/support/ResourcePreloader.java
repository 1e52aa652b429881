/*
 * Downloads resources over HTTP into their local paths on a background thread, and prunes the
 * cache folder by walking it depth-first. Each download goes to a ".part" file first, which is
 * renamed to the final path once the stream ends. One shared instance, reached through
 * getInstance, serves all callers and keeps no state of its own. The cache root comes from the
 * context held by AutopilotManager2.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Downloads topic resources into their cache files (one folder per topic under
 * Resource.getCacheDir) and removes those no topic uses any more.
 */
public final class ResourcePreloader {
    private static final ResourcePreloader INSTANCE = new ResourcePreloader();

    public static ResourcePreloader getInstance() {
        return INSTANCE;
    }

    /**
     * Rebuilt on each call from the manager's context, so it follows whatever path
     * Resource.getCacheDir gives at that moment.
     */
    public final File getCacheDir() {
        Context context = AutopilotManager2.getInstance().context;
        return new File(Resource.getCacheDir(context));
    }

    /**
     * Runs onDone, in the background, once every resource is in its cache file; a failed download
     * leaves it not run.
     */
    public void preload(final List<Resource> resources, String topicId, final Runnable onDone) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // Resources download one at a time in list order. The first failure returns
                // without trying the rest and without running onDone.
                for (Resource resource : resources) {
                    if (!download(resource)) {
                        return;
                    }
                }
                onDone.run();
            }
        });
    }

    public final boolean download(Resource resource) {
        // A resource without a local path has nowhere to be written, so it counts as a failed
        // download.
        if (TextUtils.isEmpty(resource.getLocalPath())) {
            return false;
        }
        File file = new File(resource.getLocalPath());
        // An existing file is taken as complete, because this code only puts a file at the final
        // path by renaming a finished download.
        if (file.exists()) {
            return true;
        }
        // Writing to a sibling .part file keeps an interrupted download away from the final path,
        // where the exists check above would accept it.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(resource.getUrl()).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog2.logErrorTagged("Autopilot-Preload", resource.getUrl() + ": " + e);
            // Drops the partial file so the next attempt starts from the beginning.
            part.delete();
            return false;
        }
        // Success rests on the rename. If the rename fails, false is returned and the .part file
        // stays.
        return part.renameTo(file);
    }

    /**
     * Deletes the topic's cached resources.
     */
    public void release(String topicId) {
        // An empty keep set makes deleteUnused remove every file in the topic folder and then the
        // emptied folder itself.
        deleteUnused(new File(getCacheDir(), topicId), new HashSet<String>());
    }

    /**
     * The topics that have a resource folder.
     */
    public ArrayList<String> getTopics() {
        ArrayList<String> topics = new ArrayList<>();
        String[] names = getCacheDir().list();
        if (names != null) {
            for (String name : names) {
                topics.add(name);
            }
        }
        return topics;
    }

    /**
     * Deletes every cached file that is not one of the given resources.
     */
    public boolean cleanUnusedResources(List<?> usefulResources) {
        // Kept paths are compared with absolute paths, so a resource's local path must be absolute
        // to match. A list element that is not a Resource throws ClassCastException.
        Set<String> kept = new HashSet<>();
        for (Object resource : usefulResources) {
            kept.add(((Resource) resource).getLocalPath());
        }
        deleteUnused(getCacheDir(), kept);
        return true;
    }

    public final void deleteUnused(File file, Set<String> kept) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteUnused(child, kept);
            }
        }
        // Children are handled first, so a folder emptied by the walk is removed in the same pass.
        // Example: with topic/a.png kept and topic/b.png not, b.png is deleted and topic stays
        // because it still lists a.png.
        if (!kept.contains(file.getAbsolutePath()) && (children == null || file.list().length == 0)) {
            file.delete();
        }
    }
}
