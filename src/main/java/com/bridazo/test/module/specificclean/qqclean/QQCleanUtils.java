package com.bridazo.test.module.specificclean.qqclean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntDef;

import com.bridazo.test.module.specificclean.qqclean.view.detail.QQFileDetailActivity;
import com.bridazo.test.module.specificclean.qqclean.view.detail.QQGalleryDetailActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The QQ cleaner: the kinds of QQ files it cleans, where QQ keeps each kind (paths under the shared
 * storage, with the extensions that count when a folder holds other files too), and its screens.
 */
public class QQCleanUtils {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_EMOJI = 4;
    public static final int TYPE_HEAD = 5;
    public static final int[] TYPES = {TYPE_IMAGE, TYPE_VIDEO, TYPE_VOICE, TYPE_FILE, TYPE_EMOJI, TYPE_HEAD};

    @IntDef({TYPE_VIDEO, TYPE_IMAGE, TYPE_VOICE, TYPE_FILE, TYPE_EMOJI, TYPE_HEAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CleanType {
    }

    private static final String QQ = "tencent/MobileQQ/";
    private static final String QQ_DATA = "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/";

    /** Folders of each type, by type. */
    public static final String[][] FOLDERS = {
            {QQ + "shortvideo", QQ_DATA + "shortvideo"},
            {QQ + "chatpic", QQ + "photo", QQ_DATA + "chatpic"},
            {QQ, QQ_DATA},
            {"tencent/QQfile_recv", "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"},
            {QQ + ".emotionsm", QQ + "emoji", QQ_DATA + ".emotionsm"},
            {QQ + "head", QQ_DATA + "head"},
    };

    /** Extensions of each type; none means every file of its folders. */
    public static final String[][] EXTENSIONS = {{}, {}, {"amr", "slk", "silk"}, {}, {}, {}};

    public static boolean isGallery(@CleanType int type) {
        return type != TYPE_VOICE && type != TYPE_FILE;
    }

    public static void startQQClean(Context context) {
        context.startActivity(new Intent(context, QQCleanActivity.class));
    }

    /** The detail screen of a type: a grid of pictures and videos, or a list of files. */
    public static void openDetail(Context context, @CleanType int type) {
        Class<?> screen = isGallery(type) ? QQGalleryDetailActivity.class : QQFileDetailActivity.class;
        context.startActivity(new Intent(context, screen).putExtra("EXTRA_CLEAN_TYPE", type));
    }
}
