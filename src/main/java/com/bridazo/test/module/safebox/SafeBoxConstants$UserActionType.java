/*
 * Source-only annotation marking user-action values, with no members.
 */
package com.bridazo.test.module.safebox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SafeBoxConstants$UserActionType {
    }
