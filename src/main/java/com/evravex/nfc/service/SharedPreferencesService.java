/*
 * Reads and writes login values in the loginInfo preferences file through SharedPreferencesImpl,
 * passing the stored context on each call. Two flags are read inverted. isFirstLogin and
 * isNeedCleanDatabase each return the opposite of the stored boolean, so setFirstLoginStatus(true)
 * makes isFirstLogin report false.
 */
package com.evravex.nfc.service;

import android.content.Context;

import com.evravex.nfc.dao.SharedPreferencesInterface;
import com.evravex.nfc.dao.impl.SharedPreferencesImpl;

public class SharedPreferencesService {
	private final String login_info = "loginInfo";
	private final String login_status = "isFristLogin";
	private final String login_account = "userName";
	private final String login_pwd = "pwd";
	private final String isNeed="isNeed";
	
	private Context mContext = null;
	
	private SharedPreferencesInterface handler = null;
	public SharedPreferencesService(Context mContext){
		if(mContext != null){
			this.mContext = mContext;
		}
		handler = new SharedPreferencesImpl();
	}
	/**
	 * 判断是不是第一次登陆
	 * @return
	 * @throws Exception 
	 */
	public boolean isFirstLogin() throws Exception{
		// A stored true means a login was recorded, hence the flip below.
		boolean isFirst =  handler.getBoolean(mContext, login_status, login_info);
		if(isFirst){
			isFirst = false;
		}else{
			isFirst = true;
			
		}
		System.out.println("isFirstLogin="+isFirst);
		return isFirst;
	}
	
	public void setFirstLoginStatus(boolean status) throws Exception{
		handler.saveBoolean(mContext, login_status, status, login_info);
	}
	
	public void saveUserInfo(String username,String pwd){
		// Account and password go into loginInfo under userName and pwd; getUserInfo returns them
		// as [account, password].
		handler.saveText(mContext, login_account, login_info, username);
		handler.saveText(mContext, login_pwd, login_info, pwd);
	}
	
	public String[] getUserInfo(){
		String[] userInfo = new String[2];
		userInfo[0] = handler.getString(mContext, login_account, login_info);
		userInfo[1] = handler.getString(mContext, login_pwd, login_info);
		return userInfo;
	}
	//false 标示false铭感清空数据库 ture标示不清空数据库
	public boolean isNeedCleanDatabase(){
		// Returns the inverse of the stored isNeed flag; setNeedStatus(true) makes this return
		// false.
		return handler.getBoolean(mContext, isNeed, login_info)?false:true;
		
	}
	public void setNeedStatus(boolean is){
		handler.saveBoolean(mContext,isNeed, is, login_info);
	}
}
