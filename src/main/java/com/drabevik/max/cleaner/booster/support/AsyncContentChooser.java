/*
 * Tries registered content creators for a placement one at a time, from highest to lowest weight,
 * until one load succeeds. Creators are kept by name in contentMap. chooseValidContent keeps only
 * names that also appear in the weight map, sorts them, and hands an iterator over them to
 * checkContentValid. That method rolls the next name against its probability and calls load with a
 * ContentCreatorCallback holding the same iterator, so a failed load resumes from the following
 * name.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AsyncContentChooser<T extends ContentCreator> {
    /**
     * Keyed by getContentName(); registering a second creator under the same name replaces the
     * first.
     */
    public HashMap<String, T> contentMap = new HashMap<>();
    /**
     * Main-looper handler that ContentCreatorCallback posts to when a load fails off the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void registerContentCreator2(T contentCreator) {
        // A null creator is ignored.
        if (contentCreator == null) {
            return;
        }
        String contentName = contentCreator.getContentName();
        String message = "AsynchronousWithoutConfigContentHolder: registerContentCreator(), class = " + contentCreator.getClass().getSimpleName() + ", content " + contentName;
        contentMap.put(contentName, contentCreator);
    }

    @Nullable
    public void chooseContent(final String placement, final Map<String, Integer> weightMap) {
        // An empty probability map gives no name an entry, so every candidate is loaded when its
        // turn comes.
        chooseValidContent(placement, weightMap, new HashMap<String, Integer>());
    }

    @Nullable
    public void chooseValidContent(final String placement, final Map<String, Integer> weightMap, Map<String, Integer> probabilityMap) {
        // A null probability map is treated as empty.
        final Map<String, Integer> probabilityMapConfig = probabilityMap == null ? new HashMap<String, Integer>() : probabilityMap;

        String configAdMap = "ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is " + weightMap;
        String codeRegisterAdMap = "ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is " + contentMap;

        // Candidates are names in both contentMap and weightMap; if none remain, the iterator is
        // empty and nothing loads.
        List<String> sortedAdNamesFromHighToLowPriority = new ArrayList<>(contentMap.keySet());
        for (Iterator<String> iterator = sortedAdNamesFromHighToLowPriority.iterator(); iterator.hasNext(); ) {
            String oneContentName = iterator.next();
            if (!weightMap.containsKey(oneContentName)) {
                String warningString = "AsynchronousWithoutConfigContentHolder chooseValidContentAndAction() For() content:" + oneContentName + " isn't contained WeightMap, Continue! ";
                iterator.remove();
            }
        }
        Collections.sort(sortedAdNamesFromHighToLowPriority, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Descending order: weights {a=5, b=10} give [b, a].
                return weightMap.get(s2) - weightMap.get(s1);
            }
        });
        Iterator<String> it = sortedAdNamesFromHighToLowPriority.iterator();
        checkContentValid(placement, it, probabilityMapConfig);
    }

    public final void checkContentValid(final String placement, final Iterator<String> contentNameIterator, final Map<String, Integer> probabilityMapConfig) {
        // Iterator exhausted: every candidate was skipped or failed, and the chain ends without a
        // callback.
        if (!contentNameIterator.hasNext()) {
            return;
        }
        String contentName = contentNameIterator.next();
        String nameToDisplay = "checkContentValid  content Name : " + contentName;

        Integer percentExposure = null;
        try {
            percentExposure = probabilityMapConfig.get(contentName);
        } catch (Exception e) {
            if (HSApplication.oo) {
                throw e;
            }
        }
        // No entry means always load; otherwise the chance is percentExposure percent, e.g. 30
        // loads when Math.random() * 100 falls below 30. Values of 0 or less never load, 100 or
        // more always do.
        if (percentExposure == null || Math.random() * 100 < percentExposure) {
            contentMap.get(contentName).load(placement, new ContentCreatorCallback(this, placement, contentNameIterator, probabilityMapConfig));
        } else {
            // Skipped by the roll: moves straight to the next name, one recursion per skipped
            // entry.
            checkContentValid(placement, contentNameIterator, probabilityMapConfig);
        }
    }

    /**
     * Static accessors used by ContentCreatorCallback and ContinueRunnable to reach the handler
     * and resume the chain.
     */
    public static Handler getHandler(AsyncContentChooser asyncContentChooser) {
        return asyncContentChooser.handler;
    }

    public static void continueChoosing(AsyncContentChooser asyncContentChooser, String placement, Iterator iterator, Map probabilityMapConfig) {
        asyncContentChooser.checkContentValid(placement, iterator, probabilityMapConfig);
    }
}
