/*
 * Runs JunkScanner and turns its callbacks into row, ring and total updates. Each onPartScanned
 * call marks that part's rows as found, moves the ring to (part + 1) / 3 and shows the size so
 * far. onSuccess makes the result the shared JunkSortingCenter, records the scan time and junk
 * size, and opens JunkResultActivity. The leaving flag and the isAdded checks make callbacks that
 * arrive after the user left do nothing.
 */
package com.bridazo.test.module.junkclean

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.test.R
import com.bridazo.test.module.junkclean.view.GreenRingView
import com.drabevik.max.cleaner.booster.support.CleanStats
import com.drabevik.max.cleaner.booster.support.DonePageLauncher
import com.drabevik.max.cleaner.booster.support.FlexAdapter
import com.drabevik.max.cleaner.booster.support.JunkCleanManager
import com.drabevik.max.cleaner.booster.support.JunkScanner
import com.drabevik.max.cleaner.booster.support.JunkSortingCenter
import com.drabevik.max.cleaner.booster.support.ScanItem
import com.drabevik.max.cleaner.booster.support.ScanProgress
import com.drabevik.max.cleaner.booster.support.ScanResult
import com.drabevik.max.cleaner.booster.support.format

/**
 * The junk scan: one row per kind of junk (system cache, app junk, residual files, ad junk) turns
 * from a spinner into the size found, while the ring fills and the total grows. When the scan ends
 * its result goes to JunkResultActivity. Right after a clean (CleanStats.isRecentlyCleaned) there
 * is nothing to scan for, and the done page shows at once.
 */
class JunkScanResultFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = JunkScanResultFragment()
    }

    private val systemItem = ScanItem(R.string.system_junk, R.drawable.svg_bg_sys_junk)
    private val appItem = ScanItem(R.string.app_junk_cache_install, R.drawable.svg_bg_app_junk)
    private val residualItem = ScanItem(R.string.junk_residual_files, R.drawable.ic_list_uninstall_app_junk)
    private val adItem = ScanItem(R.string.path_rule_file_cache, R.drawable.svg_bg_ad_junk)
    private val items = listOf(systemItem, appItem, residualItem, adItem)
    private val adapter = FlexAdapter(items)
    private var leaving = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.junk_fragment_scan_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { handleBackPressed() }
        // The ad row starts hidden; showFound later sets its progress but never unhides it.
        adItem.hidden = true
        adapter.initialize()
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@JunkScanResultFragment.adapter
        }
        val ringView = view.findViewById<GreenRingView>(R.id.ringView)
        val sizeView = view.findViewById<TextView>(R.id.sizeView)
        ringView.progress = 0f
        // The total starts at zero bytes, formatted with its unit.
        sizeView.text = 0L.format().sizeWithUnit

        // Returns before any scan starts and closes the host activity right after launching the
        // done page.
        if (CleanStats.isRecentlyCleaned()) {
            DonePageLauncher.launch(requireActivity(), "JunkClean", getString(R.string.clean),
                    getString(R.string.optimized), getString(R.string.junk_recently_cleaned))
            requireActivity().finish()
            return
        }

        JunkScanner.getInstance().startScan(object : JunkScanner.ScanListener {
            override fun onPartScanned(part: Int, junkSoFar: JunkSortingCenter) {
                // Callbacks can arrive after leaving or detaching; requireActivity would then
                // throw IllegalStateException.
                if (leaving || !isAdded) {
                    return
                }
                when (part) {
                    JunkScanner.PART_SYSTEM -> showFound(systemItem, junkSoFar.systemJunkSize)
                    // The app part fills two rows at once: app junk and residual files.
                    JunkScanner.PART_APP -> {
                        showFound(appItem, junkSoFar.appJunkSize)
                        showFound(residualItem, junkSoFar.residualJunkSize)
                    }
                    else -> showFound(adItem, junkSoFar.adJunkSize)
                }
                // Three parts fill the ring, e.g. part 0 gives about 0.33 and part 2 gives 1.0.
                ringView.progress = (part + 1) / 3f
                sizeView.text = junkSoFar.totalSize.format().sizeWithUnit
            }

            override fun onError(error: JunkScanner.ScanError) {
                if (!leaving && isAdded) {
                    // An error closes the host activity without showing any result.
                    requireActivity().finish()
                }
            }

            override fun onSuccess(result: ScanResult) {
                if (leaving || !isAdded) {
                    return
                }
                // The result becomes the shared JunkSortingCenter, which JunkDetailActivity later
                // reads through getInstance.
                JunkSortingCenter.setInstance(result.junkInfo)
                CleanStats.setLastScanTime(System.currentTimeMillis())
                JunkCleanManager.setLastJunkSize(result.junkInfo.totalSize)
                startActivity(Intent(requireActivity(), JunkResultActivity::class.java))
                requireActivity().finish()
            }
        })
    }

    private fun showFound(item: ScanItem, size: Long) {
        item.scanProgress = ScanProgress(true, size)
        // Rebinds only the changed row, found by the item's index in items.
        adapter.notifyItemChanged(items.indexOf(item))
    }

    /** Leaving drops the scan's result. */
    fun handleBackPressed() {
        // Set before finishing, so scan callbacks that are already queued see it and return
        // without acting.
        leaving = true
        activity?.finish()
    }
}
