package com.drabevik.max.cleaner.booster.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout a native ad is drawn in, with the ids of its title, subtitle, icon, action button,
 * cover image and corner views; a view the layout lacks is left out.
 */
public class AdLayoutConfig {
    public final int layoutId;
    public int titleId = View.NO_ID;
    public int subtitleId = View.NO_ID;
    public int iconId = View.NO_ID;
    public int actionButtonId = View.NO_ID;
    public int coverImageId = View.NO_ID;
    public int cornerId = View.NO_ID;

    public AdLayoutConfig(int layoutId) {
        this.layoutId = layoutId;
    }

    /** The express layout that the screens use. */
    public static AdLayoutConfig createDefault() {
        AdLayoutConfig config = new AdLayoutConfig(R.layout.acb_expressad_native_layout);
        config.setTitleId(R.id.ad_title);
        config.setSubtitleId(R.id.ad_subtitle);
        config.setIconId(R.id.ad_icon);
        config.setActionButtonId(R.id.ad_call_to_action);
        config.setCoverImageId(R.id.ad_cover_img);
        config.setCornerId(R.id.ad_conner);
        return config;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setSubtitleId(int subtitleId) {
        this.subtitleId = subtitleId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setActionButtonId(int actionButtonId) {
        this.actionButtonId = actionButtonId;
    }

    public void setCoverImageId(int coverImageId) {
        this.coverImageId = coverImageId;
    }

    public void setCornerId(int cornerId) {
        this.cornerId = cornerId;
    }

    /**
     * Inflates the layout into the container and fills it from the ad: the texts, the icon, and the
     * ad's media view in the cover image's place. Returns the views a tap on which is the ad's
     * click.
     */
    public List<View> bind(ViewGroup container, NativeAd ad) {
        View root = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(root);
        List<View> clickableViews = new ArrayList<>();
        setText(root.findViewById(titleId), ad.getTitle(), clickableViews);
        setText(root.findViewById(subtitleId), ad.getDescription(), clickableViews);
        setText(root.findViewById(actionButtonId), ad.getCallToAction(), clickableViews);
        View icon = root.findViewById(iconId);
        if (icon instanceof ImageView && ad.getIcon() != null) {
            ((ImageView) icon).setImageBitmap(ad.getIcon());
            clickableViews.add(icon);
        }
        View cover = root.findViewById(coverImageId);
        View media = ad.getMediaView();
        if (cover instanceof ViewGroup && media != null) {
            ((ViewGroup) cover).addView(media, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            clickableViews.add(media);
        }
        return clickableViews;
    }

    private static void setText(View view, CharSequence text, List<View> clickableViews) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            clickableViews.add(view);
        }
    }
}
