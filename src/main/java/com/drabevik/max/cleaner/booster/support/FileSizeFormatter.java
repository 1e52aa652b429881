package com.drabevik.max.cleaner.booster.support;

/**
 * A byte count as text, by ReadableSize's rules, under the names its callers read: the whole text
 * ("1.43 MB") as formatted and formattedSize, the unit alone as unitText.
 */
public class FileSizeFormatter extends ReadableSize {
    public final String formatted;
    public final String formattedSize;
    public final String unitText;

    public FileSizeFormatter(long size) {
        super(size);
        formatted = text;
        formattedSize = text;
        unitText = unit;
    }
}
