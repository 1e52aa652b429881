/*
 * Notification toggle that opens system settings: it builds a RemoteViews item with a tinted icon,
 * a label and a click broadcast, and reads its priority from remote config. The icon bitmap is
 * cached in iconBitmap between getIconBitmap calls and recycled by release.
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

public class NotificationToggleItem implements ToggleItem
{
    public Bitmap iconBitmap;

    public final PendingIntent createClickPendingIntent() {
        final Intent intent = new Intent("notification_toggle.ACTION_CLICK_SETTINGS");
        intent.setPackage(HSApplication.o0().getPackageName());
        // The flags are FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE. The fixed request code 0 means every
        // call updates the same PendingIntent rather than adding a new one.
        return PendingIntent.getBroadcast(HSApplication.o0(), 0, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Decodes the drawable only on first use. Each call then tints the cached bitmap with the
     * current icon color and stores the tinted result, so the color follows
     * NotificationStyleManager.
     */
    public final Bitmap getIconBitmap(final Context context) {
        if (this.iconBitmap == null) {
            this.iconBitmap = DensityUtils.decodeBitmap(context, R.drawable.ic_notification_flexiable_toggle_setting);
        }
        final Bitmap iconBitmap = this.iconBitmap;
        if (iconBitmap != null) {
            this.iconBitmap = DensityUtils.tintBitmap(iconBitmap, NotificationStyleManager.getInstance().getIconColor());
        }
        return this.iconBitmap;
    }

    @Override
    public RemoteViews buildRemoteViews(final Context context) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_toggle_flexible_item);
        // Text and icon use the same color, so the item matches the current notification style.
        remoteViews.setImageViewBitmap(R.id.toggle_flexible_center_image_view, this.getIconBitmap(context));
        remoteViews.setTextViewText(R.id.toggle_flexible_text_view, context.getString(R.string.notification_system_settings));
        remoteViews.setTextColor(R.id.toggle_flexible_text_view, NotificationStyleManager.getInstance().getIconColor());
        remoteViews.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, this.createClickPendingIntent());
        return remoteViews;
    }

    @Override
    public int getPriority() {
        // Priority is read from remote config on every call, not cached.
        return RemoteConfig.getInteger(40, "Application", "Modules", "Toggle", "Priority", "PhoneSetting");
    }

    @Override
    public void release() {
        // Frees the pixel memory of the cached icon.
        if (this.iconBitmap != null) {
            this.iconBitmap.recycle();
        }
    }
}
