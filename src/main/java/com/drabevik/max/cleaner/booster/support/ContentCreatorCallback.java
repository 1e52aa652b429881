/*
 * Carries a chooser's place in its candidate list across an asynchronous load: a success ends the
 * chain, and a failure resumes it from the shared iterator.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.Iterator;
import java.util.Map;

public class ContentCreatorCallback implements ContentCreator.Callback {
    public final AsyncContentChooser chooser;
    public final String placement;
    public final Map probabilities;
    public final Iterator iterator;

    public ContentCreatorCallback(AsyncContentChooser chooser, String placement, Iterator iterator, Map probabilities) {
        this.chooser = chooser;
        this.placement = placement;
        this.iterator = iterator;
        this.probabilities = probabilities;
    }

    @Override
    public void onFinished(boolean success) {
        // Success: the remaining names stay unused.
        if (success) {
            return;
        }

        // The next step always runs on the main thread, directly or posted to the chooser's
        // main-looper handler through ContinueRunnable.
        if (ThreadUtils.isMainThread()) {
            AsyncContentChooser.continueChoosing(this.chooser, this.placement, this.iterator, this.probabilities);
        } else {
            AsyncContentChooser.getHandler(this.chooser).post(new ContinueRunnable(this));
        }
    }

}
