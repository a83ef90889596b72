/*
 * Saves and reads single string and boolean values in named preferences files. Each call opens the
 * file by name in private mode, so a read sees what an earlier save with the same name and key
 * committed.
 */
package com.evravex.nfc.dao.impl;

import android.content.Context;

import com.evravex.nfc.dao.SharedPreferencesInterface;

/**
 * 简单数据保存实现类: name is the preferences file, key the entry in it.
 */
public class SharedPreferencesImpl implements SharedPreferencesInterface {

    @Override
    public boolean saveText(Context context, String name, String key, String value) {
        // commit writes at once and returns whether the write reached storage, and saveText passes
        // that result on.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Override
    public String getString(Context context, String name, String key) {
        // A key never saved reads as null here, and as false in getBoolean.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Unlike saveText, the value comes before the key in this signature.
     */
    @Override
    public boolean saveBoolean(Context context, String name, boolean value, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean getBoolean(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
