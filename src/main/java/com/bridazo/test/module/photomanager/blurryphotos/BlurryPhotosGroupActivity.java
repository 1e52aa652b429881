/*
 * Pages through the list returned by getDuplicateImagesCopy, one BlurryPhotosFragment per page,
 * starting at the image passed in the intent. A horizontal thumbnail strip and the pager stay in
 * step: a thumbnail click moves the pager, and each page selection runs showPage. showPage updates
 * the titles, highlights and scrolls to the thumbnail, and sets the checkbox. The checkbox toggles
 * the current image in the shared selection from getCategorySimilar, the same one the grid screen
 * reads. Tapping a photo runs toggleBars, which slides the title, thumbnail strip and checkbox off
 * screen or back.
 */
package com.bridazo.test.module.photomanager.blurryphotos;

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
import com.drabevik.max.cleaner.booster.support.PhotoSelectAdapter;
import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class BlurryPhotosGroupActivity extends HSAppCompatActivity {

    public View titleView;
    public TextView titleText;
    public ImageView checkbox;
    public PhotoManagerViewPager viewPager;
    public RelativeLayout checkboxLayout;
    public RecyclerView thumbnailRecyclerView;
    public PhotoSelectAdapter thumbnailAdapter;
    public View horizontalView;
    /**
     * Set once in onCreate; pager positions and the indexes used by showPage and the checkbox all
     * refer to this list.
     */
    public List<ImageInfo> imageInfos;
    public int currentPosition;
    /**
     * Flipped before each animation starts; the hide animation's end listener reads it so it skips
     * hiding the checkbox if the bars were shown again meanwhile.
     */
    public boolean barsHidden;

    // Tapping the photo hides or shows the title, thumbnail strip and checkbox
    public final void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * The title slides up by its own height, while the thumbnail strip and checkbox slide down by
     * theirs, all fading out together over 300 ms. Heights are read when this runs, so a view not
     * yet laid out would only fade.
     */
    public final void hideBars() {
        PropertyValuesHolder titlePVH2 = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder titlePVH3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, titlePVH2, titlePVH3);

        PropertyValuesHolder thumbPVH2 = PropertyValuesHolder.ofFloat("translationY", 0, horizontalView.getHeight());
        PropertyValuesHolder thumbPVH3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator thumbAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalView, thumbPVH2, thumbPVH3);


        PropertyValuesHolder checkPVH2 = PropertyValuesHolder.ofFloat("translationY", 0, checkboxLayout.getHeight());
        PropertyValuesHolder checkPVH3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator checkAnimator = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, checkPVH2, checkPVH3);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(titleAnimator, thumbAnimator, checkAnimator);
        set.setDuration(300);

        // At alpha 0 the checkbox would still take clicks, so it is made INVISIBLE when the
        // animation ends, unless a later tap has already shown the bars again.
        checkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (barsHidden) {
                    checkboxLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        set.start();
    }

    public final void showBars() {
        PropertyValuesHolder titlePVH2 = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder titlePVH3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, titlePVH2, titlePVH3);

        PropertyValuesHolder thumbPVH2 = PropertyValuesHolder.ofFloat("translationY", horizontalView.getHeight(), 0);
        PropertyValuesHolder thumbPVH3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator thumbAnimator = ObjectAnimator.ofPropertyValuesHolder(horizontalView, thumbPVH2, thumbPVH3);

        PropertyValuesHolder checkPVH2 = PropertyValuesHolder.ofFloat("translationY", checkboxLayout.getHeight(), 0);
        PropertyValuesHolder checkPVH3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator checkAnimator = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, checkPVH2, checkPVH3);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(titleAnimator, thumbAnimator, checkAnimator);
        set.setDuration(300);

        checkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        });

        set.start();
    }

    public final void initThumbnailBar() {
        horizontalView = findViewById(R.id.horizontal_view_layout);
        thumbnailRecyclerView = findViewById(R.id.blurry_photos_recycler_view);
        thumbnailRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // No item animator, so notifyItemChanged on a thumbnail redraws it without a change
        // animation.
        thumbnailRecyclerView.setItemAnimator(null);

        thumbnailAdapter = new PhotoSelectAdapter(this);
        thumbnailAdapter.setListener(new PhotoSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The thumbnail position is passed straight to the pager, so the strip's order
                // must match imageInfos.
                viewPager.setCurrentItem(position, true);
            }
        });

        thumbnailRecyclerView.setAdapter(thumbnailAdapter);

        checkboxLayout = findViewById(R.id.blurry_photos_checkbox_layout);
        checkbox = findViewById(R.id.blurry_photos_checkbox);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value toggleImage returns is used as the photo's new selected state. The
                // target is the pager's current item, and its thumbnail is then redrawn.
                checkbox.setImageResource(PhotoCleanManager.getInstance().getCategorySimilar().toggleImage(imageInfos.get(viewPager.getCurrentItem())) ? ContextColorUtils.getAttrResourceId(BlurryPhotosGroupActivity.this, R.attr.photoManagerIconSelectedDrawable) : R.drawable.photo_manager_select_icon_unselected_large);
                thumbnailAdapter.notifyItemChanged(viewPager.getCurrentItem());

                AnalyticsTracker.logEvent("DuplicatePhotos_BlurryPhotosDetail_SeletePhoto_Clicked");
            }
        });
    }

    public final void initTitleBar() {
        titleView = findViewById(R.id.title_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = findViewById(R.id.title_view_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurry_photos_group);

        imageInfos = PhotoCleanManager.getInstance().getDuplicateImagesCopy();
        ImageInfo imageInfo = getIntent().getParcelableExtra("NAME_BLURRY_PHOTOS_SELECTED_IMAGES");
        // indexOf relies on ImageInfo equality to find the intent's photo. If the photo is not in
        // the list, or the extra is missing, the screen closes before any view is set up.
        currentPosition = imageInfos.indexOf(imageInfo);
        if (currentPosition < 0) {
            finish();
            return;
        }

        // Both bars must be set up before showPage runs at the end, because showPage writes to
        // titleText, thumbnailAdapter, thumbnailRecyclerView and checkbox.
        initTitleBar();
        viewPager = (PhotoManagerViewPager) findViewById(R.id.blurry_photos_viewpager);
        initThumbnailBar();
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BlurryPhotosFragment fragment = BlurryPhotosFragment.newInstance(imageInfos.get(position));
                fragment.setListener(new BlurryPhotosFragment.OnTapCallback() {
                    @Override
                    public void onTap() {
                        toggleBars();
                    }
                });
                return fragment;
            }

            // Fragments restored from saved state come back through here without getItem, and
            // their listener field is not saved, so the tap listener is set again on every
            // instantiation.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BlurryPhotosFragment fragment = (BlurryPhotosFragment) super.instantiateItem(container, position);
                fragment.setListener(() -> toggleBars());
                return fragment;
            }

            @Override
            public int getCount() {
                return imageInfos.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // For position 0 the pager is already on that item and may report no page selection, so
        // showPage is also called directly.
        viewPager.setCurrentItem(currentPosition);
        showPage(currentPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Records the position, then shows the image's size as the text and a one-based counter as the
     * title. Example: position 2 in a list of 7 passes 3 and 7 to the format string.
     */
    public final void showPage(int position) {
        currentPosition = position;
        ImageInfo imageInfo = imageInfos.get(position);
        titleText.setText(new ReadableSize(imageInfo.imageSize).text);
        String title = getResources().getString(R.string.photo_manager_blurry_photos_group_position, position + 1, imageInfos.size());
        getSupportActionBar().setTitle(title);
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailRecyclerView.scrollToPosition(position);
        // The checkbox shows whether the shared selection holds this image, so pages toggled
        // earlier show their current state when revisited.
        checkbox.setImageResource(PhotoCleanManager.getInstance().getCategorySimilar().containsImage(imageInfos.get(position)) ? ContextColorUtils.getAttrResourceId(this, R.attr.photoManagerIconSelectedDrawable) : R.drawable.photo_manager_select_icon_unselected_large);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resId) {
        // resId is ignored; this screen always uses the photo manager theme.
        super.setTheme(R.style.AppTheme_PhotoManager);
    }


}
