/*
 * Immutable media record exposing path, byte length and source through BaseEntry; getKey parses
 * the path on every call and returns null when there is no path.
 */
package com.drabevik.max.cleaner.booster.support;

public final class MediaEntry extends BaseEntry {

    public final String path;
    public final long size;
    public final MediaSource source;

    public MediaEntry(String path, long size, MediaSource source) {
        this.path = path;
        this.size = size;
        this.source = source;
    }

    @Override
    public ResourceKey getKey() {
        return path != null ? ResourceKey.parse(path) : null;
    }

    @Override
    public MediaSource getSource() {
        return source;
    }

    @Override
    public long getLength() {
        return size;
    }

}
