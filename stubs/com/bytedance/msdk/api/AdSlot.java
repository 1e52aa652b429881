/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: what a load
 * asks for. The placeholder ads only read the ad count.
 */
package com.bytedance.msdk.api;

public class AdSlot {
    public TTVideoOption videoOption;
    public int orientation;
    public int imageWidth;
    public int imageHeight;
    public boolean supportDeepLink;
    public int adCount = 1;
    public int adStyleType;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setTTVideoOption(TTVideoOption option) {
            slot.videoOption = option;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setAdStyleType(int type) {
            slot.adStyleType = type;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
