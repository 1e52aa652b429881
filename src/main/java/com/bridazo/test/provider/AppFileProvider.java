package com.bridazo.test.provider;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ihs.app.framework.HSApplication;

import java.io.File;

/**
 * Shares the app's files with the apps that open them (file_paths.xml names the folders).
 */
public class AppFileProvider extends FileProvider {
    public static Uri getUriForFile(File file) {
        return getUriForFile(HSApplication.getContext(), HSApplication.getContext().getPackageName() + ".fileprovider", file);
    }
}
