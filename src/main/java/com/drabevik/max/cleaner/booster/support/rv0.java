package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

/**
 * The game boost's image loader: o(activity).load(uri).into(view) shows the image at the uri, e.g. an
 * app's icon as android.resource://package/id.
 */
public class rv0 {
    public String uri;

    public static rv0 o(Activity activity) {
        return new rv0();
    }

    public rv0 load(String uri) {
        this.uri = uri;
        return this;
    }

    public void into(ImageView view) {
        view.setImageURI(Uri.parse(uri));
    }
}
