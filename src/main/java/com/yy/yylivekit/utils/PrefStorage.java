/*
 * Saves and loads string values in a private SharedPreferences file named by rootName, while
 * callers supply the key and the encoding or decoding through Store and Load.
 */
package com.yy.yylivekit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * preference storage
 */

public class PrefStorage {

    private final SharedPreferences preferences;

    public PrefStorage(Context context, String rootName) {
        preferences = context.getSharedPreferences(rootName, Context.MODE_PRIVATE);
    }

    /**
     * When the key is absent, guard() is passed to decode as the default content, and decode's
     * result is returned unchanged.
     */
    public boolean load(Load load) {
        String content = preferences.getString(load.key(), load.guard());
        return load.decode(content);
    }

    /**
     * apply() writes to disk in the background, so the caller gets no report of a failed write.
     */
    public void store(Store store) {
        SharedPreferences.Editor changes = preferences.edit();
        changes.putString(store.key(), store.encoded());
        changes.apply();
    }

    public interface Store {
        String key();
        String encoded();
    }

    public interface Load {
        String key();
        String guard();
        boolean decode(String content);
    }
}
