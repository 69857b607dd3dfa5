package com.jallelia.gliterphotoframe.recharge.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored "alter" key sent with login, register and the task list, and the notifications'
 * checked flag, kept in SharedPreferences.
 */
public class BonusCounter {
    private final SharedPreferences prefs;

    public BonusCounter(Context context) {
        // A separate preferences file, so UserSession.logout(), which clears only its own file,
        // keeps the alter key and the checked flag.
        prefs = context.getSharedPreferences("bonus_counter", Context.MODE_PRIVATE);
    }

    /** The alter key; "" until one is stored. */
    public String getValue() {
        return prefs.getString("alter", "");
    }

    public void setValue(String value) {
        // apply() writes to disk in the background, but getValue() sees the new value at once.
        prefs.edit().putString("alter", value).apply();
    }

    public boolean isChecked() {
        return prefs.getBoolean("checked", false);
    }

    public void setChecked(boolean checked) {
        prefs.edit().putBoolean("checked", checked).apply();
    }
}
