/*
 * A list row for one tool, showing an icon, a name and a description, all taken from XML
 * attributes. The row has two looks. In the normal look, dark text shows the normal description.
 * In the red look, red text shows the alert description and a red dot appears. updateState chooses
 * the look by checking whether the row's moduleName is in a given list.
 */
package com.bridazo.test.main.moretools.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

import java.util.List;

public class FunctionItemView extends RelativeLayout {

    public TextView nameView;
    public TextView descView;
    public ImageView redPoint;

    /**
     * Key that updateState looks up in the list; read from the attributes and possibly null if the
     * attribute is unset.
     */
    public String moduleName;
    public String normalText;
    public String alertText;

    public FunctionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FunctionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public String getModuleName() {
        return moduleName;
    }

    public final void setNormalState() {
        nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.fun_item_black));
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.fun_item_des_black));
        descView.setText(normalText);
        redPoint.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout and fills it only when attributes are present. With null attrs the view
     * fields stay null, so the state setters need a view built from XML attributes.
     */
    public final void initView(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FunctionItemView);
        // Falls back to a built-in drawable when no icon attribute is given.
        int icon = a.getResourceId(1, R.drawable.ic_more_func_short_video);
        String name = a.getString(0);
        alertText = a.getString(4);
        normalText = a.getString(3);
        moduleName = a.getString(2);
        a.recycle();

        // Attaches the layout directly to this RelativeLayout because attachToRoot is true, so the
        // returned view is this row.
        View view = LayoutInflater.from(context).inflate(R.layout.more_fun_layout, this, true);
        nameView = view.findViewById(R.id.fun_name);
        descView = view.findViewById(R.id.fun_des);
        redPoint = view.findViewById(R.id.red_point);
        ImageView iconView = view.findViewById(R.id.icon);
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
        nameView.setText(name);
        descView.setText(normalText);
    }

    public final void setRedState() {
        nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.fun_item_red));
        descView.setTextColor(ContextCompat.getColor(getContext(), R.color.fun_item_des_red));
        descView.setText(alertText);
        redPoint.setVisibility(View.VISIBLE);
    }

    /**
     * Compares with List.contains, which uses equals, so the name must match an entry exactly.
     */
    public void updateState(List<String> moduleNameList) {
        if (moduleNameList.contains(moduleName)) {
            //命中时显示为红色
            setRedState();
        } else {
            //否则显示为正常颜色
            setNormalState();
        }
    }
}
