/*
 * Wraps one private preferences file, opened through the application context on every access, so
 * MyApplication must already have been created.
 */
package com.spark.tianjisudai.instance;

import android.content.Context;
import android.content.SharedPreferences;

import com.spark.tianjisudai.app.MyApplication;

/**
 * The app's stored preferences. The only value is the time of the last SMS-code send, shared by
 * the login, register and reset screens.
 */
public class SharedPreferenceInstance {

    private static final String NAME = "tianjisudai";
    private static final String KEY_CODE_TIME = "codeTime";

    private static SharedPreferenceInstance instance;

    private SharedPreferenceInstance() {
    }

    /**
     * synchronized stops two threads from creating two instances.
     */
    public static synchronized SharedPreferenceInstance getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceInstance();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Milliseconds since the epoch of the last code send, 0 when none was saved.
     */
    public long getCodeTime() {
        return getPreferences().getLong(KEY_CODE_TIME, 0);
    }

    public void saveCodeTime(long time) {
        // apply() updates memory at once and writes the file in the background, so a read made
        // right after sees the new time.
        getPreferences().edit().putLong(KEY_CODE_TIME, time).apply();
    }
}
