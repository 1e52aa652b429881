/*
 * Supplies a notification toggle item whose RemoteViews show a clean icon and label, and that
 * sends a package-local clean-click broadcast when tapped. The icon depends on the clean state in
 * ToggleSettings and is kept in cachedBitmap.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.notificationtoggle.NotificationStyleManager;

public class FlexibleToggleItem implements ToggleItem {

    public ToggleSettings itemData;
    public Bitmap cachedBitmap;

    public FlexibleToggleItem(ToggleSettings itemData) {
        this.itemData = itemData;
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_toggle_flexible_item);
        remoteViews.setImageViewBitmap(R.id.toggle_flexible_center_image_view, getIconBitmap());
        remoteViews.setTextViewText(R.id.toggle_flexible_text_view, context.getString(R.string.clean));
        remoteViews.setTextColor(R.id.toggle_flexible_text_view, NotificationStyleManager.getInstance().getTextColor());
        remoteViews.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, createCleanIntent());
        return remoteViews;
    }

    /**
     * The drawable is chosen by clean state only on the first call; in clean state, every call
     * tints the cached bitmap with the current text color and keeps the tinted result.
     */
    public final Bitmap getIconBitmap() {
        if (cachedBitmap == null) {
            cachedBitmap = DensityUtils.getBitmap(HSApplication.o0(), isCleanState() ? R.drawable.ic_notification_flexiable_toggle_clean : R.drawable.ic_notification_flexiable_toggle_clean_red);
        }
        if (isCleanState()) {
            cachedBitmap = DensityUtils.tintBitmap(cachedBitmap, NotificationStyleManager.getInstance().getTextColor());
        }
        return cachedBitmap;
    }

    /**
     * The fixed action and request code 0 with FLAG_UPDATE_CURRENT make every call yield the same
     * broadcast PendingIntent, limited to this app's package.
     */
    public final PendingIntent createCleanIntent() {
        Intent intent = new Intent("notification_toggle.ACTION_CLICK_CLEAN");
        intent.setPackage(HSApplication.o0().getPackageName());
        return PendingIntent.getBroadcast(HSApplication.o0(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void release() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
        }
    }

    /**
     * Read from remote config on every call, so a config change takes effect without recreating
     * the item.
     */
    @Override
    public int getPriority() {
        return RemoteConfig.getInt(80, "Application", "Modules", "Toggle", "Priority", "Junk");
    }

    public final boolean isCleanState() {
        return itemData.isClean();
    }

}
