/*
 * Lays a full-screen toggle button over the player's bottom-end corner. A click flips the player's
 * fullScreen flag through setFullScreen.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.bridazo.test.R;

/**
 * The full-screen button in the player's bottom corner.
 */
public class PlayerControlLayer extends PlayerLayer {
    public final Button fullScreenButton;

    public PlayerControlLayer(Context context) {
        super(context);
        fullScreenButton = new Button(context);
        fullScreenButton.setText(R.string.ttdp_str_full_screen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // player() is null until this layer's parent is a DPPlayerView, so a click before
                // then does nothing.
                if (player() != null) {
                    player().setFullScreen(!player().fullScreen);
                }
            }
        });
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }
}
