/*
 * Lets the user page through screenshots full-screen, starting at the image passed in the intent
 * and marking each one for cleaning. The image list comes from PhotoCleanManager and is shared by
 * the pager, the horizontal thumbnail strip and the checkbox, all indexed by the same position. A
 * page change or a thumbnail click goes through onPageSelected to updatePosition, which refreshes
 * the title, the strip highlight and the checkbox icon. A tap on a photo toggles the title bar,
 * the strip and the checkbox, which slide away together and come back. onCreate must set up the
 * toolbar and the bottom views before the pager, because updatePosition uses titleText, adapter,
 * recyclerView and checkboxImage.
 */
package com.bridazo.test.module.photomanager.screenshots;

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

import com.drabevik.max.cleaner.booster.support.ReadableSize;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.PhotoCleanManager;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.ScreenshotsHorizontalAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class ScreenshotsGroupActivity extends HSAppCompatActivity {

    public PhotoManagerViewPager viewPager;
    public List<ImageInfo> images;

    public int currentPosition;
    public View titleView;
    public TextView titleText;
    public View horizontalViewLayout;
    public RecyclerView recyclerView;
    public RelativeLayout checkboxLayout;
    public ImageView checkboxImage;
    public ScreenshotsHorizontalAdapter adapter;

    /**
     * Flipped before any animation starts. The hide animation's end listener reads it again, so a
     * show begun during a hide stops the checkbox from being made INVISIBLE afterwards.
     */
    public boolean controlsHidden;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    public final void toggleControls() {
        controlsHidden = !controlsHidden;
        if (controlsHidden) {
            hideControls();
        } else {
            showControls();
        }
    }

    public final void hideControls() {
        PropertyValuesHolder topAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        // The title moves up by its own height, for example from 0 to -56 for a 56 px tall view,
        // which takes it fully above its slot while it fades out.
        PropertyValuesHolder topY = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        ObjectAnimator topAnim = ObjectAnimator.ofPropertyValuesHolder(titleView,
                topY, topAlpha);


        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        // The strip moves down by its own height, so it leaves through the bottom edge while the
        // title leaves through the top.
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", 0, horizontalViewLayout.getHeight());
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(horizontalViewLayout,
                y, alpha);


        PropertyValuesHolder checkboxAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder checkboxY = PropertyValuesHolder.ofFloat("translationY", 0, checkboxLayout.getHeight());
        ObjectAnimator checkboxAnim = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout,
                checkboxY, checkboxAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnim, anim, checkboxAnim);
        animatorSet.setDuration(300L);
        // Only the checkbox is set INVISIBLE once the animation ends. The title and the strip stay
        // VISIBLE at alpha 0.
        checkboxAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (controlsHidden) {
                    checkboxLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSet.start();
    }


    public final void showControls() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        // The start offsets are the views' current heights, which mirror the end values of
        // hideControls, so each view slides back from where it was hidden.
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", horizontalViewLayout.getHeight(), 0);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(horizontalViewLayout,
                y, alpha);


        PropertyValuesHolder topAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder topY = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        ObjectAnimator topAnim = ObjectAnimator.ofPropertyValuesHolder(titleView,
                topY, topAlpha);


        PropertyValuesHolder checkboxAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder checkboxY = PropertyValuesHolder.ofFloat("translationY", checkboxLayout.getHeight(), 0);
        ObjectAnimator checkboxAnim = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout,
                checkboxY, checkboxAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnim, anim, checkboxAnim);
        animatorSet.setDuration(300L);
        checkboxAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    public final void initBottomViews() {
        horizontalViewLayout = findViewById(R.id.horizontal_view_layout);

        recyclerView = (RecyclerView) findViewById(R.id.screenshots_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, the notifyItemChanged call in the checkbox handler redraws the
        // thumbnail without a change animation.
        recyclerView.setItemAnimator(null);
        adapter = new ScreenshotsHorizontalAdapter(this);
        adapter.setOnItemClickListener(new ScreenshotsHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This only moves the pager with a smooth scroll. onPageSelected then calls
                // updatePosition, which keeps the strip, the title and the checkbox in step.
                viewPager.setCurrentItem(position, true);
            }
        });
        recyclerView.setAdapter(adapter);


        checkboxLayout = (RelativeLayout) findViewById(R.id.screenshots_checkbox_layout);
        checkboxImage = (ImageView) findViewById(R.id.screenshots_checkbox);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleImage returns the new state, which picks the icon.
                boolean isSelected = PhotoCleanManager.getInstance().getCategoryState()
                        .toggleImage(images.get(viewPager.getCurrentItem()));
                checkboxImage.setImageResource(isSelected ?
                        ContextColorUtils.getAttrResourceId(ScreenshotsGroupActivity.this, R.attr.photoManagerIconSelectedDrawable) :
                        R.drawable.photo_manager_select_icon_unselected_large);
                // The same index is used for the strip, so the thumbnail at that position redraws
                // to show its new selection mark.
                adapter.notifyItemChanged(viewPager.getCurrentItem());
                AnalyticsTracker.logSimpleEvent("DuplicatePhotos_ScreenshotDetail_SeletePhoto_Clicked");
            }
        });

    }

    public final void initToolbar() {
        titleView = findViewById(R.id.title_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists at this point because setSupportActionBar has just installed the
        // toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleText = (TextView) findViewById(R.id.title_view_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshots_group);

        // indexOf returns -1 when the image passed in the intent is not found in this list, and
        // the activity then closes before any views are set up.
        images = PhotoCleanManager.getInstance().getScreenshotImagesCopy();
        ImageInfo selectedImage = getIntent().getParcelableExtra("NAME_SCREENSHOTS_SELECTED_IMAGES");
        currentPosition = images.indexOf(selectedImage);
        if (currentPosition < 0) {
            finish();
            // Without this return, the setup below would run on a finishing activity with an
            // invalid position.
            return;
        }

        initToolbar();
        viewPager = (PhotoManagerViewPager) findViewById(R.id.screenshots_viewpager);
        initBottomViews();

        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Fragment getItem(int position) {
                // getItem builds each fragment from the same images list that getCount sizes, so
                // the positions match the checkbox and strip indices.
                ScreenshotsFragment fragment = ScreenshotsFragment.newInstance(images.get(position));
                // The tap listener is attached here and again in instantiateItem, which also sees
                // fragments restored from saved state.
                fragment.setTapListener(new ScreenshotsFragment.OnTapListener() {
                    @Override
                    public void onTap() {
                        ScreenshotsGroupActivity.this.toggleControls();
                    }
                });
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem either returns a fragment the manager already holds, for
                // example one restored after recreation, or creates one through getItem. Setting
                // the listener here covers both cases.
                ScreenshotsFragment fragment = (ScreenshotsFragment) super.instantiateItem(container, position);
                fragment.setTapListener(new ScreenshotsFragment.OnTapListener() {
                    @Override
                    public void onTap() {
                        ScreenshotsGroupActivity.this.toggleControls();
                    }
                });
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe or from a thumbnail click, passes
                // through here.
                ScreenshotsGroupActivity.this.updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // When currentPosition is 0 the pager is already on that page and no selection event
        // arrives, so updatePosition is also called directly on the next line.
        viewPager.setCurrentItem(currentPosition);
        updatePosition(currentPosition);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of going to a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void updatePosition(int position) {
        currentPosition = position;
        // The title bar text shows the current image's size as a readable string.
        titleText.setText(new ReadableSize(images.get(position).imageSize).sizeText);

        // The position is shown one-based. For the third of ten images, position 2 passes 3 and 10
        // to the format string.
        getSupportActionBar().setTitle(getResources().getString(R.string.photo_manager_screenshots_group_position,
                position + 1, images.size()));

        adapter.setSelectedPosition(position);
        recyclerView.scrollToPosition(position);
        // The same two icons as in the checkbox click handler. Here the state is read with
        // containsImage rather than toggled.
        checkboxImage.setImageResource(PhotoCleanManager.getInstance().getCategoryState()
                .containsImage(images.get(position)) ?
                ContextColorUtils.getAttrResourceId(this, R.attr.photoManagerIconSelectedDrawable) :
                R.drawable.photo_manager_select_icon_unselected_large);
    }

    @Override
    public void setTheme(int resid) {
        // The requested theme is ignored, and the PhotoManager theme is applied instead.
        super.setTheme(R.style.AppTheme_PhotoManager);
    }
}
