/*
 * Displays one ImageInfo full screen in a zoomable PhotoView and reports taps to an optional
 * listener, which the pager host uses to show or hide its bars. newInstance puts the image into
 * the arguments bundle, onCreate reads it back, and onCreateView loads its path with Glide, so the
 * fragment must be created through newInstance.
 */
package com.bridazo.test.module.photocleaner.photocheck;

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
import com.bridazo.test.module.photomanager.model.ImageInfo;

public class CheckPhotosFragment extends Fragment {
    public interface PhotoTapListener {
        void onTap();
    }

    public ImageInfo imageInfo;
    public PhotoTapListener tapListener;

    public static CheckPhotosFragment newInstance(ImageInfo info) {
        CheckPhotosFragment fragment = new CheckPhotosFragment();
        Bundle args = new Bundle();
        // The image travels in the arguments so the framework can restore it when it recreates the
        // fragment. The tap listener is not saved and must be set again by the host.
        args.putParcelable("NAME_BLURRY_PHOTO_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    public CheckPhotosFragment() {
    }

    /**
     * Tap coordinates are ignored, and a tap does nothing until setTapListener has been called.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        if (tapListener != null) {
            tapListener.onTap();
        }
    }

    public void setTapListener(PhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfo = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_BLURRY_PHOTO_INFO") : null;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView view = new PhotoView(getContext());
        view.setFitsSystemWindows(true);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnPhotoTapListener(this::onPhotoTap);
        // Glide is given the application context rather than the fragment, and the image path
        // comes from the ImageInfo read in onCreate.
        Glide.with(HSApplication.getContext()).load(imageInfo.imagePath).into(view);
        return view;
    }
}
