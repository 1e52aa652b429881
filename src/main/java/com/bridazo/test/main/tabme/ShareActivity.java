/*
 * A share screen. On creation it copies a share text from remote configuration to the clipboard,
 * then offers buttons that launch messaging apps by package name. The friends-zone and chat
 * buttons both lead to shareToWechat. Back and cancel both close the screen with the no-op
 * transition. When an app launches, a toast about the share content appears and the screen closes.
 * Any failure shows a not-installed toast and keeps the screen open.
 */
package com.bridazo.test.main.tabme;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class ShareActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        copyShareText();
        findViewById(R.id.layout_friends_zone).setOnClickListener(this::onFriendsZoneClick);
        findViewById(R.id.layout_wechat).setOnClickListener(this::onWechatClick);
        findViewById(R.id.layout_qq_friends).setOnClickListener(this::onQqClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    @Override
    public void onBackPressed() {
        // Closes directly instead of calling super, so that the no-op transition below can follow
        // finish.
        finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    private void onFriendsZoneClick(View view) {
        shareToWechat();
    }

    private void onWechatClick(View view) {
        shareToWechat();
    }

    private void onQqClick(View view) {
        shareToQq();
    }

    private void onCancelClick(View view) {
        finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void applyToolbarBackgroundColor() {
        // Status bar colouring is skipped below API 19.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black_54_transparent));
    }

    public final void shareToQq() {
        try {
            // Whatever is thrown while getting or starting the launch intent ends in the catch
            // below. In that case the screen stays open so the user can pick another option.
            startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
            Toast.makeText(this, getString(R.string.me_page_share_content), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.qq_not_installed), Toast.LENGTH_LONG).show();
        }
    }

    public final void shareToWechat() {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
            Toast.makeText(this, getString(R.string.me_page_share_content), Toast.LENGTH_SHORT).show();
            // finish runs only after a successful launch, so a failure leaves the user on this
            // screen.
            finish();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.wechat_not_installed), Toast.LENGTH_LONG).show();
        }
    }

    public final void copyShareText() {
        // Reads the string at the Application/Modules/Mepage/Share path through
        // RemoteConfig.getConfigString, which is also given "share" as its first argument.
        String shareText = RemoteConfig.getConfigString("share", "Application", "Modules", "Mepage", "Share");
        // The clip carries an empty label; only its text matters for pasting.
        ClipData clip = ClipData.newPlainText("", shareText);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }
}
