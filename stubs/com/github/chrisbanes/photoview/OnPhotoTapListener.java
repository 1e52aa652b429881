/*
 * Part of the stand-in for PhotoView (com.github.chrisbanes.photoview): told of a single tap on the
 * photo, at x and y as fractions of the view.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
