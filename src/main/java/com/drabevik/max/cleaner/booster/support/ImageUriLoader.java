package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

/**
 * The game boost's image loader: with(activity).load(uri).into(view) shows the image at the uri, e.g. an
 * app's icon as android.resource://package/id.
 */
public class ImageUriLoader {
    public String uri;

    public static ImageUriLoader with(Activity activity) {
        return new ImageUriLoader();
    }

    public ImageUriLoader load(String uri) {
        this.uri = uri;
        return this;
    }

    public void into(ImageView view) {
        view.setImageURI(Uri.parse(uri));
    }
}
