/*
 * Shows QQ cleaning results for one file or voice clean type as three tabs split by age, each a
 * QQFileFragment whose time type equals its tab index. The activity owns the toolbar, tip text and
 * the clean and select-all buttons. It observes the clean LiveData for its type to keep the
 * buttons current, and forwards select-all and confirmed cleaning to the fragment on the visible
 * tab. On a tab change, the newly shown fragment reapplies its time filter; onCreate sets the
 * filter for the first tab itself.
 */
package com.bridazo.test.module.specificclean.qqclean.view.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.cleaner.booster.support.CleanResult;
import com.drabevik.max.cleaner.booster.support.CleanGroup;
import com.drabevik.max.cleaner.booster.support.CleanTitleViewModel;
import com.drabevik.max.cleaner.booster.support.TitledFragmentAdapter;
import com.drabevik.max.cleaner.booster.support.CleanViewModel;
import com.drabevik.max.cleaner.booster.support.ConfirmDialog;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.util.ArrayList;
import java.util.List;

public class QQFileDetailActivity extends HSAppCompatActivity {

    /**
     * Read by the click handlers through getCurrentItem to pick the fragment that receives
     * select-all and clean.
     */
    public ViewPager viewPager;
    public TitledFragmentAdapter pagerAdapter;
    public Button cleanButton;
    public Button selectAllButton;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_QQ);
        setContentView(R.layout.specific_clean_qq_activity_file_detail);
        // The clean type comes from the launching intent and defaults to 3; 3 selects the file tip
        // below, and any other value selects the voice tip.
        final int cleanType = getIntent().getIntExtra("EXTRA_CLEAN_TYPE", 3);
        CleanTitleViewModel titleProvider = ViewModelProviders.of(this).get(CleanTitleViewModel.class);
        CleanViewModel cleanViewModel = ViewModelProviders.of(this).get(CleanViewModel.class);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleProvider.getTitle(cleanType));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        cleanButton = findViewById(R.id.cleanButton);
        selectAllButton = findViewById(R.id.selectAllButton);

        final int tipTextId;
        if (cleanType == 3) {
            tipTextId = R.string.clean_tip_file;
        } else {
            tipTextId = R.string.clean_tip_voice;
        }
        ((TextView) findViewById(R.id.tipView)).setText(getString(tipTextId));

        // Titles match fragments by position: the seven-day, half-year and earlier tabs are
        // indices 0, 1 and 2, which are also their time types.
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
        // A limit of size minus one, here 2, keeps all three pages alive, so a fragment fetched
        // for the current tab still has its view.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        // A tab change makes the fragment now on screen push its own time filter into the view
        // model; the first page gets no such call.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                QQFileFragment fragment = (QQFileFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.refreshData();
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        cleanButton.setOnClickListener(this::onCleanClick);
        selectAllButton.setOnClickListener(this::onSelectAllClick);

        // Time filter 0 matches tab 0, the page shown first, and the observer keeps the buttons in
        // step with this clean type's result.
        cleanViewModel.setTimeFilter(cleanType, 0);
        cleanViewModel.getCleanLiveData(cleanType)
                .observe(this, this::updateCleanState);
    }

    /**
     * Reuses a fragment the manager already holds under the FragmentPagerAdapter-style tag
     * "android:switcher:<viewPager id>:<index>", so after recreation the restored instance enters
     * the list instead of a duplicate; only when none is found is a new one built.
     */
    public final Fragment getFragment(int index, @QQCleanUtils.CleanType int cleanType, int timeType) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        if (fragment != null) {
            return fragment;
        } else {
            return QQFileFragment.newInstance(cleanType, timeType);
        }
    }

    /**
     * A null result or a null total group disables the clean button and returns early, leaving the
     * labels as they were. Otherwise the button is enabled only when something is checked and then
     * shows the checked size. Select-all switches to its unselect text and selected state when
     * every item is checked.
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

    private void onSelectAllClick(View view) {
        // Acts on the visible tab's fragment only; the other two tabs are not asked.
        QQFileFragment fragment = (QQFileFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.selectAll();
        }
    }

    /**
     * Cleans through the current tab's fragment, then dismisses the dialog even if no fragment was
     * found.
     */
    private void onCleanConfirmed(View view) {
        QQFileFragment fragment = (QQFileFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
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
        // A touch outside does not close the dialog; confirm and cancel both end in dismissDialog.
        cleanDialog.setCanceledOnTouchOutside(false);
        showDialog(cleanDialog);
    }
}
