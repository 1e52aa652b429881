package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.ihs.app.framework.HSApplication;

/** Colours and drawables that the current theme gives through its attributes. */
public class ContextColorUtils {

    /** The resource id that the theme attribute points at, 0 when the theme has none. */
    public static int getAttrResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static int getThemeDrawableRes(Context context, int attr) {
        return getAttrResourceId(context, attr);
    }

    public static int getThemeDrawable(Context context, int attr) {
        return getAttrResourceId(context, attr);
    }

    private static int getThemeColor(Context context, int attr, int fallbackColorRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return ContextCompat.getColor(context, fallbackColorRes);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context, androidx.appcompat.R.attr.colorPrimary, R.color.colorPrimary);
    }

    public static int getPrimaryColor() {
        return getPrimaryColor(HSApplication.getContext());
    }

    /** The colour of things in their normal state: the primary colour. */
    public static int getDefaultColor() {
        return getPrimaryColor();
    }

    public static int getThemeBackgroundColor() {
        return getThemeColor(HSApplication.getContext(), android.R.attr.colorBackground, android.R.color.white);
    }
}
