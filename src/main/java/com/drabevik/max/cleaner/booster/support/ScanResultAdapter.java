/*
 * Drives the result list and its resolve-all run over a dangerItems list it shares with the caller
 * and shrinks as cards are resolved or ignored. markResolving starts the run. Each step takes the
 * first danger card; done removes it, reports the new counts and schedules the next step. Three
 * flags keep steps apart: resolving marks a run, paused holds it while the page is away, and
 * pending names a card waiting on another screen. The activity must pair pause and resume with its
 * own lifecycle, since resume is what judges a pending card and restarts a held run, and must call
 * release when it goes.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.riskapp.detail.RiskAppDetailActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityUtils;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.List;

/**
 * The scan result's cards: the danger cards, each with resolve and ignore, then the safe cards.
 * Resolve-all resolves the danger cards one after the other; a card whose resolving needs another
 * screen (an uninstall, the risky apps) is checked when the page resumes, and resolve-all stops at
 * the first card that stays unresolved.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCountsUpdated follows every removal, onResolveAllReset a run that stopped at a failure,
     * onAllItemsResolved the removal of the last danger card, and onScrollRequested(0) each step
     * of a run.
     */
    public interface Callback {
        void onCountsUpdated();

        void onResolveAllReset();

        void onAllItemsResolved();

        void onScrollRequested(int position);
    }

    private static final int TYPE_DANGER = 0;
    private static final int TYPE_SAFE = 1;
    private static final long RESOLVE_STEP_MS = 300;

    private final Activity activity;
    private final List<DangerItem> dangerItems;
    private final List<SafeItem> safeItems;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from markResolving until the list empties, a step fails or release is called.
     */
    private boolean resolving;
    private boolean paused;
    /**
     * Set while another screen decides a card; it blocks new steps and resolve clicks until resume
     * checks it.
     */
    private DangerItem pending;

    public ScanResultAdapter(Activity activity, List<DangerItem> dangerItems, List<SafeItem> safeItems, Callback callback) {
        this.activity = activity;
        this.dangerItems = dangerItems;
        this.safeItems = safeItems;
        this.callback = callback;
    }

    /**
     * Danger cards per category: viruses, privacy risks, suggestions.
     */
    public int[] getCounts() {
        // Category is the index: categories 0, 0 and 2 give {2, 0, 1}; a category outside 0 to 2
        // throws.
        int[] counts = new int[3];
        for (DangerItem item : dangerItems) {
            counts[item.category]++;
        }
        return counts;
    }

    public void markResolving() {
        resolving = true;
        resolveNext();
    }

    private void resolveNext() {
        // A step already waiting, a paused page or a finished run stops here; resume or the next
        // delayed call tries again.
        if (!resolving || paused || pending != null) {
            return;
        }
        if (dangerItems.isEmpty()) {
            resolving = false;
            return;
        }
        // The card resolved is always position 0, so the list is scrolled to the top first.
        callback.onScrollRequested(0);
        resolve(dangerItems.get(0));
    }

    private void resolve(DangerItem item) {
        switch (item.contentName) {
            case DangerItem.CONTENT_VIRUS:
                HSSecurityInfo threat = item.threat;
                // Without a package name the threat is a file: it is deleted here, and a file
                // already gone also counts as resolved.
                if (TextUtils.isEmpty(threat.getPackageName())) {
                    File file = new File(threat.getPath());
                    if (file.delete() || !file.exists()) {
                        done(item);
                    } else {
                        failed();
                    }
                } else {
                    // The uninstall screen's outcome is only known when the page resumes, through
                    // isResolved.
                    startForResult(item, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + threat.getPackageName())));
                }
                break;
            case DangerItem.CONTENT_RISK_APPS:
                startForResult(item, new Intent(activity, RiskAppDetailActivity.class));
                break;
            case DangerItem.CONTENT_CLIPBOARD:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // clearPrimaryClip exists from API 28; older versions replace the clip with empty
                // plain text instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboard.clearPrimaryClip();
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                }
                done(item);
                break;
            default:
                // The remaining case, the app lock suggestion, is marked handled and counted
                // resolved even when its screen can't be opened.
                SecurityProvider.setAppLockRecommendHandled(activity, true);
                try {
                    activity.startActivity(new Intent().setClassName(activity, "com.bridazo.test.module.appprotect.AppLockHomeActivity"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                done(item);
                break;
        }
    }

    private void startForResult(DangerItem item, Intent intent) {
        // Set before the start so the resume after coming back knows which card to check; a screen
        // that can't be found clears it and fails the card at once.
        pending = item;
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            pending = null;
            failed();
        }
    }

    private boolean isResolved(DangerItem item) {
        if (DangerItem.CONTENT_VIRUS.equals(item.contentName)) {
            // A virus card is resolved once its package is no longer installed; any other pending
            // card, the risky apps, once no unignored risky app is left.
            return !SecurityUtils.isAppInstalled(item.threat.getPackageName());
        }
        return RiskAppManager.getInstance().getUnignoredRiskApps(activity).isEmpty();
    }

    /**
     * Leaves the card out for good: an ignored threat, a risk or suggestion marked never to show.
     */
    public void ignore(DangerItem item) {
        switch (item.contentName) {
            case DangerItem.CONTENT_VIRUS:
                SecurityProvider.addIgnoredApp(activity, SecurityDataManager.ignoreKeyOf(item.threat));
                break;
            case DangerItem.CONTENT_RISK_APPS:
                RiskAppManager.getInstance().ignoreAll(activity);
                break;
            case DangerItem.CONTENT_CLIPBOARD:
                SecurityUtils.getPreferences().putBoolean(SecurityDataManager.ISSUE_CLIPBOARD + "_NEVER_SHOW", true);
                break;
            default:
                SecurityUtils.getPreferences().putBoolean("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND_NEVER_SHOW", true);
                break;
        }
        done(item);
    }

    private void done(DangerItem item) {
        // A card already removed, for instance by a second call, changes nothing.
        int index = dangerItems.indexOf(item);
        if (index < 0) {
            return;
        }
        dangerItems.remove(index);
        // Danger cards fill the first positions, so their list index is also their adapter
        // position.
        notifyItemRemoved(index);
        if (item.threat != null) {
            // Only virus cards carry a threat; the stored threat count is rewritten from what
            // remains in the store.
            SecurityThreatStore.getInstance().remove(item.threat);
            SecurityProvider.setThreatCount(activity, SecurityThreatStore.getInstance().getThreats().size());
        }
        callback.onCountsUpdated();
        if (dangerItems.isEmpty()) {
            resolving = false;
            callback.onAllItemsResolved();
        } else if (resolving) {
            // The next step waits RESOLVE_STEP_MS, 300 ms, after each removal; resolveNext checks
            // paused and pending again when it runs.
            handler.postDelayed(this::resolveNext, RESOLVE_STEP_MS);
        }
    }

    private void failed() {
        // Only a running resolve-all is reported; a single card that fails to resolve leaves the
        // list as it is.
        if (resolving) {
            resolving = false;
            callback.onResolveAllReset();
        }
    }

    public void pause() {
        paused = true;
    }

    /**
     * A pending card is judged first and its done or failed decides whether the run goes on; with
     * nothing pending, a run held by pause continues.
     */
    public void resume() {
        paused = false;
        if (pending != null) {
            DangerItem item = pending;
            pending = null;
            if (isResolved(item)) {
                done(item);
            } else {
                failed();
            }
        } else {
            resolveNext();
        }
    }

    public void release() {
        resolving = false;
        // Drops the delayed next step so nothing runs after the page is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 2 danger and 3 safe cards, positions 0 and 1 are danger cards and 2 to 4 are safe
        // cards at indexes 0 to 2.
        return dangerItems.size() + safeItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < dangerItems.size() ? TYPE_DANGER : TYPE_SAFE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DANGER ? R.layout.security_result_danger_item : R.layout.security_result_safe_item;
        // RecyclerView.ViewHolder is abstract, hence the empty subclass; views are looked up on
        // each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position >= dangerItems.size()) {
            ((TextView) view.findViewById(R.id.security_result_item_title)).setText(safeItems.get(position - dangerItems.size()).title);
            return;
        }
        DangerItem item = dangerItems.get(position);
        ((TextView) view.findViewById(R.id.security_result_item_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.security_result_item_description)).setText(item.description);
        ((TextView) view.findViewById(R.id.security_result_item_category)).setText(
                activity.getResources().getStringArray(R.array.security_result_categories)[item.category]);
        // The lambdas hold the card itself, not its position, so they stay right as earlier cards
        // are removed; resolve also waits for any pending card, while ignore is only blocked
        // during a run.
        view.findViewById(R.id.security_result_item_resolve).setOnClickListener(v -> {
            if (!resolving && pending == null) {
                resolve(item);
            }
        });
        view.findViewById(R.id.security_result_item_ignore).setOnClickListener(v -> {
            if (!resolving) {
                ignore(item);
            }
        });
    }
}
