package com.jaldano.risk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Moves from to to, replacing to. False when from is missing or the move fails.
     */
    public static boolean renameFile(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            return false;
        }
        File target = new File(to);
        if (target.exists() && !target.delete()) {
            return false;
        }
        return source.renameTo(target);
    }

    /**
     * Copies the asset of that name into target. False when the asset is missing.
     */
    public static boolean extractFileFromAssets(Context context, String assetName, File target) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            RiskLog.e("extract " + assetName + " " + e.getMessage());
            return false;
        }
    }
}
