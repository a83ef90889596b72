/*
 * Declares how small text and boolean values are saved and read, each call naming a Context, a
 * store name and a key; saveBoolean takes its value before its key.
 */
package com.evravex.nfc.dao;

import android.content.Context;

/**
 * 简单数据保存
 */
public interface SharedPreferencesInterface {


    //保存文本
    public boolean saveText(Context context,String name, String key,String value);

    /**
     * Counterpart of saveText, looked up by the same name and key.
     */
    public String getString(Context context,String name,String key);

    //保存布尔值
    public boolean saveBoolean(Context context,String name, boolean value,String key);

    //获取布尔值
    public boolean getBoolean(Context context,String name,String key);

}
