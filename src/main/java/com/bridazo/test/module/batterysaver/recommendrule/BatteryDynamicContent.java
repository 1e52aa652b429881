/*
 * Carries a battery value and a content type that decide what refresh() sends to
 * BatteryDynamicNotifier, and travels between components as a Parcel. Type 1 pushes the stored
 * value, type 2 asks for the default display, and any other type does nothing. The Parcel
 * constructor and CREATOR rebuild an instance from the two ints that writeToParcel writes.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.drabevik.max.cleaner.booster.support.BatteryDynamicNotifier;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BatteryDynamicContent implements IUserPresentDynamicContent {
    public int contentType;
    public int value;

    /**
     * Source-retained and without listed values, so it documents the int parameter but checks
     * nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DynamicContentType {
    }

    /**
     * Only the type is set here, so value stays 0 until a caller assigns it before refresh().
     */
    public BatteryDynamicContent(@DynamicContentType int type) {
        contentType = type;
    }

    @Override
    @NonNull
    public String getContentName() {
        return "BatteryDynamicContent";
    }

    @Override
    public void refresh() {
        switch (contentType) {
            case 1:
                BatteryDynamicNotifier.showValue(value);
                break;
            case 2:
                BatteryDynamicNotifier.showDefault();
                break;
            default:
                break;
        }
    }

    /**
     * Reads value before contentType, the same order writeToParcel writes them; if either side's
     * order changed, the two fields would be swapped after unparceling.
     */
    public BatteryDynamicContent(Parcel in) {
        value = in.readInt();
        contentType = in.readInt();
    }

    public static final Parcelable.Creator<BatteryDynamicContent> CREATOR = new Parcelable.Creator<BatteryDynamicContent>() {

        @Override
        public BatteryDynamicContent createFromParcel(Parcel source) {
            return new BatteryDynamicContent(source);
        }

        @Override
        public BatteryDynamicContent[] newArray(int size) {
            return new BatteryDynamicContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeInt(contentType);
    }
}
