/*
 * Shows the hidden files of one type, grouped by the manager, and drives select mode on them. The
 * file type comes in through newInstance's arguments. onCreate hides any files shared in through
 * the host activity's intent. onResume and a successful add both reload the groups, and reload
 * toggles the empty view. A long press asks the SelectModeListener to enter select mode rather
 * than switching itself. setSelectMode is what passes the flag to the adapter and swaps the add
 * button for the unhide/delete bar.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.SafeBoxDialogs;
import com.drabevik.max.cleaner.booster.support.SafeBoxManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the safe box: the hidden photos or videos by day. A tap opens a file full screen, the
 * add button picks more to hide, and select mode (a long press or the menu) unhides or deletes the
 * checked ones after the password. Files shared into the box arrive here.
 */
public class SafeBoxHomeFragment extends Fragment implements SafeBoxFileAdapter.FileListener {
    private static final String ARG_FILE_TYPE = "ARG_FILE_TYPE";
    private static final int REQUEST_CODE_ADD = 901;

    public interface SelectModeListener {
        void onSelectModeChanged(boolean selectModel);
    }

    public String fileType;
    public boolean selectMode;
    public SelectModeListener selectModeListener;
    public SafeBoxFileAdapter adapter = new SafeBoxFileAdapter(this);
    public View emptyView;
    public View addButton;
    public View selectBar;

    public static SafeBoxHomeFragment newInstance(String fileType) {
        SafeBoxHomeFragment fragment = new SafeBoxHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectModeListener(SelectModeListener selectModeListener) {
        this.selectModeListener = selectModeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets the arguments; a fragment created any other way has none, and this
        // line throws.
        fileType = getArguments().getString(ARG_FILE_TYPE);
        // Shared files are hidden before any view exists, and the promotion check runs only when
        // at least one file was hidden.
        if (SafeBoxManager.getInstance().hideSharedFiles(getActivity().getIntent(), fileType) > 0) {
            SafeBoxDialogs.checkPromotion((HSAppCompatActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_box_home, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.safe_box_file_list);
        recyclerView.setLayoutManager(adapter.newLayoutManager(recyclerView));
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.safe_box_empty_view);
        selectBar = view.findViewById(R.id.safe_box_select_bar);
        addButton = view.findViewById(R.id.safe_box_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the photo title when fileType is exactly "Photo" and the video
                // title for any other type.
                startActivityForResult(new Intent(getActivity(), SafeBoxAddPrivateActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString("Photo".equals(fileType) ? R.string.safe_box_photo_name : R.string.safe_box_video_name)),
                        REQUEST_CODE_ADD);
            }
        });
        view.findViewById(R.id.safe_box_unhide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actOnSelected("USER_UNHIDE", R.string.safe_box_un_hide_private_toast_hint_text);
            }
        });
        view.findViewById(R.id.safe_box_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actOnSelected("USER_DELETE", R.string.safe_box_delete_private_toast_hint_text);
            }
        });
        // Applies a select mode set before the view existed; applySelectMode does nothing while
        // selectBar is still null.
        applySelectMode();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show when this tab comes back.
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, and the picker sets it only when at least one file was
        // hidden.
        if (requestCode == REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
            reload();
            SafeBoxDialogs.checkPromotion((HSAppCompatActivity) getActivity());
        }
    }

    public void reload() {
        adapter.setGroups(SafeBoxManager.getInstance().getGroups(fileType));
        // emptyView is null until onCreateView runs, so a reload before then only fills the
        // adapter.
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        adapter.setSelectMode(selectMode);
        applySelectMode();
    }

    private void applySelectMode() {
        if (selectBar != null) {
            selectBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            addButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        }
    }

    /** Unhides or deletes the checked files once the password is entered, then leaves select mode. */
    private void actOnSelected(final String actionType, final int toastText) {
        // The selection is copied before the password screen opens, so later changes to the
        // adapter's set do not change what is acted on.
        final List<String> paths = new ArrayList<>(adapter.selected);
        if (paths.isEmpty()) {
            return;
        }
        // The host activity must be a SafeBoxWithLockActivity, or this cast throws.
        SafeBoxDialogs.verifyThen((SafeBoxWithLockActivity) getActivity(), actionType, new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    // Any action type other than "USER_UNHIDE" deletes the file.
                    if ("USER_UNHIDE".equals(actionType)) {
                        SafeBoxManager.getInstance().unhideFile(new FileInfo(path));
                    } else {
                        SafeBoxManager.getInstance().deleteFile(new FileInfo(path));
                    }
                }
                Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                // Select mode is left through the listener, just as it is entered, before the
                // reload shows the remaining files.
                selectModeListener.onSelectModeChanged(false);
                reload();
            }
        });
    }

    @Override
    public void onFileClicked(String path) {
        Bundle bundle = new Bundle();
        // The tapped file travels as a Parcelable FileInfo inside a bundle extra, next to the file
        // type.
        bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", new FileInfo(path));
        startActivity(new Intent(getActivity(), SafeBoxCompleteShowActivity.class)
                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle));
    }

    @Override
    public void onFileLongClicked(String path) {
        // In select mode the adapter still forwards long presses here; ignoring them keeps the
        // current checks as they are.
        if (selectMode) {
            return;
        }
        // The listener is called before the check is added. If it calls setSelectMode(true), that
        // clears the selection first, so the pressed file ends up as the only one checked.
        selectModeListener.onSelectModeChanged(true);
        adapter.selected.add(path);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged(int count) {
    }
}
