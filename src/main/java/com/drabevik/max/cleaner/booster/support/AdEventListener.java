/*
 * Marker interface that joins the key-path target and drawable content contracts and adds no
 * members of its own.
 */
package com.drabevik.max.cleaner.booster.support;

public interface AdEventListener extends KeyPathTarget, DrawableContent {
}
