/*
 * Shows QQ cleaning results for one clean type as three age tabs of QQGalleryFragment, with clean,
 * export and select-all buttons. The intent's clean type picks the tip text, decides whether
 * export exists, and decides whether export treats items as images or video. Button states follow
 * the activity's clean LiveData, and select-all, clean and export act on the current tab's
 * fragment. Export goes through an ExportDialog whose confirm button starts the fragment's export
 * and feeds the returned progress LiveData back into the dialog.
 */
package com.bridazo.test.module.specificclean.qqclean.view.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.cleaner.booster.support.ExportDialog;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.CleanResult;
import com.drabevik.max.cleaner.booster.support.CleanGroup;
import com.drabevik.max.cleaner.booster.support.CleanTitleViewModel;
import com.drabevik.max.cleaner.booster.support.TitledFragmentAdapter;
import com.drabevik.max.cleaner.booster.support.CleanViewModel;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.SpecialCleanUtils;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.util.ArrayList;
import java.util.List;

public class QQGalleryDetailActivity extends HSAppCompatActivity {

    public ViewPager viewPager;
    public TitledFragmentAdapter pagerAdapter;
    public Button cleanButton;
    public Button exportButton;
    public Button selectAllButton;
    /**
     * Defaults to 1 and is replaced in onCreate from the intent; it is kept as a field because
     * updateCleanState and showExportDialog branch on it.
     */
    public int cleanType = 1;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_QQ);
        setContentView(R.layout.specific_clean_qq_activity_gallery_detail);
        cleanType = getIntent().getIntExtra("EXTRA_CLEAN_TYPE", 1);
        CleanTitleViewModel titleProvider = ViewModelProviders.of(this).get(CleanTitleViewModel.class);
        CleanViewModel cleanViewModel = ViewModelProviders.of(this).get(CleanViewModel.class);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleProvider.getTitle(cleanType));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        cleanButton = findViewById(R.id.cleanButton);
        exportButton = findViewById(R.id.exportButton);
        selectAllButton = findViewById(R.id.selectAllButton);

        final int tipTextId;
        // Types 0, 4 and 5 each have their own tip; every other type, including the default 1,
        // falls back to the thumbnail tip.
        switch (cleanType) {
            case 0:
                tipTextId = R.string.clean_tip_video_chat;
                break;
            case 4:
                tipTextId = R.string.clean_tip_emoji_browse_collect;
                break;
            case 5:
                tipTextId = R.string.qq_clean_header_warn;
                break;
            default:
                tipTextId = R.string.clean_tip_image_thumbnail;
                break;
        }
        ((TextView) findViewById(R.id.tipView)).setText(getString(tipTextId));

        final String[] titleArray = new String[] {
                getString(R.string.category_seven_days),
                getString(R.string.category_half_of_year),
                getString(R.string.category_early)
        };
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(getFragment(0, cleanType, 0));
        fragmentList.add(getFragment(1, cleanType, 1));
        fragmentList.add(getFragment(2, cleanType, 2));
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), titleArray, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three tabs alive, so the fragment picked by current item in the
        // handlers below keeps its view.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        // A tab change makes the fragment now on screen reapply its own time filter; the first
        // page gets no such call, so onCreate sets filter 0 itself.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                QQGalleryFragment fragment = (QQGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.refreshData();
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        cleanButton.setOnClickListener(this::onCleanClick);
        // Type 4 has no export: the button is hidden and never gets a listener, and the clean
        // button starts with the plain clean label.
        if (cleanType == 4) {
            exportButton.setVisibility(View.GONE);
            cleanButton.setText(R.string.clean);
        } else {
            exportButton.setOnClickListener(this::onExportClick);
        }
        selectAllButton.setOnClickListener(this::onSelectAllClick);

        cleanViewModel.setTimeFilter(cleanType, 0);
        cleanViewModel.getCleanLiveData(cleanType)
                .observe(this, this::updateCleanState);
    }

    /**
     * Same lookup as the file screen: a fragment already held under the FragmentPagerAdapter-style
     * "android:switcher:<viewPager id>:<index>" tag is reused; otherwise a new QQGalleryFragment
     * is built for that time type.
     */
    public final Fragment getFragment(int index, @QQCleanUtils.CleanType int cleanType, int timeType) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        if (fragment != null) {
            return fragment;
        } else {
            return QQGalleryFragment.newInstance(cleanType, timeType);
        }
    }

    /**
     * A null result or null total group disables only the clean button and returns, so export and
     * select-all keep their last state. When anything is checked, clean shows the checked size
     * and, for types other than 4, export is enabled in the primary color. With nothing checked,
     * export is disabled and drawn in black_50_transparent.
     */
    private void updateCleanState(CleanResult cleanResult) {
        if (cleanResult == null) {
            cleanButton.setEnabled(false);
            return;
        }
        final CleanGroup totalOption = cleanResult.getTotalGroup();
        if (totalOption == null) {
            cleanButton.setEnabled(false);
            return;
        }

        final boolean hasChecked = totalOption.hasChecked();
        cleanButton.setEnabled(hasChecked);
        if (hasChecked) {
            FileSizeFormatter size = new FileSizeFormatter(cleanResult.getCheckedSize());
            cleanButton.setText(getString(R.string.clean_with_size, size.sizeText));
        } else {
            cleanButton.setText(R.string.clean);
        }
        if (cleanType != 4) {
            exportButton.setEnabled(hasChecked);
            exportButton.setTextColor(hasChecked ? ContextColorUtils.getPrimaryColor(this) : ContextCompat.getColor(this, R.color.black_50_transparent));
        }

        final boolean selectAll = totalOption.isAllChecked();
        selectAllButton.setText(selectAll ? R.string.we_chat_un_select_all : R.string.we_chat_select_all);
        selectAllButton.setSelected(selectAll);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCleanClick(View view) {
        showCleanDialog();
    }

    private void onExportClick(View view) {
        showExportDialog();
    }

    private void onSelectAllClick(View view) {
        QQGalleryFragment fragment = (QQGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.selectAll();
        }
    }

    /**
     * Cleans through the current tab's fragment only, and dismisses the dialog even when no
     * fragment is found.
     */
    private void onCleanConfirmed(View view) {
        QQGalleryFragment fragment = (QQGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.cleanSelected();
        }
        dismissDialog();
    }

    private void onCleanCancelled(View view) {
        dismissDialog();
    }

    /**
     * 显示清理提示框.
     */
    public final void showCleanDialog() {
        ConfirmDialog cleanDialog = new ConfirmDialog(
                this,
                getString(R.string.delete_alert_title),
                getString(R.string.clean_alert_tip_file),
                getString(R.string.clean),
                getString(R.string.cancel)
        );

        cleanDialog.setButtonListeners(this::onCleanConfirmed, this::onCleanCancelled);
        cleanDialog.setCanceledOnTouchOutside(false);
        showDialog(cleanDialog);
    }

    /**
     * 显示导出提示框.
     */
    public final void showExportDialog() {
        // Type 0 uses the video title and content and every other type the image ones; the
        // fragment's startExport makes the same split.
        final boolean isImage = cleanType != 0;
        final String title = getString(isImage ? R.string.export_image_title : R.string.qq_export_video_title);
        final String content = getString(isImage ? R.string.export_image_content : R.string.export_video_content);

        ExportDialog exportDialog = new ExportDialog(this, title, content);
        // The export target comes from SpecialCleanUtils for the "QQExport" name; the lambdas
        // capture this dialog so the confirm and cancel handlers act on it directly.
        exportDialog.setExportPath(SpecialCleanUtils.getExportPath("QQExport"));
        exportDialog.setButtonListeners(view -> onExportConfirmed(exportDialog, view),
                view -> onExportCancelled(exportDialog, view));
        exportDialog.setCanceledOnTouchOutside(false);
        showDialog(exportDialog);
    }

    /**
     * If there is no current fragment, or startExport returns null because no group exists for the
     * tab's bucket, the dialog is left as it is. Otherwise progress is observed with this
     * activity's lifecycle, so updates stop once the activity is destroyed.
     */
    private void onExportConfirmed(ExportDialog exportDialog, View view) {
        QQGalleryFragment fragment = (QQGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }

        LiveData<Integer> cleanResultLive = fragment.startExport();
        if (cleanResultLive == null) {
            return;
        }
        cleanResultLive.observe(this, progress -> onExportProgress(exportDialog, progress));
    }

    private void onExportCancelled(ExportDialog exportDialog, View view) {
        dismissDialog();
        exportDialog.dismiss();
    }

    /**
     * Null values are skipped and every other value moves the dialog's progress. Only exactly 100
     * also shows the success toast, so a stream that stops at 99 shows none.
     */
    private void onExportProgress(ExportDialog exportDialog, Integer progress) {
        if (progress == null) {
            return;
        }
        exportDialog.updateProgress(progress);
        if (progress == 100) {
            Toast.makeText(this, getString(R.string.export_success), Toast.LENGTH_SHORT).show();
        }
    }
}
