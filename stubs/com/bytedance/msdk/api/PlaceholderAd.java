/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: the plain
 * placeholder every load answers with. A rit id that is empty gets no fill. A full-screen ad shows as a
 * dialog that says "Ad" (a tap on it is the ad click) with a close button.
 */
package com.bytedance.msdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAd {
    public static final int NO_FILL = 20001;

    public interface Events {
        void onShow();

        void onClick();

        void onClose();
    }

    /** Answers a load on the main thread: the ad when the rit id has one, else no fill. */
    public static void load(String ritId, Runnable onFill, java.util.function.Consumer<AdError> onFail) {
        TTMediationAdSdk.answer(() -> {
            if (ritId == null || ritId.isEmpty()) {
                onFail.accept(new AdError(NO_FILL, "no fill"));
            } else {
                onFill.run();
            }
        });
    }

    /** A view that says "Ad": white text on a blue block. */
    public static TextView createView(android.content.Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(240);
        return view;
    }

    public static Dialog showFullScreen(Activity activity, final Events events) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ad = createView(activity);
        ad.setOnClickListener(v -> events.onClick());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setOnShowListener(d -> events.onShow());
        dialog.setOnDismissListener(d -> events.onClose());
        dialog.show();
        return dialog;
    }
}
