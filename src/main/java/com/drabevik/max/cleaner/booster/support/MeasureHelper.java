/*
 * Sizes and places a video view. setVideoSize stores the source dimensions, measure turns measure
 * specs into a width and height pair scaled to the video's aspect ratio, and adjustLayoutParams
 * centres the view, pinning it to the bottom for portrait video on screens at least twice as tall
 * as they are wide. Screen size is read from ScreenUtils on every call.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MeasureHelper {
    public int videoWidth ;
    public int videoHeight;

    /**
     * Null and non-FrameLayout params come back unchanged; FrameLayout params are changed in
     * place. On a 1080x2340 screen (ratio 2.17) with a 720x1280 video, the gravity becomes
     * CENTER|BOTTOM.
     */
    public ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams layoutParams){
        if (layoutParams == null){
            return layoutParams;
        }
        if (layoutParams instanceof  FrameLayout.LayoutParams){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            int screenWidth = ScreenUtils.getScreenWidth(AppContextHolder.getAppContext());
            int screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.getAppContext());
            float screenRatio = Float.valueOf(screenHeight) / Float.valueOf(screenWidth);
            params.gravity = Gravity.CENTER;
            if (screenRatio >= 2 && (videoWidth < videoHeight)){
                params.gravity = Gravity.CENTER|Gravity.BOTTOM;
            }
        }

        return layoutParams;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * With no video size set, the getDefaultSize results are returned as they are. For landscape
     * video the height follows the width: width 1080 with 1920x1080 video gives 607.5, cut to 607.
     * For portrait video, the width is reduced by 1 and, on tall screens with full-screen enabled,
     * the navigation bar height is taken off the height. If the needed height is below the space
     * left, the width grows to fill it: width 1079, height 2000 and 720x1280 video give 1917, then
     * width 1079 * 2000 / 1917 = 1125.
     */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        int screenWidth =ScreenUtils.getScreenWidth(AppContextHolder.getAppContext());
        int screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.getAppContext());
        float screenRatio = Float.valueOf(screenHeight) / Float.valueOf(screenWidth);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth >= videoHeight){
                DebugLog.d("MeasureHelper","videoWidth>videoHeight: " + videoWidth + "," + videoHeight);
                height = Float.valueOf((Float.valueOf(width) / videoWidth) * videoHeight).intValue();
            }else {
                if (screenRatio >= 2 && AppConfig.getInstance().isFullScreenVideoEnabled()){
                    if (screenRatio >= 2){
                        int bar = ScreenUtils.getNavigationBarHeight(AppContextHolder.getAppContext());
                        DebugLog.d("MeasureHelper", "screen>=2: " + screenWidth + "," + screenHeight + ", bar: " + bar);
                        width = width - 1;
                        height = height - bar;
                        // height the video needs at the current width
                        int calWidth = videoHeight * width / videoWidth - 1;
                        if (calWidth >= height){
                            height = calWidth;
                        }else {
                            width = width * height / calWidth;
                        }
                    }
                }else {
                    DebugLog.d("MeasureHelper", "screen<2: " + screenWidth + "," + screenHeight);
                    width = width - 1;
                    int calWidth = videoHeight * width / videoWidth - 1;
                    if (calWidth >= height){
                        height = calWidth;
                    }else {
                        width = width * height / calWidth;
                    }

                }
            }
        }

        return new int[] {width, height};
    }
}
