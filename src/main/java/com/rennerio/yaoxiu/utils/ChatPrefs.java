/*
 * Persists a cached password and avatar path as strings in a static SharedPreferences; each write
 * is skipped while preferences is null and is saved asynchronously through apply().
 */
package com.rennerio.yaoxiu.utils;

import android.content.SharedPreferences;

public class ChatPrefs {

    static SharedPreferences preferences;

    public static void saveCachedPassword(String password) {
        if (preferences != null) {
            preferences.edit().putString("jchat_cached_psw", password).apply();
        }
    }

    public static void saveCachedAvatarPath(String path) {
        if (preferences != null) {
            preferences.edit().putString("jchat_cached_avatar_path", path).apply();
        }
    }
}
