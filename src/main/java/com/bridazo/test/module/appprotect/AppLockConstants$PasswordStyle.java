/*
 * Source-only marker annotation for password style values, declaring no members.
 */
package com.bridazo.test.module.appprotect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppLockConstants$PasswordStyle {
}
