package com.drabevik.max.cleaner.booster.support

/**
 * Where the scan of one row stands: still running, or finished with the size it found.
 */
data class ScanProgress(val isFinished: Boolean, val size: Long)
