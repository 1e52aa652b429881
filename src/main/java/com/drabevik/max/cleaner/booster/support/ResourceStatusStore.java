package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * A case stays usable while none of its remote resources is missing from the cache.
 */
public final class ResourceStatusStore implements ResourceFilter {
    public final Context context;

    public ResourceStatusStore(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean shouldCheck(TopicCase topicCase) {
        return topicCase != null;
    }

    @Override
    public boolean isValid(TopicCase topicCase) {
        return ResStatusCalculator.calculate(context, topicCase.getTopicId(), topicCase.getVariations()) != ResStatus.NOT_COMPLETE;
    }
}
