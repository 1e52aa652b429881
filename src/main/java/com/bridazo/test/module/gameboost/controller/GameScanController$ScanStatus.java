/*
 * Source-retained marker annotation for scan status values; it declares no members.
 */
package com.bridazo.test.module.gameboost.controller;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GameScanController$ScanStatus {

}
