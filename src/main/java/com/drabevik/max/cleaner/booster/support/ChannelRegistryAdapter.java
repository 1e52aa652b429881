/*
 * Gives ad requests the install's channel values, read fresh from AdConfigValues on each call.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The install's channel values: the channel, media source, sub-channel, agency and campaign.
 */
public class ChannelRegistryAdapter implements StringListProvider {
    @NonNull
    @Override
    public List<String> getKeys() {
        // Five values in a fixed order: channel, media source, sub-channel, agency and campaign.
        // The list has a fixed size.
        return Arrays.asList(AdConfigValues.getChannelInfo(HSApplication.o0()), AdConfigValues.getMediaSource(HSApplication.o0()),
                AdConfigValues.getSubChannel(HSApplication.o0()), AdConfigValues.getAgency(HSApplication.o0()),
                AdConfigValues.getCampaign(HSApplication.o0()));
    }

    @NonNull
    @Override
    public List<String> getKeysFor(String forKey) {
        // There are no key-specific values, so every key gets a new empty list.
        return new ArrayList<>();
    }
}
