package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.EntranceCard;
import com.drabevik.max.cleaner.booster.support.EntranceListener;

/**
 * The done page's result: an icon with the result labels, shown without animation. reset() tells
 * the listener at once that the result has played (onEntranceClicked); show() removes the icon and
 * tells it that the result has moved aside (onEntranceShown).
 */
public class EntranceStaticView implements EntranceCard {
    public final View entranceView;
    public final LottieAnimationView iconView;
    public final TextView labelTitleView;
    public final TextView labelSubtitleView;
    public EntranceListener listener;
    public boolean released;

    public EntranceStaticView(Context context) {
        entranceView = LayoutInflater.from(context).inflate(R.layout.layout_done_page_entrance, null);
        iconView = entranceView.findViewById(R.id.entrance_icon_view);
        labelTitleView = entranceView.findViewById(R.id.entrance_label_title);
        labelSubtitleView = entranceView.findViewById(R.id.entrance_label_subtitle);
        LottieComposition composition = LottieCompositionFactory.fromAssetSync(context, "lottie/done_page_entrance.json").getValue();
        if (composition != null) {
            iconView.setComposition(composition);
        }
        iconView.setProgress(1f);
    }

    @Override
    public void reset() {
        entranceView.post(this::notifyPlayed);
    }

    /** The icon gives way, leaving the labels for the page's header. */
    @Override
    public void show() {
        iconView.setVisibility(View.GONE);
        entranceView.post(this::notifyShown);
    }

    /** The result stays as it is while the page is away. */
    @Override
    public void hide() {
    }

    @Override
    public void release() {
        released = true;
        iconView.cancelAnimation();
        entranceView.animate().cancel();
    }

    public final void notifyPlayed() {
        if (!released && listener != null) {
            listener.onEntranceClicked();
        }
    }

    public final void notifyShown() {
        if (!released && listener != null) {
            listener.onEntranceShown();
        }
    }

    @Override
    public void setEntranceListener(EntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        labelTitleView.setText(title);
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        labelSubtitleView.setText(subtitle);
        labelSubtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getEntranceView() {
        return entranceView;
    }

    @Override
    public View getLabelTitleView() {
        return labelTitleView;
    }

    @Override
    public View getLabelSubtitleView() {
        return labelSubtitleView;
    }
}
