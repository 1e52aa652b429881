/*
 * Converts dp to pixels and reads screen size from the system display metrics. Dimensions and
 * colours are looked up through the application context. Drawables, vector ones included, are
 * rasterised into bitmaps of their own size or of a given size, and bitmaps or drawables can be
 * tinted. The many resource-bitmap methods all end in one drawableToBitmap.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ihs.app.framework.HSApplication;

/**
 * Screen sizes and dp conversion from the display metrics, resource lookups through the app's
 * context, and bitmaps drawn from drawable resources (vector ones included) or tinted.
 */
public class DensityUtils {

    /**
     * Resources.getSystem gives the system's display metrics, not those of any context's
     * configuration.
     */
    public static float getDensityScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp in pixels, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        // Math.round rounds half up. With density 2.75, 10 dp gives 27.5 and rounds to 28 px.
        return Math.round(dp * getDensityScale());
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        // The system metrics, in the current orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDimensionPixels(int dimenResId) {
        // Uses the application context, so activity-level overrides are not seen.
        // getDimensionPixelSize rounds the value to a whole pixel.
        return HSApplication.getContext().getResources().getDimensionPixelSize(dimenResId);
    }

    public static int getDimen(int dimenResId) {
        return getDimensionPixels(dimenResId);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(HSApplication.getContext(), colorResId);
    }

    /** The drawable drawn into a bitmap of the given size. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // A BitmapDrawable already at the requested size returns its own Bitmap instead of a copy.
        if (drawable instanceof BitmapDrawable && width == drawable.getIntrinsicWidth()
                && height == drawable.getIntrinsicHeight()) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Math.max keeps the size at least 1 px, since createBitmap rejects 0 or negative sizes.
        // Drawables with no intrinsic size report -1 and so give a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable to fill the bitmap. The drawable keeps these new bounds
        // afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable at its own size. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmap(Context context, int drawableResId, int width, int height) {
        // AppCompatResources can also inflate vector drawables on older platforms. A missing
        // drawable makes this call throw.
        return drawableToBitmap(AppCompatResources.getDrawable(context, drawableResId), width, height);
    }

    public static Bitmap getBitmap(Context context, int drawableResId) {
        return drawableToBitmap(AppCompatResources.getDrawable(context, drawableResId));
    }

    public static Bitmap decodeBitmap(Context context, int drawableResId) {
        return getBitmap(context, drawableResId);
    }

    public static Bitmap loadBitmap(Context context, int drawableResId) {
        return getBitmap(context, drawableResId);
    }

    public static Bitmap decodeBitmap(Context context, int drawableResId, int width, int height) {
        return drawableToBitmap(context, drawableResId, width, height);
    }

    public static Bitmap loadBitmap(Context context, int drawableResId, int width, int height) {
        return drawableToBitmap(context, drawableResId, width, height);
    }

    public static Bitmap loadScaledBitmap(Context context, int drawableResId, int width, int height) {
        return drawableToBitmap(context, drawableResId, width, height);
    }

    public static Bitmap decodeScaledBitmap(Context context, int drawableResId, int width, int height) {
        return drawableToBitmap(context, drawableResId, width, height);
    }

    public static Bitmap decodeResourceScaled(Context context, int drawableResId, int width, int height) {
        return drawableToBitmap(context, drawableResId, width, height);
    }

    /** A copy of the bitmap with every visible pixel in the given colour, its alpha kept. */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        // A new bitmap the size of the source.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour with the tint colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        // mutate keeps the tint off other drawables that share the same loaded state. Wrapping
        // lets the tint list apply on older platforms.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
