package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of junk in the ignore list (residual files, ad junk...) with the rows the user chose to
 * keep.
 */
public class JunkIgnoreCategory {
    public final List<JunkSubCategory> subCategories = new ArrayList<>();
    public boolean expanded;

    public void addSubCategory(JunkSubCategory subCategory) {
        subCategories.add(subCategory);
        subCategory.setParentCategory(this);
    }

    public void removeSubCategory(JunkSubCategory subCategory) {
        subCategories.remove(subCategory);
    }

    public int getSubCategoryCount() {
        return subCategories.size();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
