/*
 * Declares parcelable dynamic content that can be refreshed in place.
 */
package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

import com.drabevik.max.cleaner.booster.support.IDynamicContent;

public interface IUserPresentDynamicContent extends Parcelable, IDynamicContent {
    void refresh();
}
