/*
 * A full-width strip of white text pinned to the top of the player; setTitle replaces its text.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The video's title along the top of the player.
 */
public class PlayerTitleLayer extends PlayerLayer {
    public final TextView titleView;

    public PlayerTitleLayer(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // The padding is in raw pixels, so its physical size varies with screen density.
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
