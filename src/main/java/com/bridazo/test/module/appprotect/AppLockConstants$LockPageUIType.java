/*
 * Source-only marker annotation for lock page UI types, declaring no members.
 */
package com.bridazo.test.module.appprotect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppLockConstants$LockPageUIType {
}
