/*
 * Shows one age bucket of QQ cleaning results as a three-column staggered grid, with a "nothing"
 * text when the bucket is empty. Clean and time types come through the arguments from newInstance,
 * are read in onCreate and are handed to QQGalleryAdapter in onViewCreated. The hosting activity
 * drives it through refreshData, selectAll, cleanSelected and startExport, and onDestroyView
 * detaches the adapter from the list.
 */
package com.bridazo.test.module.specificclean.qqclean.view.detail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.CleanResult;
import com.drabevik.max.cleaner.booster.support.CleanGroup;
import com.drabevik.max.cleaner.booster.support.CleanViewModel;
import com.drabevik.max.cleaner.booster.support.QQGalleryAdapter;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import org.jetbrains.annotations.NotNull;

public class QQGalleryFragment extends Fragment {

    public HSAppCompatActivity activity;
    public CleanViewModel viewModel;
    public QQGalleryAdapter adapter;
    public TextView emptyView;
    public @QQCleanUtils.CleanType
    int cleanType;
    public int timeType;
    /**
     * Set in onViewCreated; guards refreshData, selectAll and cleanSelected against calls made
     * before the view is built.
     */
    public boolean attached;

    public static QQGalleryFragment newInstance(@QQCleanUtils.CleanType int cleanType, int timeType) {
        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_CLEAN_TYPE", cleanType);
        arguments.putInt("EXTRA_TIME_TYPE", timeType);
        QQGalleryFragment fragment = new QQGalleryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HSAppCompatActivity) context;
        // Scoped to this fragment by ViewModelProviders.of(this), so it is not the same object as
        // the activity's CleanViewModel.
        viewModel = ViewModelProviders.of(this).get(CleanViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cleanType = arguments.getInt("EXTRA_CLEAN_TYPE");
            timeType = arguments.getInt("EXTRA_TIME_TYPE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_fragment_gallery_detail_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attached = true;

        emptyView = view.findViewById(R.id.nothing_text);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Three vertical columns; the staggered layout lets items of different heights pack
        // without aligning rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                // Every side gets 6dp, so two neighbouring items sit 12dp apart while the grid's
                // outer edge gets 6dp; the pixel value is recomputed on each call.
                final int distance = DensityUtils.dpToPx(6);
                outRect.top = distance;
                outRect.left = distance;
                outRect.right = distance;
                outRect.bottom = distance;
            }
        });
        adapter = new QQGalleryAdapter(activity, cleanType, timeType);
        recyclerView.setAdapter(adapter);

        viewModel.getCleanLiveData(cleanType)
                .observe(getViewLifecycleOwner(), this::updateEmptyView);
    }

    /**
     * The adapter is detached before super runs, while getView() still returns this fragment's
     * view.
     */
    @Override
    public void onDestroyView() {
        // Detaching the adapter lets it shut down its thumbnail thread.
        ((RecyclerView) getView().findViewById(R.id.recycler_view)).setAdapter(null);
        super.onDestroyView();
    }

    public void selectAll() {
        if (!attached) {
            return;
        }
        viewModel.cancelClean(cleanType);
    }

    public void cleanSelected() {
        if (!attached) {
            return;
        }
        // Reads the latest value directly instead of observing; a null value ends the call with
        // nothing cleaned or recorded.
        CleanResult cleanResult = viewModel.getCleanLiveData(cleanType)
                .getValue();
        if (cleanResult == null) {
            return;
        }

        // The size is captured before pauseClean, so the toast and CleanStats get the selected
        // amount; a 0-byte selection still toasts and records 0.
        final long checkedSize = cleanResult.getCheckedSize();
        FileSizeFormatter size = new FileSizeFormatter(checkedSize);
        String text = activity.getString(R.string.freed_with_size, size.sizeText);

        viewModel.pauseClean(cleanType);
        CleanStats.recordCleanedSize(checkedSize);

        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns the progress LiveData the activity observes, or null when the view model has no
     * group for this clean and time type. isImage is false for type 0 and true for all others, the
     * same split the activity uses for the dialog text.
     */
    @Nullable
    public MutableLiveData<Integer> startExport() {
        CleanGroup option = viewModel.getCleanResult(cleanType, timeType);
        if (option == null) {
            return null;
        }
        final boolean isImage = cleanType != 0;
        return viewModel.startScan(option.items, isImage);
    }

    /**
     * Reapplies this tab's time type as the view model filter; the activity calls it when this tab
     * becomes current.
     */
    public void refreshData() {
        if (!attached) {
            return;
        }
        viewModel.setTimeFilter(cleanType, timeType);
    }

    /**
     * Only this fragment's bucket decides visibility: null or empty items show the empty text, and
     * otherwise it is hidden. A null result or group changes nothing, not even the adapter.
     */
    private void updateEmptyView(CleanResult cleanResult) {
        if (cleanResult == null) {
            return;
        }
        CleanGroup option = cleanResult.getGroup(timeType);
        if (option == null) {
            return;
        }
        boolean hasResult = option.items != null && option.items.size() != 0;
        emptyView.setVisibility(hasResult ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
