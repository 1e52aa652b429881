package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.view.View;

/**
 * A tap on the player pauses a playing video and plays a paused one.
 */
public class PlayerPauseLayer extends PlayerLayer {

    public PlayerPauseLayer(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player() == null) {
                    return;
                }
                if (player().h()) {
                    player().g();
                } else {
                    player().f();
                }
            }
        });
    }
}
