/*
 * Keeps registered content objects by name and picks one to use, driven by integer maps read from
 * RemoteConfig for the rule keys it was given. A priority map, from the unconditional or normal
 * rules, decides which names are eligible and in what order. An optional probability map can skip
 * a candidate at random, and the first remaining candidate whose isValid is true is returned.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnconditionalContentHolder<T extends UnconditionalContent> {
    public HashMap<String, T> contents = new HashMap<>();
    /**
     * Rule key arrays passed to RemoteConfig.getIntMap. The constructor never sets
     * probabilityRules, and while it is null no probability check applies.
     */
    public String[] normalRules;
    public String[] probabilityRules;
    public String[] unconditionalRules;

    public UnconditionalContentHolder(String[] normalRules, String[] unconditionalRules) {
        this.normalRules = normalRules;
        this.unconditionalRules = unconditionalRules;
    }

    @Nullable
    public T getValidUnconditionalContentIn(List<String> insideTheseContentList) {
        String message = "SupportUnconditionalContentHolder: getValidUnconditionalContent() insideTheseContentList:" + insideTheseContentList;
        return selectValidContent(insideTheseContentList, getUnconditionalMap());
    }

    @Nullable
    public T getValidUnconditionalContent() {
        return getValidUnconditionalContentIn(null);
    }

    @Nullable
    public T getValidNormalContentIn(List<String> insideTheseContentList) {
        String message = "SupportUnconditionalContentHolder: getValidNormalContent() insideTheseContentList:" + insideTheseContentList;
        return selectValidContent(insideTheseContentList, getNormalMap());
    }

    @Nullable
    public T getAnyValidNormalContent() {
        return getValidNormalContentIn(null);
    }

    public void registerContent(T content) {
        if (content == null) {
            return;
        }
        String key = content.getContentName();
        // A later content with the same name replaces the earlier one.
        this.contents.put(key, content);
        String message = "SupportUnconditionalContentHolder: registerContentCreator(), class = " + ((Object) content.getClass().getSimpleName()) + ", content " + key;
    }

    @Nullable
    public final T selectValidContent(List<String> insideTheseContentList, final Map<String, Integer> map) {
        String message;
        String validMessage;
        // An empty priority map, including one produced by a failed config read, means no content
        // is chosen.
        if (map.isEmpty()) {
            return null;
        }
        List<String> keys = new ArrayList<>(this.contents.keySet());
        Iterator<String> it = keys.iterator();
        // With a non-empty filter list, a name must be both in that list and in the map. A null or
        // empty list only requires the map.
        if (insideTheseContentList != null && !insideTheseContentList.isEmpty()) {
            while (it.hasNext()) {
                String next = it.next();
                if (!insideTheseContentList.contains(next) || !map.containsKey(next)) {
                    it.remove();
                }
            }
        } else {
            while (it.hasNext()) {
                if (!map.containsKey(it.next())) {
                    it.remove();
                }
            }
        }
        // Highest configured priority first
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Sorts in descending order of configured value, so priorities 5 and 9 put the 9
                // first.
                return map.get(o2).intValue() - map.get(o1).intValue();
            }
        });
        Map<String, Integer> probabilityMap = getProbabilityMap();
        for (String key : keys) {
            Integer probability = null;
            try {
                probability = probabilityMap.get(key);
            } catch (Exception unused) {
            }
            // A probability p passes with a chance of p percent, because Math.random() * 100 falls
            // in [0, 100). So 30 skips the key about 70 times in 100, 0 always skips, and 100 or
            // more never skips. Keys without a probability always pass.
            if (probability != null && Math.random() * 100.0d >= probability.intValue()) {
                message = "SupportUnconditionalContentHolder: getValidContent() because of probability:" + key;
            } else {
                // Passing the probability check is not enough: an invalid content is skipped and
                // the next key is tried.
                if (this.contents.get(key).isValid()) {
                    validMessage = "SupportUnconditionalContentHolder: getValidContent() content is valid:" + key;
                    return this.contents.get(key);
                }
                message = "SupportUnconditionalContentHolder: getValidContent() content is invalid:" + key;
            }
            message.toString();
        }
        return null;
    }

    public final Map<String, Integer> getNormalMap() {
        Map map = null;
        try {
            map = RemoteConfig.getIntMap(this.normalRules);
        } catch (Exception e) {
        }
        // A failed or null read becomes an empty map, so callers never receive null.
        return map == null ? new HashMap() : map;
    }

    public final Map<String, Integer> getUnconditionalMap() {
        Map map = null;
        try {
            map = RemoteConfig.getIntMap(this.unconditionalRules);
        } catch (Exception e) {
        }
        return map == null ? new HashMap() : map;
    }

    public final Map<String, Integer> getProbabilityMap() {
        if (this.probabilityRules == null) {
            return new HashMap();
        }
        Map map = null;
        try {
            map = RemoteConfig.getIntMap(this.probabilityRules);
        } catch (Exception unused) {
        }
        return map == null ? new HashMap() : map;
    }
}
