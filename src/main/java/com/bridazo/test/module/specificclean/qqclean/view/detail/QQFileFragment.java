/*
 * Lists one age bucket of QQ cleaning results in a vertical RecyclerView and shows a "nothing"
 * text when that bucket is empty. Clean type and time type arrive in the arguments Bundle from
 * newInstance, are read in onCreate and are handed to the adapter in onViewCreated. The hosting
 * activity then calls refreshData, selectAll and cleanSelected, which act only once the view
 * exists.
 */
package com.bridazo.test.module.specificclean.qqclean.view.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.CleanResult;
import com.drabevik.max.cleaner.booster.support.CleanGroup;
import com.drabevik.max.cleaner.booster.support.CleanViewModel;
import com.drabevik.max.cleaner.booster.support.QQFileAdapter;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

public class QQFileFragment extends Fragment {

    public HSAppCompatActivity activity;
    public CleanViewModel viewModel;
    public QQFileAdapter adapter;
    public TextView emptyView;
    public @QQCleanUtils.CleanType
    int cleanType;
    public int timeType;
    /**
     * Becomes true in onViewCreated and is checked by the three public actions, so calls made
     * before the view is built do nothing.
     */
    public boolean attached;

    public static QQFileFragment newInstance(@QQCleanUtils.CleanType int cleanType, int timeType) {
        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_CLEAN_TYPE", cleanType);
        arguments.putInt("EXTRA_TIME_TYPE", timeType);
        QQFileFragment fragment = new QQFileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an HSAppCompatActivity or this cast throws; it later serves as context
        // for the adapter, layout manager, strings and toast.
        activity = (HSAppCompatActivity) context;
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is a separate
        // object from the one the activity obtains.
        viewModel = ViewModelProviders.of(this).get(CleanViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments both fields stay 0: clean type 0 and the first time bucket.
        if (arguments != null) {
            cleanType = arguments.getInt("EXTRA_CLEAN_TYPE");
            timeType = arguments.getInt("EXTRA_TIME_TYPE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_qq_fragment_item_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attached = true;

        emptyView = view.findViewById(R.id.nothing_text);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QQFileAdapter(activity, cleanType, timeType);
        recyclerView.setAdapter(adapter);

        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // emptyView and adapter are not touched afterwards.
        viewModel.getCleanLiveData(cleanType)
                .observe(getViewLifecycleOwner(), this::updateEmptyView);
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
        CleanResult cleanResult = viewModel.getCleanLiveData(cleanType)
                .getValue();
        if (cleanResult == null) {
            return;
        }

        // The size is read before pauseClean is called, so the toast and the recorded total use
        // the amount as selected. A 0-byte selection still shows a toast and records 0.
        final long checkedSize = cleanResult.getCheckedSize();
        FileSizeFormatter size = new FileSizeFormatter(checkedSize);
        String text = activity.getString(R.string.freed_with_size, size.sizeText);

        viewModel.pauseClean(cleanType);
        CleanStats.recordCleanedSize(checkedSize);

        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void refreshData() {
        if (!attached) {
            return;
        }
        viewModel.setTimeFilter(cleanType, timeType);
    }

    /**
     * Only this fragment's time bucket matters. A group with null or zero items shows the empty
     * text, one with items hides it, and either way the adapter redraws. A null result or missing
     * group leaves everything unchanged.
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
