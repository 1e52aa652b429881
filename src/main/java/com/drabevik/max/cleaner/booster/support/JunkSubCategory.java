/*
 * Models the second level of an expandable list of ignored junk: a subcategory under a
 * JunkIgnoreCategory that holds JunkIgnoreItem children and renders itself into a
 * SubCategoryViewHolder. bindViewHolder picks the label, icon and delete-button visibility from
 * categoryKey. The delete button removes the item from the adapter and from its parent, and for
 * residual and ad junk also from the stored ignore records. The expanded state lives in the
 * selected field, and the view holder refreshes its row after each expand or collapse.
 */
package com.drabevik.max.cleaner.booster.support;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class JunkSubCategory extends BaseAdapterItem<JunkSubCategory.SubCategoryViewHolder> implements ExpandableListItem<JunkSubCategory.SubCategoryViewHolder, JunkIgnoreItem> {

    /**
     * Must be non-null, because hashCode and the switch in bindViewHolder both dereference it.
     */
    public String categoryKey;
    /**
     * Used as the icon source for cache junk, as the ignore-record key for residual junk, and as
     * the fallback label for residual junk.
     */
    public String packagePath;
    /**
     * Label for ad, cache and residual rows; for ad junk it is also the ignore-record key.
     */
    public String displayName;
    public JunkIgnoreCategory parentCategory;
    public List<JunkIgnoreItem> subItems = new ArrayList<>();
    public boolean selected = false;


    public JunkSubCategory(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }


    @Override
    public void setExpanded(boolean b) {
        // The expansion state is stored in selected, which isExpanded reads back.
        selected = b;
    }

    @Override
    public boolean equals(Object object) {
        // Equality is by identity while the hash comes from categoryKey, so equal objects always
        // share a hash, and distinct subcategories with one key collide but stay unequal.
        return this == object;
    }

    @Override
    public int hashCode() {
        return categoryKey.hashCode();
    }

    @Override
    public boolean isExpanded() {
        return selected;
    }

    @Override
    public List<JunkIgnoreItem> getSubItems() {
        return subItems;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_junk_ignore_sub_category;
    }

    @Override
    public int getExpansionLevel() {
        // Level 1 places this row under its level-0 parent category.
        return 1;
    }

    @Override
    public void bindViewHolder(final FlexAdapter flexAdapter, SubCategoryViewHolder subCategoryViewHolder, int i, List list) {
        // The delete view carries this item as its tag, so the click handler can recover the item
        // it belongs to.
        subCategoryViewHolder.deleteView.setTag(this);
        subCategoryViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JunkSubCategory junkSubCategory = (JunkSubCategory) view.getTag();
                // Every key is removed from the adapter and from the parent; only residual and ad
                // junk also drop a stored ignore record.
                flexAdapter.removeItemWithDelay(junkSubCategory, 0, true);
                JunkIgnoreCategory parentCategory = junkSubCategory.getParentCategory();
                parentCategory.removeSubCategory(junkSubCategory);
                if (TextUtils.equals("CATEGORY_RESIDUAL_JUNK", categoryKey)) {
                    CleanStats.removeIgnoredResidualJunk(packagePath);
                    // When this was the parent's last subcategory, its count is now 0 and the
                    // parent is collapsed.
                    if (parentCategory.getSubCategoryCount() == 0) {
                        getParentCategory().setExpanded(false);
                    }
                } else if (TextUtils.equals("CATEGORY_AD_JUNK", categoryKey)) {
                    CleanStats.removeIgnoredAdJunk(displayName);
                    if (parentCategory.getSubCategoryCount() == 0) {
                        getParentCategory().setExpanded(false);
                    }
                }
                // A full data-set refresh follows the targeted removal, so rows changed
                // indirectly, such as a collapsed parent, are redrawn.
                flexAdapter.notifyDataSetChanged();
            }
        });

        // The default icon is set first; the cache, APK and residual cases replace it, so ad and
        // system rows keep it.
        subCategoryViewHolder.iconView.setImageResource(R.drawable.ic_list_fold_junk);
        // The delete view is shown only for ad and residual junk, the two keys whose removal also
        // updates a stored ignore record.
        switch (categoryKey) {
            case "CATEGORY_AD_JUNK": {
                subCategoryViewHolder.deleteView.setVisibility(View.VISIBLE);
                subCategoryViewHolder.descView.setText(displayName);
                break;
            }
            case "CATEGORY_CACHE_JUNK": {
                subCategoryViewHolder.deleteView.setVisibility(View.GONE);
                subCategoryViewHolder.descView.setText(displayName);
                // Cache rows load their icon from packagePath through ImageLoader, using the
                // RecyclerView's context.
                ImageLoader.with(flexAdapter.getRecyclerView().getContext()).load(packagePath).into(subCategoryViewHolder.iconView);
                break;
            }
            case "CATEGORY_APK_JUNK": {
                subCategoryViewHolder.deleteView.setVisibility(View.GONE);
                subCategoryViewHolder.descView.setText(HSApplication.o0().getString(R.string.apk_junk));
                subCategoryViewHolder.iconView.setImageResource(R.drawable.ic_list_apk_junk);
                break;
            }
            case "CATEGORY_RESIDUAL_JUNK": {
                subCategoryViewHolder.deleteView.setVisibility(View.VISIBLE);
                String subText = displayName;
                // Residual rows fall back to the package path when CleanStats.isInvalidName
                // rejects the display name.
                if (CleanStats.isInvalidName(subText)) {
                    subText = packagePath;
                }
                subCategoryViewHolder.descView.setText(subText);
                subCategoryViewHolder.iconView.setImageResource(R.drawable.ic_list_uninstall_app_junk);
                break;
            }
            case "CATEGORY_SYSTEM_JUNK": {
                subCategoryViewHolder.deleteView.setVisibility(View.GONE);
                subCategoryViewHolder.descView.setText(HSApplication.o0().getString(R.string.app_system_cache));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public SubCategoryViewHolder createViewHolder(FlexAdapter flexAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View itemView = layoutInflater.inflate(getLayoutRes(), viewGroup, false);
        return new SubCategoryViewHolder(itemView, flexAdapter);
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public JunkIgnoreCategory getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(JunkIgnoreCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void addSubItem(JunkIgnoreItem subItem) {
        subItems.add(subItem);
    }

    public void removeSubItem(JunkIgnoreItem subItem) {
        subItems.remove(subItem);
    }

    /**
     * Holds the row's label, icon and delete views, and refreshes the row after expansion changes.
     */
    public static class SubCategoryViewHolder extends ExpandableItemViewHolder {

        public TextView descView;
        public AppCompatImageView iconView;
        public AppCompatImageView deleteView;

        public SubCategoryViewHolder(View itemView, FlexAdapter helperAdapter) {
            super(itemView, helperAdapter);
            descView = itemView.findViewById(R.id.junk_ignore_sub_category_desc_view);
            iconView = itemView.findViewById(R.id.junk_ignore_sub_category_icon);
            deleteView = itemView.findViewById(R.id.junk_ignore_sub_category_delete_view);
        }

        @Override
        public void expandView(int pos) {
            super.expandView(pos);
            // Rebinds with payload true only when the adapter reports the row as expanded after
            // the base call; collapseView mirrors this for the collapsed state.
            if (adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        public void collapseView(int pos) {
            super.collapseView(pos);
            if (!adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int pos, boolean isScrollUp) {
            // Every scroll adds the same slide-in animator with factor 0.2, whatever the direction
            // or position.
            AnimationHelper.addSlideInAnimator(animators,
                    itemView,
                    adapter.getRecyclerView(),
                    0.2f);
        }

        @Override
        public float getActivationElevation() {
            // The activated row is raised by 4dp, converted to pixels.
            return DensityUtils.dpToPx(4);
        }
    }
}
