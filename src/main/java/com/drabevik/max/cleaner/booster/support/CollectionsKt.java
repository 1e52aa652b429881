/*
 * Adds every element of an iterable to a collection and reports whether the collection changed.
 * Both arguments are rejected if null.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class CollectionsKt extends BaseCollections {
    public static final <T> boolean addAllTo(@NotNull Collection<? super T> $this$addAll, @NotNull Iterable<? extends T> elements) {
        Intrinsics.checkNotNullParameter($this$addAll, "$this$addAll");
        Intrinsics.checkNotNullParameter(elements, "elements");
        // A Collection is added in one addAll call. Any other iterable is added one element at a
        // time, and the result is true if any add changed the target. For example, it is false
        // when a set already held every element.
        if (elements instanceof Collection) {
            return $this$addAll.addAll((Collection)elements);
        } else {
            boolean result = false;
            Iterator<? extends T> iterator = elements.iterator();

            while(iterator.hasNext()) {
                T item = iterator.next();
                if ($this$addAll.add(item)) {
                    result = true;
                }
            }

            return result;
        }
    }
}
