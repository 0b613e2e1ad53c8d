package com.fenranex.v2.maturedating.libs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.fenranex.v2.maturedating.base.Application;

/**
 * App settings kept in SharedPreferences. Reached as both {@code SharedPreferencesHelper.instance}
 * and {@code SharedPreferencesHelper.getInstance()}.
 */
public class SharedPreferencesHelper {

    public static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

    private static final String FILE = "app_preferences";
    private static final String KEY_USER_INFO_ID = "userInfoId";
    private static final String KEY_SHOW_APP_OF_THE_DAY = "mustShowConversationsListAppOfTheDay";

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return Application.Companion.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Whether the conversations list shows its app-of-the-day row with a badge (on until turned off). */
    public boolean mustShowConversationsListAppOfTheDay() {
        return preferences().getBoolean(KEY_SHOW_APP_OF_THE_DAY, true);
    }

    @Nullable
    public String getUserInfoId() {
        return preferences().getString(KEY_USER_INFO_ID, null);
    }

    public void setUserInfoId(@Nullable String userInfoId) {
        preferences().edit().putString(KEY_USER_INFO_ID, userInfoId).apply();
    }
}
