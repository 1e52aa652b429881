/*
 * Shows one photo full screen in a zoomable PhotoView, as one pager page. newInstance stores the
 * ImageInfo as a parcelable argument, onCreate reads it back, and onCreateView loads its imagePath
 * with Glide. Taps are passed on to an optional TapListener.
 */
package com.bridazo.test.module.photomanager.similarphotos;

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
import com.drabevik.max.cleaner.booster.support.PhotoTapListener;
import com.bridazo.test.module.photomanager.model.ImageInfo;

public class SimilarPhotosFragment extends Fragment {

    private ImageInfo imageInfo;

    public static SimilarPhotosFragment newInstance(ImageInfo imageInfo) {
        SimilarPhotosFragment fragment = new SimilarPhotosFragment();
        Bundle args = new Bundle();
        args.putParcelable("NAME_SIMILAR_PHOTO_INFO", imageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    private TapListener listener;

    public interface TapListener {
        void onTap();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the fragment was created without arguments.
        imageInfo = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_SIMILAR_PHOTO_INFO") : null;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code at match-parent size instead of being inflated. FIT_CENTER
        // shows the whole photo before any zooming.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PhotoView out = new PhotoView(getContext());
        out.setFitsSystemWindows(true);
        out.setLayoutParams(ll);
        out.setScaleType(ImageView.ScaleType.FIT_CENTER);
        out.setOnPhotoTapListener(new PhotoTapListener() {
            @Override public void onPhotoTap(ImageView view, float vx, float vy) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        Glide.with(getContext()).load(imageInfo.imagePath).into(out);
        return out;
    }

    /**
     * The listener is a plain field and not part of the saved arguments. A fragment the system
     * restores has no listener until the host sets it again.
     */
    public void setListener(TapListener listener) {
        this.listener = listener;
    }
}
