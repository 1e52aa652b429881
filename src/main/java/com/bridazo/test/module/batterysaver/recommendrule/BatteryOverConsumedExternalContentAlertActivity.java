/*
 * Shows a dialog listing apps found to be using battery, taken from a list passed in the starting
 * intent, and closes the activity when the dialog goes away. onCreate reads the app list and
 * placement, and showAlert builds an AlertContentDialog, shows it and attaches a listener. The
 * primary button logs a click and opens MainActivity on the battery-save function; the close
 * button just finishes. AlertContentDialog lays out up to four app icons, an overflow marker and a
 * text with the count colored, and forwards button taps to whatever listener is set at tap time.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppIconLoader;
import com.drabevik.max.cleaner.booster.support.StatsRecorder;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class BatteryOverConsumedExternalContentAlertActivity extends ExternalAppCompatActivity {
    /**
     * Replaced in onCreate by the list from EXTRA_KEY_APP_INFO_LIST before the dialog is built.
     */
    public ArrayList<HSAppUsageInfo> appUsageList = new ArrayList<>();

    public final void showAlert(final String placement) {
        final AlertContentDialog dialog = new AlertContentDialog(this, appUsageList);
        showDialog(dialog);
        // The listener is attached after showDialog; this works because the dialog's buttons look
        // it up only when tapped.
        AlertContentDialog.attachListener(dialog, new AlertContentDialog.ActionListener() {
            @Override
            public void onActionPrimary() {
                dismissDialog();
                AnalyticsTracker.logEvent(
                        "External_Content_Clicked",
                        true,
                        "Placement_Content",
                        placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed",
                        "Placement_Content_Controller",
                        placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed" + "_" + "Alert"
                );
                // Opens MainActivity with the same battery-save jump and origin extras as the
                // notification, but without the placement, content-name and from-notification
                // extras that the notification adds.
                Intent intent = new Intent(BatteryOverConsumedExternalContentAlertActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_" + "BatteryExternalUserPresentDelaydeABatteryOverConsumed");
                startActivity(intent);
                finish();
                AnalyticsReporter.logTopicEvent(
                        "topic-71sy11uwu",
                        "alert_click"
                );
            }

            @Override
            public void onActionSecondary() {
                dismissDialog();
                finish();
            }
        });
        // Any dismissal, including those done by the two actions, finishes the activity without a
        // transition animation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                BatteryOverConsumedExternalContentAlertActivity.this.overridePendingTransition(R.anim.none, R.anim.none);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be in the intent before showAlert, because the dialog reads it in its own
        // onCreate when shown.
        appUsageList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        showAlert(getIntent().getStringExtra("EXTRA_PLACEMENT_NAME"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    public static class AlertContentDialog extends AlertDialog {

        public ActionListener listener;
        /**
         * Slots 0 to 3 hold app icons, and slot 4 holds the marker shown when there are more than
         * four apps.
         */
        public AppCompatImageView[] iconViews = new AppCompatImageView[5];
        public Context dialogContext;
        public List<HSAppUsageInfo> apps;

        public AlertContentDialog(Context context, List<HSAppUsageInfo> appInfoList) {
            super(context);
            dialogContext = context;
            apps = appInfoList;
        }

        public static void attachListener(AlertContentDialog alertDialog, ActionListener listener) {
            alertDialog.setListener(listener);
        }

        public static ActionListener getListener(AlertContentDialog alertDialog) {
            return alertDialog.listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.alert_external_content_icon_layout);
            // Touches outside the dialog do not close it, so it closes through its buttons or a
            // cancel.
            setCanceledOnTouchOutside(false);
            AppCompatImageView descImage = findViewById(R.id.dialog_content_icon);
            descImage.setImageResource(R.drawable.svg_battery_over_consumed);
            iconViews[0] = findViewById(R.id.icon_view_first);
            iconViews[1] = findViewById(R.id.icon_view_second);
            iconViews[2] = findViewById(R.id.icon_view_third);
            iconViews[3] = findViewById(R.id.icon_view_fourth);
            iconViews[4] = findViewById(R.id.icon_view_point);
            int size = apps.size();
            // Show up to four app icons, plus an ellipsis marker when there are more
            for (int i = 0; i < 4 && i < size; i++) {
                iconViews[i].setVisibility(View.VISIBLE);
                AppIconLoader.with(dialogContext).load(apps.get(i).getPackageName()).into(iconViews[i]);
            }
            // Six apps show icons 0 to 3 and the marker; three apps show icons 0 to 2 and no
            // marker.
            if (size > 4) {
                iconViews[4].setVisibility(View.VISIBLE);
            }
            // Colors the first place the count's digits appear in the formatted text. With size 12
            // the span covers the two characters of "12"; if the digits are missing, the text
            // stays plain.
            String content = String.format(dialogContext.getResources().getString(R.string.external_battery_over_consumed_text), size);
            String specialText = String.valueOf(size);
            int startIndex = content.indexOf(specialText);
            SpannableString spannableString = new SpannableString(content);
            if (startIndex >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(dialogContext.getResources().getColor(R.color.primary_blue));
                spannableString.setSpan(span, startIndex, startIndex + specialText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView descText = findViewById(R.id.dialog_content_describe_text);
            descText.setText(spannableString);
            FlashButton boost = findViewById(R.id.boost_button);
            boost.setText(dialogContext.getResources().getString(R.string.external_battery_save_button_text));
            boost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener(AlertContentDialog.this) != null)
                        getListener(AlertContentDialog.this).onActionPrimary();
                    // Session stats start on every primary tap, even when no listener is set.
                    StatsRecorder.onSessionStart();
                }
            });
            findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(AlertContentDialog.this) != null)
                        getListener(AlertContentDialog.this).onActionSecondary();

                }
            });
        }

        /**
         * Called through attachListener; a replaced listener takes effect on the next tap.
         */
        public final void setListener(ActionListener listener) {
            this.listener = listener;
        }

        public interface ActionListener {
            void onActionPrimary();

            void onActionSecondary();
        }
    }
}
