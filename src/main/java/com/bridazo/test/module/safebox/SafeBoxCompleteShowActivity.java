/*
 * Shows the hidden photos or videos of one type full screen in a swipeable pager, starting at the
 * file passed in the launch bundle. The activity joins every file of every group from
 * SafeBoxManager into one flat list, and FilePagerAdapter turns each entry into a page. Page
 * changes keep currentIndex in step with the visible page. The delete and unhide buttons read
 * currentIndex, act on that file through SafeBoxManager once SafeBoxDialogs.verifyThen runs them,
 * and then close with RESULT_OK. The static accessors at the end let the anonymous listeners reach
 * the activity's fields.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.ihs.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.FileGroup;
import com.drabevik.max.cleaner.booster.support.IntentResolver;
import com.drabevik.max.cleaner.booster.support.PhotoTapListener;
import com.drabevik.max.cleaner.booster.support.SafeBoxDialogs;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;
import com.bridazo.test.R;
import com.bridazo.test.provider.AppFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SafeBoxCompleteShowActivity extends SafeBoxWithLockActivity {

    /**
     * Either "Photo" or "Video" after onCreate; any other value gives an empty pager. Every page
     * reads this field to choose between the photo and video layouts.
     */
    public String fileType;

    public Toolbar toolbar;
    public ViewGroup bottomButtonArea;
    public ActionBar actionBar;
    /**
     * Index into the adapter's list of the page on screen. The page listener updates it, and the
     * delete and unhide actions read it.
     */
    public int currentIndex;
    public FilePagerAdapter adapter;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bundle there is no file to start from, so the screen closes at once with
        // RESULT_CANCELED.
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        if (bundle == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_safe_box_complete_show);
        toolbar = findViewById(R.id.toolbar);
        bottomButtonArea = findViewById(R.id.bottom_button_area);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty type falls back to "Photo".
        if (TextUtils.isEmpty(fileType)) {
            fileType = "Photo";
        }
        List<FileGroup> fileGroupList;
        if (TextUtils.equals(fileType, "Photo")) {
            fileGroupList = SafeBoxManager.getInstance().getPhotoGroups();
        } else if (TextUtils.equals(fileType, "Video")) {
            fileGroupList = SafeBoxManager.getInstance().getVideoGroups();
        } else {
            // An unknown type gets an empty list, so the pager has no pages.
            fileGroupList = new ArrayList<>();
        }
        List<FileInfo> fileInfoList = new ArrayList<>();
        // Groups are joined in the order the manager returns them, so a file's index is its
        // position across all groups. For example, groups of 3 and 2 files give indexes 0 to 4.
        for (FileGroup fileGroup : fileGroupList) {
            fileInfoList.addAll(fileGroup.files);
        }
        // indexOf matches through FileInfo.equals. If the file is not found it returns -1, and the
        // next line turns that into the first page.
        currentIndex = fileInfoList.indexOf((FileInfo) bundle.getParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO"));
        currentIndex = currentIndex >= 0 ? currentIndex : 0;

        // The total is fixed here. The title denominator keeps this value even if the adapter's
        // list changes later.
        final int count = fileInfoList.size();
        // The title is 1-based. For example, currentIndex 2 of 5 files shows "3/5".
        actionBar.setTitle((currentIndex + 1) + "/" + count);
        adapter = new FilePagerAdapter(fileInfoList);

        SafeBoxViewPager safeBoxViewPager = findViewById(R.id.safe_box_complete_show_image_view);
        safeBoxViewPager.setAdapter(adapter);
        // The start page is set after the adapter, so the index refers to pages that already
        // exist.
        safeBoxViewPager.setCurrentItem(currentIndex);
        safeBoxViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getActionBarOf(SafeBoxCompleteShowActivity.this).setTitle((position + 1) + "/" + count);
                // Keeps currentIndex on the visible page, so the bottom buttons act on the file
                // being shown.
                setCurrentIndex(SafeBoxCompleteShowActivity.this, position);
                // The event tag is "Photos" only for the photo type; every other type reports
                // "Videos".
                AnalyticsTracker.logEvent("SafeBox_PreviewPage_Viewed", "Type", TextUtils.equals(getFileType(SafeBoxCompleteShowActivity.this), "Photo") ? "Photos" : "Videos");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        findViewById(R.id.bottom_button_left_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type tag here is singular, and any non-photo type counts as "Video".
                AnalyticsTracker.logEvent("SafeBox_Button_Clicked", "Action", "Delete", "Type", !TextUtils.equals(getFileType(SafeBoxCompleteShowActivity.this), "Photo") ? "Video" : "Photo");
                // The deletion runs inside the Runnable handed to verifyThen under the action tag
                // "USER_DELETE". Tapping the button alone changes nothing.
                SafeBoxDialogs.verifyThen(SafeBoxCompleteShowActivity.this, "USER_DELETE", new Runnable() {
                    @Override
                    public void run() {
                        // The file is taken from the adapter before it is removed there. Removing
                        // it first would shift the list, and the file after it would be deleted
                        // instead.
                        SafeBoxManager.getInstance().deleteFile(getPagerAdapter(SafeBoxCompleteShowActivity.this).getFile(getCurrentIndex(SafeBoxCompleteShowActivity.this)));
                        getPagerAdapter(SafeBoxCompleteShowActivity.this).removeFile(getCurrentIndex(SafeBoxCompleteShowActivity.this));
                        getPagerAdapter(SafeBoxCompleteShowActivity.this).notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), R.string.safe_box_delete_private_toast_hint_text, Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the caller that the hidden set changed, and then this
                        // screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });

        findViewById(R.id.bottom_button_right_unhide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("SafeBox_Button_Clicked", "Action", "UnHide", "Type", !TextUtils.equals(getFileType(SafeBoxCompleteShowActivity.this), "Photo") ? "Video" : "Photo");
                // Same sequence as delete: it is gated by verifyThen with "USER_UNHIDE", the file
                // is read before it is removed from the adapter, and the screen closes with
                // RESULT_OK.
                SafeBoxDialogs.verifyThen(SafeBoxCompleteShowActivity.this, "USER_UNHIDE", new Runnable() {
                    @Override
                    public void run() {
                        SafeBoxManager.getInstance().unhideFile(getPagerAdapter(SafeBoxCompleteShowActivity.this).getFile(getCurrentIndex(SafeBoxCompleteShowActivity.this)));
                        getPagerAdapter(SafeBoxCompleteShowActivity.this).removeFile(getCurrentIndex(SafeBoxCompleteShowActivity.this));
                        getPagerAdapter(SafeBoxCompleteShowActivity.this).notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), R.string.safe_box_un_hide_private_toast_hint_text, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
        });

        // Logs the first page view. Later swipes are logged by the page listener.
        AnalyticsTracker.logEvent("SafeBox_PreviewPage_Viewed", "Type", TextUtils.equals(fileType, "Photo") ? "Photos" : "Videos");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes with RESULT_CANCELED, so the caller sees that nothing changed.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes a page for each file: a zoomable PhotoView for photos, or a cover image with a play
     * button for videos. Each page object is the view itself.
     */
    public class FilePagerAdapter extends PagerAdapter {
        /**
         * A separate list filled from the constructor argument, so removeFile changes only the
         * adapter's list.
         */
        public List<FileInfo> files = new ArrayList<>();
        /**
         * One flag for the whole adapter, so hiding the bars on one page keeps them hidden after
         * swiping to another.
         */
        public boolean barsHidden;

        public FilePagerAdapter(List<FileInfo> fileInfoList) {
            files.addAll(fileInfoList);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // This only holds because instantiateItem returns the view it added to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // An index outside the list gives null and adds no view.
            if (position < 0 || position >= files.size()) {
                return null;
            }
            final String path = files.get(position).path;
            if (TextUtils.equals(fileType, "Photo")) { // 图片的情况
                PhotoView photoView = new PhotoView(container.getContext());
                // With an empty path the PhotoView is left blank, but it still gets the tap
                // handler and is added.
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(container.getContext())
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(photoView);
                }
                // Tapping the photo toggles the toolbar and the bottom buttons
                photoView.setOnPhotoTapListener(new PhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view1, float x, float y) {
                        // Each tap flips both bars together between INVISIBLE and VISIBLE and
                        // records the new state in barsHidden.
                        if (!barsHidden) {
                            getToolbar(SafeBoxCompleteShowActivity.this).setVisibility(View.INVISIBLE);
                            getBottomButtonArea(SafeBoxCompleteShowActivity.this).setVisibility(View.INVISIBLE);
                            barsHidden = true;
                        } else {
                            getToolbar(SafeBoxCompleteShowActivity.this).setVisibility(View.VISIBLE);
                            getBottomButtonArea(SafeBoxCompleteShowActivity.this).setVisibility(View.VISIBLE);
                            barsHidden = false;
                        }
                    }
                });
                container.addView(photoView);
                return photoView;
            } else { // 视频的情况
                ImageView playIcon = new ImageView(container.getContext());
                // The play icon is an 80 dp square centred in the page, drawn above the cover
                // because it is added second.
                RelativeLayout.LayoutParams playIconLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(80), DensityUtils.dpToPx(80));
                playIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                playIcon.setLayoutParams(playIconLayoutParams);
                playIcon.setImageBitmap(DensityUtils.loadBitmap(container.getContext(), R.drawable.svg_safe_box_video_play_button_big));

                ImageView videoCover = new ImageView(container.getContext());
                RelativeLayout.LayoutParams videoCoverLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoCoverLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                videoCover.setLayoutParams(videoCoverLayoutParams);
                // Glide loads the cover frame from the video path, and the cover fills the page.
                Glide.with(container.getContext()).load(path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(videoCover);

                playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hiddenFilePath = "SafeBoxCompleteShowActivity hiddenFilePath = " + path;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The file is wrapped in a content URI from AppFileProvider. With the
                        // read-grant flag, the outside player can open it without direct file
                        // access.
                        intent.setDataAndType(AppFileProvider.getUriForFile(new File(path)), "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If no app can handle the intent, the tap does nothing.
                        if (IntentResolver.canResolveIntent(intent)) {
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                // When HSApplication.oo is set, a launch failure is rethrown;
                                // otherwise only its stack trace is printed.
                                if (HSApplication.oo) {
                                    String exceptionMessage = "SafeBoxCompleteShowActivity exception e = " + e.toString();
                                    throw e;
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                RelativeLayout videoLayout = new RelativeLayout(container.getContext());
                videoLayout.addView(videoCover);
                videoLayout.addView(playIcon);
                container.addView(videoLayout);
                return videoLayout;
            }
        }

        public void removeFile(int index) {
            // Removes by position. An index outside the list throws IndexOutOfBoundsException, as
            // List.remove does.
            files.remove(index);
        }

        public FileInfo getFile(int index) {
            return files.get(index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on instantiateItem having returned a View.
            container.removeView((View) object);
        }
    }

    /**
     * Static accessors give the anonymous listeners and the inner adapter direct access to the
     * activity's fields.
     */
    public static String getFileType(SafeBoxCompleteShowActivity activity) {
        return activity.fileType;
    }

    public static Toolbar getToolbar(SafeBoxCompleteShowActivity activity) {
        return activity.toolbar;
    }

    public static ViewGroup getBottomButtonArea(SafeBoxCompleteShowActivity activity) {
        return activity.bottomButtonArea;
    }

    public static ActionBar getActionBarOf(SafeBoxCompleteShowActivity activity) {
        return activity.actionBar;
    }

    public static int getCurrentIndex(SafeBoxCompleteShowActivity activity) {
        return activity.currentIndex;
    }

    /**
     * Returns the value just stored.
     */
    public static int setCurrentIndex(SafeBoxCompleteShowActivity activity, int index) {
        return activity.currentIndex = index;
    }

    public static FilePagerAdapter getPagerAdapter(SafeBoxCompleteShowActivity activity) {
        return activity.adapter;
    }
}
