/*
 * Shows the junk scan result screen by placing JunkScanResultFragment in the container view. If
 * the fragment manager already holds that fragment, onCreate reuses it instead of adding a new
 * one. Back presses go to the fragment, and one specific activity result closes the screen.
 */
package com.bridazo.test.module.junkclean

import android.content.Intent
import android.os.Bundle
import com.drabevik.max.cleaner.booster.support.StatusBarUtils
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R

class JunkScanResultActivity : HSAppCompatActivity() {

    private lateinit var scanResultFragment: JunkScanResultFragment

    override fun applyToolbarBackgroundColor() {
        StatusBarUtils.configure(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.junk_activity_scan_result)
        // After the activity is recreated, the fragment manager has already restored the fragment
        // under this tag. Looking it up first prevents a second copy from being added.
        val fragment = supportFragmentManager.findFragmentByTag("JunkScanResultFragment")
        if (fragment is JunkScanResultFragment) {
            scanResultFragment = fragment
        } else {
            scanResultFragment = JunkScanResultFragment.newInstance()
            // commitNow attaches the fragment before onCreate returns, so scanResultFragment is
            // ready when the first back press arrives.
            supportFragmentManager.beginTransaction().replace(R.id.container, scanResultFragment, "JunkScanResultFragment").commitNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen closes only when both codes match. Any other result leaves it open.
        if (requestCode == 101 && resultCode == 102) {
            finish()
        }
    }

    /**
     * super is not called, so the fragment alone decides what happens, including whether the
     * screen closes.
     */
    override fun onBackPressed() {
        scanResultFragment.handleBackPressed()
    }
}
