/*
 * Shows a FastBoostView as the whole screen and starts its boost with the title, source and
 * "optimized" text taken from the intent, then queues the message extra. The view's two exits, an
 * ad click and the end of the card fade, both notify observers of an optional content URI and
 * close the activity. onDestroy calls cleanup so that queued steps and running animation chains
 * stop.
 */
package com.bridazo.test.module.fastboost;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class FastBoostActivity extends ExternalAppCompatActivity {

    public static final String EXTRA_BOOST_TITLE = "EXTRA_BOOST_TITLE";
    public static final String EXTRA_BOOST_MESSAGE = "EXTRA_BOOST_MESSAGE";

    public FastBoostView boostView;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition after finish.
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so that the back key never closes the screen; the only ways out are the two
     * finish() calls below.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        boostView = new FastBoostView(this);
        boostView.setAdListener(new FastBoostView.AdClickListener() {
            @Override
            public void onAdClicked() {
                // The content URI extra is optional; when it is missing or empty, the notify step
                // is skipped and the activity just finishes.
                String extraStr = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(extraStr)) {
                    getContentResolver().notifyChange(Uri.parse(extraStr), null);
                }
                finish();
            }
        });
        setContentView(boostView);

        CharSequence title = getIntent().getStringExtra(EXTRA_BOOST_TITLE);
        String end = getString(R.string.optimized);
        String from = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        // A missing source becomes "" before it reaches analytics and the ad placement name.
        boostView.startBoost(TextUtils.isEmpty(from) ? "" : from , title, end, new FastBoostView.BoostListener() {
            @Override
            public void onFinish() {
                String extraStr = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(extraStr)) {
                    getContentResolver().notifyChange(Uri.parse(extraStr), null);
                }
                finish();
            }

            @Override
            public void onCardShown() {
            }

            @Override
            public void onBack() {
            }
        });
        // Only the first message the view accepts is kept, so this one takes precedence over the
        // empty fallback the view queues 12 s later. A null extra has the same effect as that
        // fallback.
        boostView.postMessage(getIntent().getStringExtra(EXTRA_BOOST_MESSAGE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleanup does nothing unless the boost is running (state 1).
        boostView.cleanup();
    }
}
