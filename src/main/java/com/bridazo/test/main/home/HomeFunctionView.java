/*
 * A panel of six function items inflated from a fixed layout, each reached through a holder that
 * binds its icon, title, red point and click area. setItems fills the holders in order and
 * collects the cards that own a red point. updateRedPoints then re-evaluates those cards in
 * priority order, so it has nothing to do before setItems has run.
 */
package com.bridazo.test.main.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drabevik.max.cleaner.booster.support.FunctionItemData;
import com.drabevik.max.cleaner.booster.support.HomeFunctionCard;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFunctionView extends ConstraintLayout {

    public HomeFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems(context);
    }

    public HomeFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems(context);
    }

    /**
     * Holder index i is item_container i, for 0 to 5; setItems fills them in this order.
     */
    public List<FunctionItemHolder> itemHolders = new ArrayList<>();

    public final void initItems(Context context) {
        inflate(context, R.layout.main_view_function, this);
        itemHolders.add(new FunctionItemHolder(findViewById(R.id.item_container0)));
        itemHolders.add(new FunctionItemHolder(findViewById(R.id.item_container1)));
        itemHolders.add(new FunctionItemHolder(findViewById(R.id.item_container2)));
        itemHolders.add(new FunctionItemHolder(findViewById(R.id.item_container3)));
        itemHolders.add(new FunctionItemHolder(findViewById(R.id.item_container4)));
        itemHolders.add(new FunctionItemHolder(findViewById(R.id.item_container5)));
    }

    /**
     * Rebuilt by every setItems call; only items that have a card are added.
     */
    public List<HomeFunctionCard> cards = new ArrayList<>();

    // Cards already showing a red point are re-checked first; the rest may
    // show one only while fewer than four red points are shown.
    public void updateRedPoints() {
        // The sort works on a copy, so the order in cards is left as it is.
        List<HomeFunctionCard> cardList = new ArrayList<>(cards);
        // Ascending getPriority, so the lowest value comes first; priorities 30, 10 and 20 sort to
        // 10, 20, 30.
        Collections.sort(cardList, new Comparator<HomeFunctionCard>() {
            @Override
            public int compare(HomeFunctionCard o1, HomeFunctionCard o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });

        List<HomeFunctionCard> cardsToRemove = new ArrayList<>();

        int redPointShowCount = 0;


        for (HomeFunctionCard card : cardList) {


            // First pass: cards already showing are re-evaluated and counted whenever they still
            // show, even past four.
            if (card.isRedPointShowing()) {
                String msg = card.getName() + " was showing";
                card.updateRedPointState();
                card.refreshRedPointView();

                String msg1;
                if (card.isRedPointShowing()) {
                    msg1 = " and need showing redPointShowCount = ";

                    redPointShowCount++;
                } else {
                    msg1 = " and not need showing redPointShowCount = ";
                }

                // Cards that were showing drop out of the second pass whether or not they still
                // show.
                cardsToRemove.add(card);
            }
        }

        cardList.removeAll(cardsToRemove);

        for (HomeFunctionCard card : cardList) {
            // For example, if three cards still show after the first pass, at most one more can
            // appear. The check comes before the update, so cards past the limit are not
            // re-evaluated at all.
            if (redPointShowCount >= 4) {
                break;
            }


            card.updateRedPointState();
            card.refreshRedPointView();
            if (card.isRedPointShowing()) {
                String msg = card.getName() + "redPointShowCount show redPointShowCount = " + redPointShowCount;

                redPointShowCount++;
            }
        }
    }

    public void setItems(@NonNull List<FunctionItemData> items) {
        cards.clear();

        // Both sizes bound the loop. With four items, holders 4 and 5 keep their layout defaults;
        // items after the sixth are ignored.
        for (int i = 0; i < itemHolders.size() && i < items.size(); i++) {
            final FunctionItemData item = items.get(i);
            FunctionItemHolder holder = itemHolders.get(i);

            holder.iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), item.iconResId));
            holder.titleView.setText(item.title);
            if (item.card != null) {
                // The card drives this holder's red point view from now on.
                item.card.setRedPointView(holder.redPointView);
                cards.add(item.card);
            }

            holder.clickContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's click handling runs before the item's listener; clickListener is
                    // called on every click, so it must not be null.
                    if (item.card != null) {
                        item.card.onClicked();
                    }

                    item.clickListener.onClick(v);
                }
            });
        }

    }

    /**
     * Binds the views of one item container by id inside that container, so all six containers can
     * reuse the same child ids.
     */
    public static class FunctionItemHolder {

        public ImageView iconView;
        public TextView titleView;
        public View clickContainer;
        public TextView redPointView;

        public FunctionItemHolder(View container) {
            clickContainer = container.findViewById(R.id.item_click_container);
            iconView = container.findViewById(R.id.item_icon_view);
            titleView = container.findViewById(R.id.item_text_view);
            redPointView = container.findViewById(R.id.item_red_point);
        }

    }

}
