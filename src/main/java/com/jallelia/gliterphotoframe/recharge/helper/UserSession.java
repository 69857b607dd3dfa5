package com.jallelia.gliterphotoframe.recharge.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user of the earning section, kept in SharedPreferences.
 */
public class UserSession {
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        // A file of its own: logout() here never touches BonusCounter's keys.
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setUid(String uid) {
        // apply() writes in the background; the getters of this file see the new value straight
        // away.
        prefs.edit().putString("uid", uid).apply();
    }

    /** "" while no token is stored. */
    public String getToken() {
        return prefs.getString("token", "");
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public void setPhone(String phone) {
        prefs.edit().putString("phone", phone).apply();
    }

    public void setReferralCode(String code) {
        prefs.edit().putString("referral_code", code).apply();
    }

    /** Forgets the user: uid, login flag, phone and referral code. */
    public void logout() {
        // clear() drops every key in this file, the token too, so the getters fall back to "" and
        // false.
        prefs.edit().clear().apply();
    }
}
