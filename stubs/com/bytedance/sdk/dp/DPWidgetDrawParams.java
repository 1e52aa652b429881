// Stand-in for the content SDK's draw-feed settings (the SDK's content service can't be had): the
// channel the video feed shows and how many feed pages come before an ad page.
package com.bytedance.sdk.dp;

public class DPWidgetDrawParams {
    public String channelId;
    public int adOffset;
}
