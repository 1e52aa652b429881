// Stand-in for the content SDK's news settings (the SDK's content service can't be had): the ad
// code ids of a video detail page and the listeners the host app gives for its ad and news events.
package com.bytedance.sdk.dp;

import java.util.Map;

public class DPWidgetNewsParams {
    public String mVideoFirstAdCodeId;
    public String mVideoSecondAdCodeId;
    public String mRelatedAdCodeId;
    public AdListener mAdListener;
    public NewsListener mListener;

    /** Ad events of a detail page; each map carries "ad_id" and "request_id". */
    public interface AdListener {
        void onDPAdShow(Map<String, Object> params);

        void onDPAdClicked(Map<String, Object> params);

        void onDPAdPlayStart(Map<String, Object> params);

        void onDPAdPlayPause(Map<String, Object> params);

        void onDPAdPlayContinue(Map<String, Object> params);

        void onDPAdPlayComplete(Map<String, Object> params);
    }

    /** News and video events of a detail page; each map carries "group_id" and "category_name". */
    public interface NewsListener {
        void onDPNewsDetailEnter(Map<String, Object> params);

        void onDPNewsDetailExit(Map<String, Object> params);

        void onDPNewsOtherB(Map<String, Object> params);

        void onDPVideoPlay(Map<String, Object> params);

        void onDPVideoPause(Map<String, Object> params);

        void onDPVideoContinue(Map<String, Object> params);

        void onDPVideoOver(Map<String, Object> params);
    }
}
