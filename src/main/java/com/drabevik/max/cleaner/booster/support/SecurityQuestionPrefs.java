package com.drabevik.max.cleaner.booster.support;

import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

/**
 * The app lock's security question and its answer, which let a user who forgot the password set a
 * new one.
 */
public class SecurityQuestionPrefs {
    private static final String PREFS = "optimizer_app_lock_security_question";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), PREFS);
    }

    public static String getQuestion() {
        return prefs().getString("PREF_KEY_QUESTION", "");
    }

    public static String getAnswer() {
        return prefs().getString("PREF_KEY_ANSWER", "");
    }

    public static void saveSecurityQuestion(String question, String answer) {
        prefs().putString("PREF_KEY_QUESTION", question);
        prefs().putString("PREF_KEY_ANSWER", answer);
    }

    /**
     * The answer must be the saved one exactly; with none saved no answer is right.
     */
    public static boolean isCorrectAnswer(String answer) {
        return !TextUtils.isEmpty(getAnswer()) && TextUtils.equals(getAnswer(), answer);
    }
}
