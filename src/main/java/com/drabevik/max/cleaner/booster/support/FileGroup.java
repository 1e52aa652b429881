package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden files of one day, under that day's title.
 */
public class FileGroup {
    public String title;
    public List<FileInfo> files = new ArrayList<>();

    public FileGroup(String title) {
        this.title = title;
    }
}
