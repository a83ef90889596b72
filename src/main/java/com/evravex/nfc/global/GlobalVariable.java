/*
 * Holds app-wide static state. It has a server base address, read from the nfc.serverAddress
 * system property with a fallback, from which login and query URLs are built by concatenation. It
 * also keeps a login flag, a Context, and an update download URL and file path. The fields are
 * public and mutable, so the setters and direct writes change the same value.
 */
package com.evravex.nfc.global;

import android.content.Context;

public class GlobalVariable {
    /**
     * The property is read once, when the class is initialised, and loginInterface is fixed from
     * it at the same moment.
     */
    public static final String serverAddress = System.getProperty("nfc.serverAddress", "http://data.nfc-attendance.example/");
    public static final String loginInterface = serverAddress+"Login.aspx?";
    
    public static boolean isLogin = false;
    public static Context context = null;
    public static String updateUrl = null;
    public static String updateFilePath = null;
    public static String getFilePath()
    {
    	return updateFilePath;
    }
    public static void setFilePath(String filePath)
    {
    	 updateFilePath = filePath;
    }
    public static String getUpdateUrl()
    {
    	return updateUrl;
    }
    public static void setUpdateUrl(String url)
    {
    	 updateUrl=url;
    }
    public static void setContext(Context mContext)
    {
    	context = mContext;
    	
    }
    
    
    public static boolean isLogin()
    {
    	return isLogin;
    }
    public static void setLoginStatus(boolean status)
    {
    	isLogin = status;
    }   
    public static String getQueryInterface(String type)
    {
    	// Example: type "X" gives serverAddress + "Default.aspx?command=10000&dataType=X"; type is
    	// appended exactly as given.
    	String queryInterface = serverAddress+"Default.aspx?command=10000&dataType="+type;
    	return queryInterface;
    }
    public static String getMultiQueryInterface(String type)
    {
    	// Same shape as getQueryInterface but with command 10001.
    	String queryInterface = serverAddress+"Default.aspx?command=10001&dataType="+type;
    	return queryInterface;
    }
}
