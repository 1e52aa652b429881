/*
 * Shows one screenshot as a full-screen, zoomable page inside a pager. The factory stores the
 * image in the fragment arguments, onCreate reads it back into imageInfo, and onCreateView builds
 * a PhotoView and loads the image file into it with Glide. Taps on the photo go to the
 * OnTapListener, which is a plain field and not part of the arguments, so the host must set it
 * again on any recreated fragment.
 */
package com.bridazo.test.module.photomanager.screenshots;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.PhotoTapListener;
import com.bridazo.test.module.photomanager.model.ImageInfo;

public class ScreenshotsFragment extends Fragment {
    public ImageInfo imageInfo;
    public OnTapListener tapListener;

    /**
     * The argument key must match the one onCreate reads, since the arguments are the only route
     * by which the image reaches a recreated fragment.
     */
    public static ScreenshotsFragment newInstance(ImageInfo info) {
        ScreenshotsFragment video = new ScreenshotsFragment();
        Bundle args = new Bundle();
        args.putParcelable("NAME_SCREENSHOT_INFO", info);
        video.setArguments(args);
        return video;
    }

    public void setTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments imageInfo stays null, and onCreateView then reads imageInfo.imagePath,
        // so the fragment needs to be built through newInstance.
        imageInfo = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_SCREENSHOT_INFO") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getContext());
        photoView.setFitsSystemWindows(true);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // The listener may be unset, so taps are ignored until the host attaches one.
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });
        // Glide is bound to the application context, so the load follows the application lifecycle
        // rather than this fragment's.
        Glide.with(HSApplication.getContext()).load(imageInfo.imagePath).into(photoView);
        return photoView;
    }


    public interface OnTapListener {
        void onTap();
    }

}
