/*
 * Shows one image as a full-screen, zoomable PhotoView page loaded with Glide from the image's
 * path. newInstance stores the ImageInfo in the fragment arguments and onCreate reads it back, so
 * the image survives fragment recreation. The tap listener is a plain field and is not restored,
 * which is why the pager in BlurryPhotosGroupActivity sets it again in instantiateItem. Each tap
 * on the photo is forwarded to that listener.
 */
package com.bridazo.test.module.photomanager.blurryphotos;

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

public class BlurryPhotosFragment extends Fragment {

    public ImageInfo imageInfo;
    /**
     * Null until setListener is called; taps arriving while it is null are dropped.
     */
    public OnTapCallback listener;

    public interface OnTapCallback {
        void onTap();
    }

    public static BlurryPhotosFragment newInstance(ImageInfo info) {
        BlurryPhotosFragment fragment = new BlurryPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("NAME_BLURRY_PHOTO_INFO", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnTapCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built without arguments; onCreateView dereferences it, so
        // instances must come from newInstance.
        imageInfo = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_BLURRY_PHOTO_INFO") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView imageView = new PhotoView(getContext());
        imageView.setFitsSystemWindows(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });

        // The load is bound to the application context, so it follows the app's lifecycle rather
        // than this fragment's.
        Glide.with(HSApplication.getContext()).load(imageInfo.imagePath).into(imageView);
        return imageView;
    }
}
