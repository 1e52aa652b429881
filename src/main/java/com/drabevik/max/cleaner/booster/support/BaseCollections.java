package com.drabevik.max.cleaner.booster.support;

/** The root of the collection helpers (CollectionsKt). */
public class BaseCollections {
}
