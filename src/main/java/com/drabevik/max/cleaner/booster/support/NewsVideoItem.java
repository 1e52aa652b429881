package com.drabevik.max.cleaner.booster.support;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;

/**
 * Renders video news entries. It matches feed items that have video and cover mode 1, and binds
 * the duration text and a rounded cover image sized to half the screen width and half the
 * big-image height.
 */
public class NewsVideoItem extends BaseNewsItem {

    public DPRoundImageView videoImage;

    public NewsVideoItem() {
    }

    @Override
    public Object getItemLayout() {
        return R.layout.ttdp_item_news_video;
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object data, int position) {
        super.bindItem(holder, data, position);
        if (holder != null && data instanceof FeedItem) {
            FeedItem item = (FeedItem) data;
            holder.setText(R.id.ttdp_news_tv_video_duration,
                    FormatUtils.formatDuration(item.getVideoDuration()));

            // The cover image URL comes first, then the first entry of the images list. When
            // neither exists, img stays null and is passed to loadImage as null.
            String img = null;
            if (item.getCoverImage() != null) {
                img = item.getCoverImage().getUrl();
            }

            if (img == null && item.getImages() != null && !item.getImages().isEmpty()) {
                img = ((FeedImage) item.getImages().get(0)).getUrl();
            }

            videoImage =
                    (DPRoundImageView) holder.getView(R.id.ttdp_news_video_image);
            videoImage.setCornerRadius(AppConfig.getInstance().getImageCornerRadius());
            // Requested size, for example: a 1080px-wide screen with a 400px big-image height asks
            // for 540 by 200.
            holder.loadImage(R.id.ttdp_news_video_image,
                    img,
                    ScreenUtils.getScreenWidth(AppContextHolder.getAppContext()) / 2,
                    AppContextHolder.getAppContext().getResources()
                            .getDimensionPixelSize(R.dimen.ttdp_news_big_image_height) / 2);
        }

    }

    @Override
    public boolean matches(Object data, int position) {
        // Data that is not a FeedItem never matches.
        FeedItem item = data instanceof FeedItem ? (FeedItem) data : null;
        if (item == null) {
            return false;
        } else {
            return item.hasVideo() && item.getCoverMode() == 1;
        }
    }
}
