/*
 * Backs a list of installed apps for uninstalling: it holds the items, sorts them in one of three
 * orders, binds each row's icon, name, subtitle and checkbox, and tracks checked rows by package
 * name rather than by position. setData replaces the list, keeps only selections whose apps are
 * still present and then sorts. sort and the other mutators call notifyDataSetChanged so the list
 * redraws. Row listeners are created once per recycled view and find their row through
 * ViewHolder.position, which getView refreshes before it sets the checkbox. The selection feeds
 * getSelectedItems and getSelectedTotalSize, and row clicks and checkbox changes are reported to
 * the OnItemActionListener.
 */
package com.bridazo.test.module.appmanagement.uninstaller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.drabevik.max.cleaner.booster.support.AppIconLoader;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.UninstallItem;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UninstallerAdapter extends BaseAdapter {
    public List<UninstallItem> items = new ArrayList<>();
    public boolean clickable;
    public Context context;
    /**
     * Last order applied by sort, which getView uses to pick the subtitle; its default of 0 equals
     * SORT_BY_SIZE, so rows show sizes until another order is chosen.
     */
    public int sortType;
    public OnItemActionListener listener;
    /**
     * Checked rows keyed by package name, so a selection follows its app when the list is
     * reordered or replaced.
     */
    public Set<String> selectedPackages = new HashSet<>();

    public UninstallerAdapter(Context context, @NonNull OnItemActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public void removeItem(UninstallItem item) {
        items.remove(item);
        // Drops the package from the selection too, so getSelectedItems and getSelectedTotalSize
        // no longer count the removed app.
        selectedPackages.remove(item.getAppInfo().getPackageName());
        notifyDataSetChanged();
    }

    /**
     * Sorts items in place and records the order in sortType; an unknown value leaves both the
     * order and sortType unchanged but still refreshes the list.
     */
    public void sort(@ORDER_TYPE int orderType) {
        switch (orderType) {
            case ORDER_TYPE.SORT_BY_NAME:
                sortType = ORDER_TYPE.SORT_BY_NAME;
                Collections.sort(items, new Comparator<UninstallItem>() {
                    @Override
                    public int compare(UninstallItem o1, UninstallItem o2) {
                        // A null item compares equal to anything, so Collections.sort, being
                        // stable, leaves it where it was relative to its neighbours.
                        if (o1 != null && o2 != null) {
                            return o1.getAppInfo().getAppName().compareTo(o2.getAppInfo().getAppName());
                        } else {
                            return 0;
                        }
                    }
                });
                break;
            case ORDER_TYPE.SORT_BY_SIZE:
                sortType = ORDER_TYPE.SORT_BY_SIZE;
                Collections.sort(items, new Comparator<UninstallItem>() {
                    @Override
                    public int compare(UninstallItem o1, UninstallItem o2) {
                        if (o1 != null && o2 != null) {
                            // Largest first: for sizes 10 and 30 the difference is 20, so the
                            // result is 1 and the item of size 30 is placed before the item of
                            // size 10.
                            if (o2.getAppInfo().getSize() - o1.getAppInfo().getSize() == 0) {
                                return 0;
                            } else {
                                return o2.getAppInfo().getSize() - o1.getAppInfo().getSize() > 0 ? 1 : -1;
                            }
                        } else {
                            return 0;
                        }
                    }
                });
                break;
            case ORDER_TYPE.SORT_BY_LAST_USED:
                sortType = ORDER_TYPE.SORT_BY_LAST_USED;
                Collections.sort(items, new Comparator<UninstallItem>() {
                    @Override
                    public int compare(UninstallItem o1, UninstallItem o2) {
                        if (o1 != null && o2 != null) {
                            // Ascending, so the smallest timestamp comes first; only the sign of
                            // the difference is returned.
                            if (o1.getTimestamp() - o2.getTimestamp() == 0) {
                                return 0;
                            } else {
                                return o1.getTimestamp() - o2.getTimestamp() > 0 ? 1 : -1;
                            }
                        } else {
                            return 0;
                        }
                    }
                });
                break;
            default:

        }

        notifyDataSetChanged();
    }

    /**
     * Copies the given items into this adapter's own list, then prunes the selection to packages
     * still present: with {a, b} selected and new packages a and c, the selection becomes {a}.
     */
    public void setData(List<UninstallItem> items, @ORDER_TYPE int orderType) {
        this.items.clear();
        this.items.addAll(items);
        //维护这个集合，当调整数据顺序或者更新数据时，保证选中状态不改变
        List<String> tempPackageNames = new ArrayList<>();
        for (UninstallItem item : items) {
            if (selectedPackages.contains(item.getAppInfo().getPackageName())) {
                tempPackageNames.add(item.getAppInfo().getPackageName());
            }
        }

        selectedPackages.clear();
        selectedPackages.addAll(tempPackageNames);

        // Sorting last also runs notifyDataSetChanged, so no separate refresh is needed here.
        sort(orderType);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id refers to a different app after sort or setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String logMessage = "getView(), position = " + position;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the root of the row layout are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uninstaller, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_uninstaller_icon);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.item_uninstaller_divider);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_uninstaller_checkbox);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the row through holder.position because this listener stays with the
                    // recycled view while it shows different items.
                    String packageName = items.get(holder.position).getAppInfo().getPackageName();
                    if (isChecked) {
                        selectedPackages.add(packageName);
                    } else {
                        selectedPackages.remove(packageName);
                    }

                    listener.onCheckChanged(holder.position, isChecked);
                }
            });
            final View parentView = convertView;
            // Posted so the checkbox hit rectangle is read after layout; the pixel amount from
            // dpToPx(30) is added on all four sides, growing the width and height by twice that
            // amount, and touches inside are forwarded to the checkbox.
            convertView.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    holder.checkBox.getHitRect(rect);
                    int expandPixel = DensityUtils.dpToPx(30);
                    rect.top -= expandPixel;
                    rect.bottom += expandPixel;
                    rect.left -= expandPixel;
                    rect.right += expandPixel;
                    parentView.setTouchDelegate(new TouchDelegate(rect, holder.checkBox));
                }
            });
            holder.titleView = (TextView) convertView.findViewById(R.id.item_uninstaller_left_top_view);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.item_uninstaller_left_bottom_view);
            holder.dividerView.setVisibility(View.VISIBLE);

            // setOnClickListener makes the row clickable, but getView then applies the clickable
            // flag, so rows ignore clicks while it is false.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUninstallClick(items.get(holder.position));
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Must be set before setChecked below, because that call can run the checkbox listener,
        // which reads holder.position.
        holder.position = position;
        UninstallItem item = items.get(position);

        AppIconLoader.with(context).load(item.getAppInfo().getPackageName()).into(holder.iconView);
        holder.titleView.setText(item.getAppInfo().getAppName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionChecker2.isSizeAvailable()) {
            //当Android8.0或以上，并且没有获取"查询使用情况"权限时隐藏底部的view，展示不了任何东西
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            FileSizeFormatter formatter = new FileSizeFormatter(item.getAppInfo().getSize());
            // Size order and any unrecognised sortType show the formatted size; name and last-used
            // orders show the item's detail text instead.
            if (sortType == ORDER_TYPE.SORT_BY_SIZE) {
                holder.subtitleView.setText(String.format("%s%s", formatter.value, formatter.unit));
            } else if (sortType == ORDER_TYPE.SORT_BY_LAST_USED || sortType == ORDER_TYPE.SORT_BY_NAME) {
                holder.subtitleView.setText(item.getDetailText());
            } else {
                holder.subtitleView.setText(String.format("%s%s", formatter.value, formatter.unit));
            }
        }

        // Restores the check from selectedPackages; when this changes the recycled checkbox's
        // state, the listener runs and also reports onCheckChanged for this position.
        holder.checkBox.setChecked(selectedPackages.contains(item.getAppInfo().getPackageName()));
        convertView.setClickable(clickable);
        return convertView;
    }

    /**
     * The result follows the current order of items, not the order in which rows were checked.
     */
    public List<UninstallItem> getSelectedItems() {
        List<UninstallItem> items = new ArrayList<>();
        for (UninstallItem item : this.items) {
            if (selectedPackages.contains(item.getAppInfo().getPackageName())) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Takes effect through getView, which applies the flag to each row on the refresh.
     */
    public void setItemsClickable(boolean clickable) {
        this.clickable = clickable;
        notifyDataSetChanged();
    }

    /**
     * A row click passes its item; a checkbox change passes the row position and its new state.
     */
    public interface OnItemActionListener {
        void onUninstallClick(UninstallItem item);

        void onCheckChanged(int position, boolean isChecked);
    }

    /**
     * Sums the sizes of the selected items; an empty selection gives 0.
     */
    public long getSelectedTotalSize() {
        long selectedBytes = 0;
        List<UninstallItem> uninstallItems = getSelectedItems();
        for (UninstallItem item : uninstallItems) {
            selectedBytes += item.getAppInfo().getSize();
        }
        return selectedBytes;
    }

    public void clearSelection() {
        selectedPackages.clear();
        notifyDataSetChanged();
    }

    /**
     * Cached views of one row plus the position it currently shows; the listeners hold this
     * holder, not a fixed position.
     */
    public static class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView dividerView;
        public CheckBox checkBox;
        public int position;
    }

    /**
     * Allowed values for sort and setData; SORT_BY_SIZE is 0, the same as the default of sortType.
     */
    @IntDef({ORDER_TYPE.SORT_BY_NAME, ORDER_TYPE.SORT_BY_SIZE, ORDER_TYPE.SORT_BY_LAST_USED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ORDER_TYPE {
        int SORT_BY_NAME = 1;
        int SORT_BY_SIZE = 0;
        int SORT_BY_LAST_USED = 2;
    }
}
