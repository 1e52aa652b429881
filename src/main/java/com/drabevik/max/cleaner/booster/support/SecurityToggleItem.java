/*
 * Builds the security toggle for the notification toggle bar as a RemoteViews item. The item holds
 * a cached icon whose drawable and tint depend on the settings' security state, a label in the
 * style's text colour, and a click that sends a broadcast action. Its priority comes from remote
 * config, with 50 as the default.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.notificationtoggle.NotificationStyleManager;

public class SecurityToggleItem implements ToggleItem {

    public ToggleSettings settings;

    public Bitmap icon;

    public SecurityToggleItem(ToggleSettings settings) {
        this.settings = settings;
    }

    @Override
    public int getPriority() {
        return RemoteConfig.getInt(50, "Application", "Modules", "Toggle", "Priority", "Security");
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_toggle_flexible_item);
        remoteViews.setImageViewBitmap(R.id.toggle_flexible_center_image_view, getIcon());
        remoteViews.setTextViewText(R.id.toggle_flexible_text_view, "\u6740\u6bd2");
        remoteViews.setTextColor(R.id.toggle_flexible_text_view, NotificationStyleManager.getInstance().getTextColor());
        remoteViews.setOnClickPendingIntent(R.id.toggle_flexible_item_root_view, createClickIntent());
        return remoteViews;
    }

    @Nullable
    public final Bitmap getIcon() {
        // The drawable is picked from the state at first load, and later calls reuse the cached
        // bitmap.
        if (icon == null) {
            icon = BitmapUtils.getBitmapFromDrawable(HSApplication.getContext(),
                    isSecurityEnabled() ? R.drawable.ic_notification_flexiable_toggle_security :
                            R.drawable.ic_notification_flexiable_toggle_security_red);
        }
        // When security is on, the cached icon is tinted with the current text colour on every
        // call, and the result replaces it.
        if (isSecurityEnabled() && icon != null) {
            icon = BitmapUtils.tintBitmap(icon, NotificationStyleManager.getInstance().getTextColor());
        }
        return icon;
    }

    public final PendingIntent createClickIntent() {
        Intent intent = new Intent("notification_toggle.ACTION_CLICK_SECURITY");
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage(HSApplication.getContext().getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one reusable PendingIntent. FLAG_IMMUTABLE
        // is required for apps targeting Android 12 and later.
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final boolean isSecurityEnabled() {
        return settings.isSecurityEnabled();
    }

    @Override
    public void release() {
        if (icon != null) {
            icon.recycle();
        }
    }
}
