/*
 * Shows one group of similar photos full screen and lets the user toggle each photo's selection.
 * onCreate loads the group from CleanerManager by the id in the intent and finds the passed photo
 * in it. It then builds the toolbar, a horizontal thumbnail strip, a checkbox bar and a ViewPager
 * of CheckPhotosFragment pages. Page changes and thumbnail taps both end in updateForPosition,
 * which syncs the title, the thumbnail highlight and the checkbox to the current index. Tapping a
 * photo slides the title, thumbnail strip and checkbox bar off screen, and the next tap brings
 * them back.
 */
package com.bridazo.test.module.photocleaner.similarphotos;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.PhotoAdapter;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanerManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.photocheck.CheckPhotosFragment;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotosGroupActivity extends HSAppCompatActivity {


    /**
     * All view fields are filled by setupToolbar and setupContentViews and stay null unless
     * onCreate gets past its index check.
     */
    public PhotoManagerViewPager viewPager;
    public TextView titleText;
    /**
     * Index into imageList of the page on screen; it is set from the intent in onCreate and
     * updated on each page change.
     */
    public int currentPosition;
    public View titleView;
    /**
     * The group as returned by CleanerManager; pager pages, checkbox toggles and the title all
     * index into this list, so its order must match the adapter's copy.
     */
    public List<ImageInfo> imageList;
    /**
     * True while the bars are hidden or sliding out; it is flipped before each animation starts so
     * the end listener can tell whether the user toggled back.
     */
    public boolean barsHidden;
    public View horizontalLayout;
    public RecyclerView recyclerView;
    public PhotoAdapter adapter;
    public RelativeLayout checkboxLayout;
    public ImageView checkboxIcon;

    /**
     * When the page actually changes, ViewPager fires onPageSelected, which runs
     * updateForPosition, so callers need not refresh the UI themselves.
     */
    private void scrollToPage(int position) {
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }


    /**
     * Each call flips barsHidden first and then animates toward the new state, so a tap during a
     * running animation starts the opposite one from its fixed start values.
     */
    public final void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) { // Slide to hide.
            animateBarsOut();
        } else { // Slide to show.
            animateBarsIn();
        }
    }

    /**
     * Slides the title up and the thumbnail strip and checkbox bar down by their own heights while
     * fading them out over 300 ms; for a 56 px title, translationY goes from 0 to -56 and alpha
     * from 1 to 0.
     */
    public final void animateBarsOut() {
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder topAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator topAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, topHolder, topAlphaHolder);

        PropertyValuesHolder horizontalHolder = PropertyValuesHolder.ofFloat("translationY", 0, horizontalLayout.getHeight());
        PropertyValuesHolder horizontalAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator horizontalAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, horizontalHolder, horizontalAlphaHolder);

        PropertyValuesHolder bottomHolder = PropertyValuesHolder.ofFloat("translationY", 0, checkboxLayout.getHeight());
        PropertyValuesHolder bottomAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, bottomHolder, bottomAlphaHolder);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, horizontalAnimator, bottomAnimator);
        animatorSet.setDuration(300);
        // The listener sits on the bottom animator, which ends together with the set because all
        // three share one duration.
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Rechecked at the end because a tap during the animation may have shown the bars
                // again; INVISIBLE also stops the transparent bar from taking clicks.
                if (barsHidden) {
                    checkboxLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Mirror of animateBarsOut: each bar starts off screen by its own height at alpha 0 and
     * returns to translationY 0 and alpha 1.
     */
    public final void animateBarsIn() {
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder topAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator topAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, topHolder, topAlphaHolder);

        PropertyValuesHolder horizontalHolder = PropertyValuesHolder.ofFloat("translationY", horizontalLayout.getHeight(), 0);
        PropertyValuesHolder horizontalAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator horizontalAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, horizontalHolder, horizontalAlphaHolder);

        PropertyValuesHolder bottomHolder = PropertyValuesHolder.ofFloat("translationY", checkboxLayout.getHeight(), 0);
        PropertyValuesHolder bottomAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, bottomHolder, bottomAlphaHolder);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, horizontalAnimator, bottomAnimator);
        animatorSet.setDuration(300);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bar was made INVISIBLE when it was hidden, so it has to be visible again
                // before it slides in, or nothing would be seen.
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Needs imageList set, and viewPager assigned before any click; it must run before
     * updateForPosition, which uses adapter, recyclerView and checkboxIcon.
     */
    public final void setupContentViews() {
        horizontalLayout = findViewById(R.id.horizontal_view_layout);
        recyclerView = (RecyclerView) findViewById(R.id.similar_photo_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Without an item animator, notifyItemChanged redraws the thumbnail at once instead of
        // cross-fading it.
        recyclerView.setItemAnimator(null);
        // The adapter gets its own copy of the list in the same order, so thumbnail positions
        // equal pager positions.
        adapter = new PhotoAdapter(this, new ArrayList<ImageInfo>(imageList));
        adapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Moving the pager is enough; its page listener then updates the highlight and the
                // checkbox.
                scrollToPage(position);
            }
        });
        recyclerView.setAdapter(adapter);

        checkboxLayout = (RelativeLayout) findViewById(R.id.similar_photo_checkbox_layout);
        checkboxIcon = (ImageView) findViewById(R.id.similar_photo_checkbox);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the current photo's selection and shows the resulting state.
                checkboxIcon.setImageResource(CleanerManager.getInstance().getPhotoSelection().toggleSelection(imageList.get(viewPager.getCurrentItem()))
                        ? ContextColorUtils.getAttrResourceId(SimilarPhotosGroupActivity.this, R.attr.photoCleanerIconSelectedDrawable) : R.drawable.photo_cleaner_select_icon_unselected_large);

                // Uses the pager index as the thumbnail's adapter position, which holds because
                // both lists share one order.
                adapter.notifyItemChanged(viewPager.getCurrentItem());
                AnalyticsTracker.logEvent("BestPhoto_SinglePhotoSwitch_Clicked");
            }
        });
    }

    /**
     * Must run before updateForPosition, which writes into titleText and the action bar title.
     */
    public final void setupToolbar() {
        titleView = findViewById(R.id.title_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        titleText = (TextView) findViewById(R.id.title_view_text);
    }

    @Override
    public void setTheme(int resid) {
        // Ignores the requested resource and always applies the photo cleaner theme.
        super.setTheme(R.style.AppTheme_PhotoCleaner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_similar_photo_group);


        // A missing group id falls back to 0.
        imageList = CleanerManager.getInstance().getSimilarGroup(getIntent().getIntExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", 0));
        ImageInfo imageInfo = getIntent().getParcelableExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES");

        // indexOf gives -1 when no element of the group equals the passed image.
        currentPosition = imageList.indexOf(imageInfo);
        if (currentPosition < 0) {
            // Returning here skips all view setup, so only imageList and currentPosition have been
            // set.
            finish();
            return;
        }

        setupToolbar();
        viewPager = (PhotoManagerViewPager) findViewById(R.id.similar_photo_viewpager);
        setupContentViews();
        // FragmentStatePagerAdapter can destroy off-screen fragments and rebuild them through
        // getItem, or restore them without it. The click listener is therefore attached in
        // instantiateItem.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Fragment getItem(int pos) {
                // Each page shows the photo at the same index in imageList, and a tap on it
                // toggles the bars.
                CheckPhotosFragment fragment = CheckPhotosFragment.newInstance(imageList.get(pos));
                fragment.setTapListener(new CheckPhotosFragment.PhotoTapListener() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns an existing or restored fragment when there is one and only
                // otherwise calls getItem.
                CheckPhotosFragment fragment = (CheckPhotosFragment) super.instantiateItem(container, position);
                fragment.setTapListener(() -> toggleBars());
                return fragment;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                updateForPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The explicit updateForPosition covers the first page, since onPageSelected may not fire
        // for the initial item.
        viewPager.setCurrentItem(currentPosition);
        updateForPosition(currentPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single place that syncs the UI to a page index; number must lie between 0 and
     * imageList.size() - 1.
     */
    public final void updateForPosition(int number) {
        currentPosition = number;
        ReadableSize formattedSize = new ReadableSize(imageList.get(number).imageSize);
        titleText.setText(formattedSize.sizeText);
        if (getSupportActionBar() != null) {
            // number + 1 gives a 1-based position: index 2 in a five-photo group passes 3 and 5 to
            // the string resource.
            getSupportActionBar().setTitle(getResources().getString(R.string.photo_cleaner_blurry_photos_group_position, number + 1, imageList.size()));
        }
        adapter.setSelectedPosition(number);
        // Keeps the highlighted thumbnail scrolled into view.
        recyclerView.scrollToPosition(number);
        // Shows the stored selection state for this photo without changing it, unlike the checkbox
        // click, which toggles it.
        checkboxIcon.setImageResource(CleanerManager.getInstance().getPhotoSelection().isSelected(imageList.get(number))
                ? ContextColorUtils.getAttrResourceId(SimilarPhotosGroupActivity.this, R.attr.photoCleanerIconSelectedDrawable) : R.drawable.photo_cleaner_select_icon_unselected_large);
    }
}
