package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * A FlexAdapter item that shows its sub-items below it while expanded.
 */
public interface ExpandableListItem<VH extends ExpandableItemViewHolder, S extends BaseAdapterItem> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    int getExpansionLevel();

    List<S> getSubItems();
}
