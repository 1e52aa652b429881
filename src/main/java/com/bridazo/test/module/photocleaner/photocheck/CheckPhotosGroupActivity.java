/*
 * Pages through the photos of one check strategy (screenshots, blurry or cache), chosen by an
 * intent extra and starting at the photo passed in. A horizontal thumbnail strip follows the
 * pager, and a checkbox toggles the current photo in the strategy's selector. onCreate runs in a
 * fixed order: it parses the strategy, takes its images and finds the start index. It then builds
 * the title bar, pager and thumbnails, and only after that calls updatePage, which reads all of
 * those views. Tapping a photo slides the title, the thumbnail strip and the bottom bar out of
 * view, or back in.
 */
package com.bridazo.test.module.photocleaner.photocheck;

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

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.PhotoCheckStrategies;
import com.drabevik.max.cleaner.booster.support.PhotoAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.photocheck.strategy.PhotoCheckStrategy;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class CheckPhotosGroupActivity extends HSAppCompatActivity {
    /**
     * The same list backs the pager and the thumbnail adapter, so a pager index and a thumbnail
     * position refer to the same photo.
     */
    public List<ImageInfo> photos;

    public int currentIndex;
    public PhotoManagerViewPager viewPager;

    public TextView titleText;

    public RecyclerView thumbnailRecycler;
    public PhotoAdapter thumbnailAdapter;
    public View horizontalLayout;

    public RelativeLayout bottomLayout;
    public ImageView checkboxIcon;

    public PhotoCheckStrategy strategy;

    /**
     * True while the bars are hidden or animating out; it is flipped before each animation starts.
     */
    public boolean barsHidden;
    public View titleView;

    public static List getPhotos(CheckPhotosGroupActivity activity) {
        return activity.photos;
    }

    public static void toggleBars(CheckPhotosGroupActivity activity) {
        activity.toggleBarsVisibility();
    }

    public static void onPageChanged(CheckPhotosGroupActivity activity, int position) {
        activity.updatePage(position);
    }

    public static RelativeLayout getBottomLayout(CheckPhotosGroupActivity activity) {
        return activity.bottomLayout;
    }

    /**
     * Thumbnail clicks arrive here with the clicked position and smooth-scroll the pager there.
     * The page listener then calls updatePage.
     */
    private void scrollToPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    /**
     * toggleSelection returns the new state, which picks the icon. The thumbnail at the same index
     * is redrawn so its mark matches.
     */
    private void onCheckboxClicked(View v) {
        boolean selected = strategy.getSelector().toggleSelection(photos.get(viewPager.getCurrentItem()));
        checkboxIcon.setImageResource(selected ? ContextColorUtils.getAttrResourceId(this, R.attr.photoCleanerIconSelectedDrawable) : R.drawable.photo_cleaner_select_icon_unselected_large);
        thumbnailAdapter.notifyItemChanged(viewPager.getCurrentItem());
        AnalyticsTracker.logSimpleEvent("DuplicatePhotos_BlurryPhotosDetail_SeletePhoto_Clicked");
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.AppTheme_PhotoCleaner);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }


    public final void toggleBarsVisibility() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    public final void hideBars() {
        // Slides the title up by its own height and the thumbnail strip and bottom bar down by
        // theirs, while fading all three to transparent over 300 ms. The heights are read at call
        // time, so the views must already be laid out.
        PropertyValuesHolder pvhTitleY = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder pvhTitleA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, pvhTitleY, pvhTitleA);

        PropertyValuesHolder pvhThumbnailY = PropertyValuesHolder.ofFloat("translationY", 0, horizontalLayout.getHeight());
        PropertyValuesHolder pvhThumbnailA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0);
        ObjectAnimator thumbnailAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, pvhThumbnailY, pvhThumbnailA);

        PropertyValuesHolder pvhBottomY = PropertyValuesHolder.ofFloat("translationY", 0, bottomLayout.getHeight());
        PropertyValuesHolder pvhBottomA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomLayout, pvhBottomY, pvhBottomA);

        AnimatorSet barAnimator = new AnimatorSet();
        barAnimator.playTogether(titleAnimator, thumbnailAnimator, bottomAnimator);
        barAnimator.setDuration(300);

        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bottom bar is made invisible only if the bars are still meant to be hidden
                // when the animation ends. This way a quick second tap that already started
                // showBars is not undone, and a hidden bar no longer receives clicks.
                if (barsHidden) {
                    getBottomLayout(CheckPhotosGroupActivity.this).setVisibility(View.INVISIBLE);
                }
            }
        });

        barAnimator.start();
    }

    public final void showBars() {
        // Reverses hideBars from the same offsets. The bottom bar is made visible as its animation
        // starts, so it can be seen while sliding in.
        PropertyValuesHolder pvhTitleY = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder pvhTitleA = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, pvhTitleY, pvhTitleA);

        PropertyValuesHolder pvhThumbnailY = PropertyValuesHolder.ofFloat("translationY", horizontalLayout.getHeight(), 0);
        PropertyValuesHolder pvhThumbnailA = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        ObjectAnimator thumbnailAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, pvhThumbnailY, pvhThumbnailA);

        PropertyValuesHolder pvhBottomY = PropertyValuesHolder.ofFloat("translationY", bottomLayout.getHeight(), 0);
        PropertyValuesHolder pvhBottomA = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofPropertyValuesHolder(bottomLayout, pvhBottomY, pvhBottomA);

        AnimatorSet barAnimator = new AnimatorSet();
        barAnimator.playTogether(titleAnimator, thumbnailAnimator, bottomAnimator);
        barAnimator.setDuration(300);

        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                getBottomLayout(CheckPhotosGroupActivity.this).setVisibility(View.VISIBLE);
            }
        });
        barAnimator.start();
    }


    public final void initThumbnails() {
        horizontalLayout = findViewById(R.id.horizontal_view_layout);
        thumbnailRecycler = (RecyclerView) findViewById(R.id.blurry_photos_recycler_view);
        thumbnailRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item animations are turned off, so notifyItemChanged on a thumbnail redraws it without a
        // change animation.
        thumbnailRecycler.setItemAnimator(null);

        thumbnailAdapter = new PhotoAdapter(this, photos);
        thumbnailAdapter.setOnItemClickListener((page) -> scrollToPage(page));
        thumbnailRecycler.setAdapter(thumbnailAdapter);

        bottomLayout = (RelativeLayout) findViewById(R.id.blurry_photos_checkbox_layout);
        checkboxIcon = (ImageView) findViewById(R.id.blurry_photos_checkbox);
        // The whole bottom bar, not only the icon, toggles the selection.
        bottomLayout.setOnClickListener((view) -> onCheckboxClicked(view));
    }


    /**
     * Maps the NAME_CHECK_PHOTOS_TYPE extra to one of the three strategies; in a debug build any
     * other value throws.
     */
    public final void parseStrategy() {
        switch (getIntent().getStringExtra("NAME_CHECK_PHOTOS_TYPE")) {
            case "NAME_CHECK_PHOTOS_TYPE_SCREENSHOTS":
                strategy = PhotoCheckStrategies.SCREENSHOTS;
                break;
            case "NAME_CHECK_PHOTOS_TYPE_BLURRY":
                strategy = PhotoCheckStrategies.BLURRY;
                break;
            case "NAME_CHECK_PHOTOS_TYPE_CACHE":
                strategy = PhotoCheckStrategies.CACHE;
                break;
            default:
                if (HSApplication.isDebugBuild) {
                    throw new RuntimeException("必须传入以上三种类型");
                }
        }
    }


    public final void initTitleBar() {
        titleView = findViewById(R.id.title_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        titleText = (TextView) findViewById(R.id.title_view_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blurry_photos_cleaner_group);

        parseStrategy();
        photos = strategy.getImages();

        // indexOf matches by ImageInfo.equals. If the passed photo is not in the strategy's list,
        // the activity finishes before any view is set up.
        ImageInfo selected = getIntent().getParcelableExtra("NAME_CHECK_PHOTOS_SELECTED_IMAGES");
        currentIndex = photos.indexOf(selected);
        if (currentIndex < 0) {
            finish();
            return;
        }

        initTitleBar();

        viewPager = (PhotoManagerViewPager) findViewById(R.id.blurry_photos_viewpager);

        initThumbnails();

        // The pager builds a new CheckPhotosFragment for each position from the shared photo list.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return getPhotos(CheckPhotosGroupActivity.this).size();
            }

            @Override
            public Fragment getItem(int position) {
                CheckPhotosFragment fragment = CheckPhotosFragment.newInstance((ImageInfo) getPhotos(CheckPhotosGroupActivity.this).get(position));
                fragment.setTapListener(() -> onPhotoTapped());
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (item instanceof CheckPhotosFragment) {
                    ((CheckPhotosFragment) item).setTapListener(() -> onPhotoTapped());
                }
                return item;
            }

            private void onPhotoTapped() {
                toggleBars(CheckPhotosGroupActivity.this);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(CheckPhotosGroupActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager jumps to the start page without animation. updatePage is also called directly,
        // because onPageSelected does not fire when the pager is already on that page, for example
        // when currentIndex is 0.
        viewPager.setCurrentItem(currentIndex);
        updatePage(currentIndex);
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
     * Brings every view in line with one page. The text view shows the photo's formatted size, and
     * the toolbar title shows its 1-based position: index 2 of 7 photos passes 3 and 7 to the
     * format string. The thumbnail strip highlights and scrolls to the photo, and the checkbox
     * shows whether the selector holds it.
     */
    public final void updatePage(int index) {
        currentIndex = index;
        titleText.setText((new FileSizeFormatter(photos.get(index).imageSize).sizeText));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(
                    getResources().getString(R.string.photo_cleaner_blurry_photos_group_position, index + 1, photos.size())
            );
        }
        thumbnailAdapter.setSelectedPosition(index);
        thumbnailRecycler.scrollToPosition(index);

        final boolean selected = strategy.getSelector().isSelected(photos.get(index));
        checkboxIcon.setImageResource(selected ? ContextColorUtils.getAttrResourceId(this, R.attr.photoCleanerIconSelectedDrawable) : R.drawable.photo_cleaner_select_icon_unselected_large);
    }

}
