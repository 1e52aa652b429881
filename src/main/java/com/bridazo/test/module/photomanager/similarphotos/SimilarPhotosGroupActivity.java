/*
 * Pages full screen through the photos of one similar-photo group, with a horizontal thumbnail
 * strip and a checkbox that toggles the current photo in PhotoCleanManager's category flag.
 * onCreate reads the group id and the starting image from the intent, and closes the activity if
 * that image is not in the group. It then builds the title bar, the thumbnail strip and the pager.
 * Page changes and thumbnail taps lead to updatePosition, which syncs the title, size text,
 * thumbnail highlight and checkbox icon. Tapping a photo slides the title, strip and checkbox off
 * screen or brings them back.
 */
package com.bridazo.test.module.photomanager.similarphotos;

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

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.ThumbnailAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotosGroupActivity extends HSAppCompatActivity {
    private int currentPosition;
    private List<ImageInfo> photos;
    private View titleView;
    private View horizontalLayout;
    private ImageView checkbox;
    /**
     * Flipped before each bar animation, and read again by the hide animation's end callback.
     */
    private boolean barsHidden = false;
    private TextView titleText;
    private PhotoManagerViewPager viewPager;
    private ThumbnailAdapter thumbnailAdapter;
    private RecyclerView thumbnailRecycler;
    private RelativeLayout checkboxLayout;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    private void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * Slides the title up by its own height and the strip and checkbox down by theirs, fading all
     * three together over 300 ms. The heights are read at call time, so the views must already be
     * laid out.
     */
    private void hideBars() {
        PropertyValuesHolder toTop = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0);
        ObjectAnimator topAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, toTop, fadeOut);

        toTop = PropertyValuesHolder.ofFloat("translationY", 0, horizontalLayout.getHeight());
        fadeOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, toTop, fadeOut);

        toTop = PropertyValuesHolder.ofFloat("translationY", 0, checkboxLayout.getHeight());
        fadeOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0);
        ObjectAnimator checkboxAnimator = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, toTop, fadeOut);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(topAnimator, bottomAnimator, checkboxAnimator);
        set.setDuration(300);

        checkboxAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Checks the flag again because the user may have tapped before the animation
                // ended. Hiding the checkbox at that point would leave it invisible while the bars
                // are shown.
                if (barsHidden) {
                    checkboxLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        set.start();
    }

    /**
     * Mirrors hideBars. The checkbox is made visible when its animation starts so that it can fade
     * in.
     */
    private void showBars() {
        PropertyValuesHolder fromTop = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator topAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, fromTop, fadeIn);

        fromTop = PropertyValuesHolder.ofFloat("translationY", horizontalLayout.getHeight(), 0);
        fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, fromTop, fadeIn);

        fromTop = PropertyValuesHolder.ofFloat("translationY", checkboxLayout.getHeight(), 0);
        fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator checkboxAnimator = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, fromTop, fadeIn);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(topAnimator, bottomAnimator, checkboxAnimator);
        set.setDuration(300);

        checkboxAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        });

        set.start();
    }

    private void initThumbnailBar() {
        horizontalLayout = findViewById(R.id.horizontal_view_layout);
        thumbnailRecycler = (RecyclerView) findViewById(R.id.similar_photo_recycler_view);
        thumbnailRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyItemChanged from the checkbox redraws a thumbnail in place
        // with no change animation.
        thumbnailRecycler.setItemAnimator(null);
        // The strip gets its own copy of the list. Its indexes still line up with photos and the
        // pager.
        thumbnailAdapter = new ThumbnailAdapter(this, new ArrayList<>(photos));
        thumbnailAdapter.setThumbnailListener(new ThumbnailAdapter.ThumbnailListener() {
            @Override public void onThumbnailSelected(int position) {
                // A smooth page change fires onPageSelected, which runs updatePosition.
                viewPager.setCurrentItem(position, true);
            }
        });
        thumbnailRecycler.setAdapter(thumbnailAdapter);
        checkboxLayout = (RelativeLayout) findViewById(R.id.similar_photo_checkbox_layout);
        checkbox = (ImageView) findViewById(R.id.similar_photo_checkbox);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PhotoCleanManager.PhotoCategory category = PhotoCleanManager.getInstance().getCategoryFlag();
                // The pager's current item is used as an index into photos. The value toggleImage
                // returns is taken as the new checked state, and the matching thumbnail is
                // redrawn.
                boolean checked = category.toggleImage(photos.get(viewPager.getCurrentItem()));
                checkbox.setImageResource(checked ? ContextColorUtils.getThemeDrawableRes(SimilarPhotosGroupActivity.this, R.attr.photoManagerIconSelectedDrawable) : R.drawable.photo_manager_select_icon_unselected_large);
                thumbnailAdapter.notifyItemChanged(viewPager.getCurrentItem());
                AnalyticsTracker.logSimpleEvent("BestPhoto_SinglePhotoSwitch_Clicked");
            }
        });
    }

    private void initTitleBar() {
        titleView = findViewById(R.id.title_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = (TextView) findViewById(R.id.title_view_text);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo_group);

        // A missing group id falls back to 0. indexOf finds the starting image by equals; if it is
        // absent, the activity finishes before any views are set up.
        photos = PhotoCleanManager.getInstance().getGroupPhotos(getIntent().getIntExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", 0));
        ImageInfo targetImageInfo = getIntent().getParcelableExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES");
        currentPosition = photos.indexOf(targetImageInfo);
        if (currentPosition < 0) {
            finish();
            return;
        }

        initTitleBar();

        viewPager = (PhotoManagerViewPager) findViewById(R.id.similar_photo_viewpager);

        initThumbnailBar();
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override public int getCount() {
                return photos.size();
            }

            @Override public Fragment getItem(int position) {
                SimilarPhotosFragment fragment = SimilarPhotosFragment.newInstance(photos.get(position));
                fragment.setListener(new SimilarPhotosFragment.TapListener() {
                    @Override public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }

            // getItem runs only for new fragments. Fragments restored from saved state come
            // through instantiateItem without a listener, so it is set here for both paths.
            @Override public Object instantiateItem(ViewGroup container, int position) {
                SimilarPhotosFragment fragment = (SimilarPhotosFragment) super.instantiateItem(container, position);
                fragment.setListener(() -> toggleBars());
                return fragment;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                updatePosition(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // updatePosition is also called directly, so the title, strip and checkbox are set even if
        // no page-selected event arrives for the starting page.
        viewPager.setCurrentItem(currentPosition);
        updatePosition(currentPosition);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updatePosition(int position) {
        currentPosition = position;
        // Example: index 2 in a group of 5 passes 3 and 5 to the position string. The title text
        // shows the current photo's size in readable form.
        titleText.setText(new ReadableSize(photos.get(position).imageSize).text);
        getSupportActionBar().setTitle(getResources().getString(R.string.photo_manager_similar_group_position, position + 1, photos.size()));
        thumbnailAdapter.selectPosition(position);
        thumbnailRecycler.scrollToPosition(position);
        PhotoCleanManager.PhotoCategory category = PhotoCleanManager.getInstance().getCategoryFlag();
        boolean isContained = category.containsImage(photos.get(position));
        // The icon shows whether the category contains this photo at the time the page is
        // selected.
        checkbox.setImageResource(isContained
                ? ContextColorUtils.getThemeDrawableRes(this, R.attr.photoManagerIconSelectedDrawable)
                : R.drawable.photo_manager_select_icon_unselected_large);
    }

    /**
     * Ignores the requested resource id and always applies AppTheme_PhotoManager.
     */
    @Override public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoManager);
    }
}
