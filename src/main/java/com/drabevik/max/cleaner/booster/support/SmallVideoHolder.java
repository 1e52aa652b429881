/*
 * Feed item layout for videos that carry a small cover, cover mode 3. matches selects it for feed
 * items that have video in that mode. bindItem shows the formatted duration, chooses a cover URL,
 * and loads it into a rounded image. The image is requested at half the configured width and
 * height.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;

public class SmallVideoHolder extends BaseNewsItem {

    public DPRoundImageView coverImage;

    @Override
    public Object getItemLayout() {
        return R.layout.ttdp_item_news_small_video;
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object itemObj, int position) {
        super.bindItem(holder, itemObj, position);
        // The base binding always runs first, even for a null holder or a non-feed item.
        if (holder == null || !(itemObj instanceof FeedItem)) {
            return;
        }

        FeedItem dpItem = (FeedItem) itemObj;

        holder.setText(R.id.ttdp_news_tv_video_duration, FormatUtils.formatDuration(dpItem.getVideoDuration()));

        String coverUrl = null;
        if (dpItem.getCoverImage() != null) {
            coverUrl = dpItem.getCoverImage().getUrl();
        }

        // Falls back to the first item image when there is no cover image or its URL is null. If
        // that is also missing, the URL stays null.
        if (coverUrl == null && dpItem.getImages() != null && !dpItem.getImages().isEmpty()) {
            coverUrl = ((FeedImage) dpItem.getImages().get(0)).getUrl();
        }

        coverImage = (DPRoundImageView) holder.getView(R.id.ttdp_news_video_image);
        coverImage.setCornerRadius(AppConfig.getInstance().getImageCornerRadius());
        // The request size is half the small-image width by half the three-image height; for
        // example, dimensions of 200 by 150 px become 100 by 75.
        holder.loadImage(R.id.ttdp_news_video_image, coverUrl, AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2, AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);

    }


    @Override
    public boolean matches(Object itemObj, int position) {
        boolean isSmallVideo = false;
        FeedItem dpItem = null;
        if (itemObj instanceof FeedItem) {
            dpItem = (FeedItem) itemObj;
        }

        if (dpItem == null) {
            return false;
        }

        // Both conditions are required: a video item with any other cover mode is left to other
        // layouts.
        if (dpItem.hasVideo() && dpItem.getCoverMode() == 3) {
            isSmallVideo = true;
        }

        return isSmallVideo;
    }
}
