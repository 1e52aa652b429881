/*
 * Lets the user pick a security question from a fixed string-array list and enter an answer, then
 * saves both through SecurityQuestionPrefs. onCreate wires the views and loads the saved pair into
 * the question and answer fields, which serve as the baseline for detecting unsaved edits;
 * onResume then refills the answer input when a question is already stored. Tapping the question
 * opens a PopupWindow list under it, first hiding the soft keyboard (tracked through
 * SoftKeyboardStatusView callbacks) and waiting before opening if it is up. When started from the
 * guide flow, back and Up do nothing and a skip link is shown; otherwise they may ask before
 * discarding edits.
 */
package com.bridazo.test.module.appprotect.securityquestions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.SecurityQuestionPrefs;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class SecurityQuestionSetActivity extends HSAppLockActivity {

    public Button saveButton;
    public ImageView arrowView;
    public TextView questionView;
    public TextView skipView;
    public TextInputEditText answerInput;
    public ObjectAnimator shakeAnimator;
    public SecurityQuestionPopup questionPopup;
    /**
     * Last saved question and answer, loaded in onCreate and replaced on save;
     * confirmDiscardChanges compares the screen against them.
     */
    public String question;
    public String answer;
    public boolean startedByGuide;
    /**
     * Kept current by the SoftKeyboardStatusView listener and read when the question view is
     * tapped.
     */
    public boolean keyboardVisible;
    /**
     * Filled once in onCreate; the same list instance is handed to the drop-down adapter and
     * indexed by item clicks.
     */
    public ArrayList<String> questionList = new ArrayList<>();

    /**
     * Static helpers used by the anonymous listeners; each setter returns the value it stored,
     * like an assignment expression.
     */
    public static String setQuestion(SecurityQuestionSetActivity activity, String question) {
        activity.question = question;
        return question;
    }

    public static String setAnswer(SecurityQuestionSetActivity activity, String answer) {
        activity.answer = answer;
        return answer;
    }

    public static ImageView getArrowView(SecurityQuestionSetActivity activity) {
        return activity.arrowView;
    }

    public static void triggerRotateArrow(SecurityQuestionSetActivity activity, View view) {
        activity.rotateArrow(view);
    }

    public static Button getSaveButton(SecurityQuestionSetActivity activity) {
        return activity.saveButton;
    }

    public static ArrayList getQuestionList(SecurityQuestionSetActivity activity) {
        return activity.questionList;
    }

    public static SecurityQuestionPopup getQuestionPopup(SecurityQuestionSetActivity activity) {
        return activity.questionPopup;
    }

    public static SecurityQuestionPopup setQuestionPopup(SecurityQuestionSetActivity activity,
                                                          SecurityQuestionPopup popup) {
        activity.questionPopup = popup;
        return popup;
    }

    public static boolean isKeyboardVisible(SecurityQuestionSetActivity activity) {
        return activity.keyboardVisible;
    }

    public static boolean setKeyboardVisible(SecurityQuestionSetActivity activity,
                                              boolean keyboardVisible) {
        activity.keyboardVisible = keyboardVisible;
        return keyboardVisible;
    }

    public static void openQuestionDropDown(SecurityQuestionSetActivity activity) {
        activity.showQuestionDropDown();
    }

    public static TextInputEditText getAnswerInput(SecurityQuestionSetActivity activity) {
        return activity.answerInput;
    }

    public static TextView getQuestionView(SecurityQuestionSetActivity activity) {
        return activity.questionView;
    }

    public static boolean isStartedByGuide(SecurityQuestionSetActivity activity) {
        return activity.startedByGuide;
    }

    public static void triggerShakeAnimation(SecurityQuestionSetActivity activity) {
        activity.shakeAnswerInput();
    }

    /**
     * Shows a confirmation dialog if the question or answer was changed without saving.
     *
     * @return true if the dialog was shown
     */
    public final boolean confirmDiscardChanges() {
        // With no complete saved pair, any typed answer counts as a change; with a saved pair, a
        // change is any difference in the shown question or typed answer, e.g. saved "cat" against
        // typed "dog" shows the dialog.
        try {
            if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
                if (TextUtils.isEmpty(answerInput.getText().toString())) {
                    return false;
                }
            } else {
                if (TextUtils.equals(question, questionView.getText())
                        && TextUtils.equals(answer, answerInput.getText().toString())) {
                    return false;
                }
            }
            // Confirm closes the screen without saving; Cancel only closes the dialog and keeps
            // the edits.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.security_questions_no_save_title))
                    .setMessage(getString(R.string.security_questions_no_save_message))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A new popup and list are built on every open, and the popup is kept in a field so the item
     * click can dismiss it.
     */
    public final void showQuestionDropDown() {
        RelativeLayout dropListLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_list_popup_layout,
                null);
        questionPopup = new SecurityQuestionPopup(dropListLayout);
        int width = questionView.getWidth();
        questionPopup.setWidth(width);

        int[] positions = new int[2];
        questionView.getLocationInWindow(positions);
        // The list fills from just below the question view to a fixed margin above the screen
        // bottom; e.g. view at y 300 with height 48 and gap 8 gives top 356, and screen 1920 minus
        // margin 100 gives bottom 1820, so the height is 1464.
        int top = positions[1] + questionView.getHeight() +
                getResources().getDimensionPixelSize(
                        R.dimen.security_question_spinner_dropdown_distance);
        int bottom = DensityUtils.getScreenHeight() - getResources().getDimensionPixelSize(
                R.dimen.security_question_spinner_dropdown_to_bottom);
        questionPopup.setHeight(bottom - top);
        // Focusable plus outside-touchable lets an outside tap or back press close the popup,
        // which runs the overridden dismiss and turns the arrow back.
        questionPopup.setFocusable(true);
        questionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        questionPopup.setOutsideTouchable(true);
        // Elevation exists only from API 21 on, so older devices show the list without a shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            questionPopup.setElevation(getResources().getDimension(
                    R.dimen.security_question_spinner_dropdown_blur));
        }
        questionPopup.showAsDropDown(questionView, 0, 0);

        ListView dropDownList = dropListLayout.findViewById(R.id.security_questions_drop_down);
        // The adapter shares questionList, so positions from the click map straight into that
        // list.
        QuestionListAdapter adapter = new QuestionListAdapter(this, questionList);
        dropDownList.setAdapter(adapter);
        dropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View anchorView, int pos, long id) {
                try {
                    // A different question invalidates the typed answer
                    if (!TextUtils.equals(
                            (String) getQuestionList(SecurityQuestionSetActivity.this).get(pos),
                            getQuestionView(SecurityQuestionSetActivity.this).getText().toString())) {
                        getAnswerInput(SecurityQuestionSetActivity.this).setText("");
                    }
                    // Dismissing through the subclass also rotates the arrow back; clearing the
                    // field drops the popup reference.
                    getQuestionView(SecurityQuestionSetActivity.this).setText(
                            (String) getQuestionList(SecurityQuestionSetActivity.this).get(pos));
                    getQuestionPopup(SecurityQuestionSetActivity.this).dismiss();
                    setQuestionPopup(SecurityQuestionSetActivity.this, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The animator is built once and reused; cancelling before restarting makes a rapid second
     * failed save replay the shake from its start.
     */
    public final void shakeAnswerInput() {
        if (shakeAnimator == null) {
            float distance1 = DensityUtils.dpToPx(16.0F);
            float distance2 = DensityUtils.dpToPx(8.0F);
            // Over 400 ms the input moves to 16dp, -16dp, 8dp, -8dp and back to 0, a shake that
            // dies away.
            shakeAnimator = ObjectAnimator.ofFloat(answerInput, "translationX",
                    new float[]{distance1, -distance1, distance2, -distance2, 0});
            shakeAnimator.setDuration(400);
        } else {
            shakeAnimator.cancel();
        }
        shakeAnimator.start();
    }

    /**
     * The arrow toggles by its current angle: exactly 0 turns to 180, and any other angle, even
     * one caught mid-animation, turns back to 0.
     */
    public final void rotateArrow(View view) {
        float rotation = view.getRotation();
        ViewPropertyAnimator animator = view.animate().setDuration(200);
        if (rotation == 0) {
            animator.rotation(180);
        } else {
            animator.rotation(0);
        }
    }

    /**
     * Runs on every resume. When a question is stored, the saved answer is shown with the cursor
     * at its end but hidden until the input is tapped; setting the text also fires the TextWatcher
     * and updates the save button look.
     */
    public final void updateViewState() {
        if (AppLockProvider.hasSecurityQuestion()) {
            skipView.setVisibility(View.GONE);
            answerInput.setText(SecurityQuestionPrefs.getAnswer());
            answerInput.setSelection(answerInput.getText().length());
            answerInput.setCursorVisible(false);
            answerInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAnswerInput(SecurityQuestionSetActivity.this).setCursorVisible(true);
                }
            });
        }

        // This runs after the block above, so the skip link's final visibility depends only on the
        // guide flag.
        if (startedByGuide) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In the guide flow back is swallowed; the user must save or skip.
        if (startedByGuide) {
            return;
        }
        // A shown confirmation dialog takes over, and the activity stays until the user confirms.
        if (confirmDiscardChanges()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_security_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These fields start as the stored pair and serve as the baseline for unsaved-change
        // checks.
        question = SecurityQuestionPrefs.getQuestion();
        answer = SecurityQuestionPrefs.getAnswer();
        startedByGuide = getIntent().getBooleanExtra("EXTRA_START_BY_GUIDE_PAGE",
                false);
        if (startedByGuide) {
            AnalyticsTracker.logSimpleEvent("SecurityQuestion_GuidePage_Viewed");
        }
        SoftKeyboardStatusView softKeyboardStatusView = findViewById(R.id.security_questions_keyboard_status);
        softKeyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.OnSoftKeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                setKeyboardVisible(SecurityQuestionSetActivity.this, false);
            }

            @Override
            public void onKeyboardShown(int height) {
                setKeyboardVisible(SecurityQuestionSetActivity.this, true);
            }
        });

        // Resource order defines the list, and index 0 is the default question when none is saved.
        String[] ss = getResources().getStringArray(R.array.security_questions_question_list);
        questionList.addAll(Arrays.asList(ss));
        questionView = findViewById(R.id.security_questions_question_list);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isKeyboardVisible(SecurityQuestionSetActivity.this)) {
                    triggerRotateArrow(SecurityQuestionSetActivity.this,
                            getArrowView(SecurityQuestionSetActivity.this));
                    openQuestionDropDown(SecurityQuestionSetActivity.this);
                } else {
                    // Hide the keyboard first and open the drop-down once it is gone
                    InputMethodManager manager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getAnswerInput(
                            SecurityQuestionSetActivity.this).getWindowToken(), 0);
                    // The 500 ms delay lets the keyboard finish closing before the popup measures
                    // the question view's position and height.
                    getQuestionView(SecurityQuestionSetActivity.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            triggerRotateArrow(SecurityQuestionSetActivity.this,
                                    getArrowView(SecurityQuestionSetActivity.this));
                            openQuestionDropDown(SecurityQuestionSetActivity.this);
                        }
                    }, 500);
                }
            }
        });
        // A saved question is shown as is, even if it is not in the current list.
        String questionCached = SecurityQuestionPrefs.getQuestion();
        if (TextUtils.isEmpty(questionCached)) {
            questionView.setText(questionList.get(0));
        } else {
            questionView.setText(questionCached);
        }

        arrowView = findViewById(R.id.security_questions_spinner_arrow);
        // Captured by the TextWatcher below, which toggles it.
        TextView answerLengthTip = findViewById(R.id.security_questions_answer_length_tip);
        saveButton = findViewById(R.id.security_questions_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.logSimpleEvent(isStartedByGuide(SecurityQuestionSetActivity.this)
                        ? "SecurityQuestion_GuidePage_SaveButton_Clicked" :
                        "SecurityQuestion_MainPage_SaveButton_Clicked");
                String curQuestion = null;
                String curAnswer = null;
                try {
                    curQuestion = getQuestionView(
                            SecurityQuestionSetActivity.this).getText().toString();
                    curAnswer = getAnswerInput(SecurityQuestionSetActivity.this).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If reading the views failed, the click is ignored with no feedback.
                if (curQuestion == null) {
                    return;
                }
                // An empty or blank answer is not saved. The input shakes instead.
                if (curAnswer == null || TextUtils.isEmpty(curAnswer.trim())) {
                    triggerShakeAnimation(SecurityQuestionSetActivity.this);
                    return;
                }
                // Updating the fields makes later discard checks treat this pair as saved.
                setQuestion(SecurityQuestionSetActivity.this, curQuestion);
                setAnswer(SecurityQuestionSetActivity.this, curAnswer);
                SecurityQuestionPrefs.saveSecurityQuestion(curQuestion, curAnswer);
                Toast.makeText(getApplicationContext(),
                        R.string.security_questions_set_successfully, Toast.LENGTH_SHORT).show();
                // Guide-flow saves go on to the app lock home, reusing an existing instance; every
                // successful save then finishes this screen.
                if (isStartedByGuide(SecurityQuestionSetActivity.this)) {
                    startActivity(new Intent(SecurityQuestionSetActivity.this,
                            AppLockHomeActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            
                            );
                }
                finish();
            }
        });
        // The disabled background is only visual: clicks still reach the listener, which validates
        // the answer itself.
        saveButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_disable_button_backgound));

        skipView = findViewById(R.id.security_questions_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStartedByGuide(SecurityQuestionSetActivity.this)) {
                    AnalyticsTracker.logSimpleEvent(
                            "SecurityQuestion_GuidePage_SkipButton_Clicked");
                }
                // Skip always opens the home with the first-launch flag, and forwards the entrance
                // extra only when it is non-empty.
                Intent intent = new Intent(SecurityQuestionSetActivity.this, AppLockHomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
                String entranceValue = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if(!TextUtils.isEmpty(entranceValue)){
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", entranceValue);
                }
                startActivity(intent);
                finish();
            }
        });

        // Assigned last in onCreate; onResume's updateViewState and confirmDiscardChanges rely on
        // it being set.
        answerInput = findViewById(R.id.security_questions_user_answer);
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Blank or whitespace-only text, e.g. "   ", shows the disabled look; the length
                // tip counts untrimmed characters and appears from 20 on.
                String text = charSequence.toString().trim();
                if (TextUtils.isEmpty(text)) {
                    saveButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.shape_disable_button_backgound));
                } else {
                    saveButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.button_custom_4dp));
                }
                if (charSequence.length() >= 20) {
                    answerLengthTip.setVisibility(View.VISIBLE);
                } else {
                    answerLengthTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button follows the same rules as back: ignored in the guide flow,
        // otherwise it may ask before discarding edits.
        if (item.getItemId() == android.R.id.home) {
            if (startedByGuide) {
                return true;
            }
            if (confirmDiscardChanges()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewState();
    }

    /**
     * Overriding dismiss makes every way of closing the list (item click, outside tap, back)
     * rotate the arrow back to match the rotation done on opening.
     */
    public class SecurityQuestionPopup extends PopupWindow {

        public SecurityQuestionPopup(View contentView) {
            super(contentView);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            SecurityQuestionSetActivity.triggerRotateArrow(SecurityQuestionSetActivity.this,
                    SecurityQuestionSetActivity.getArrowView(SecurityQuestionSetActivity.this));
        }
    }

    /**
     * Static, so it holds no activity reference beyond the context passed in; the question list is
     * shared, not copied.
     */
    public static class QuestionListAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<String> questions;

        public QuestionListAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            questions = list;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int pos) {
            return questions.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // A recycled row view is reused and only its text is reset; a new row is inflated only
            // when none is given.
            View view1 = view;
            if (view1 == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view1 = inflater.inflate(R.layout.question_list_popup_item, null);
            }
            TextView textView = (TextView) view1.findViewById(R.id.security_questions_list_item);
            textView.setText(questions.get(pos));
            return view1;
        }
    }

}
