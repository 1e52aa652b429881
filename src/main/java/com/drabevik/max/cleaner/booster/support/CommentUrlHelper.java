package com.drabevik.max.cleaner.booster.support;

import android.net.Uri;

import java.util.Locale;

/**
 * Adds what every comment page address carries: the language the page is shown in.
 */
public final class CommentUrlHelper {

    public static String appendParams(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("language", Locale.getDefault().getLanguage())
                .build().toString();
    }
}
