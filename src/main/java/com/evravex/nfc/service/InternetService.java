/*
 * Performs the app's server exchanges and stores the results through DatabaseService. login stores
 * the company id and name, and later requests send that id back as memberUid, so login must
 * succeed first. Student sync saves the roster, and downloadImage fetches photos and reports
 * progress to a Handler. The other calls upload swipe records, check for a newer APK and fetch new
 * card messages.
 */
package com.evravex.nfc.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravex.nfc.MainActivity;
import com.evravex.nfc.dao.InternetInterface;
import com.evravex.nfc.dao.impl.InternetImpl;
import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.entity.StudentEntity;
import com.evravex.nfc.global.GlobalVariable;
import com.evravex.nfc.util.DownloadUtil;
import com.evravex.nfc.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class InternetService {
	private Context mContext = null;
	private InternetInterface handler = null;
	private DatabaseService dbHandler = null;
	private SharedPreferencesService spHandler = null;
	
   private ImageLoader loader = null;
	
	public InternetService(Context context) {
		mContext = context;
		handler = new InternetImpl();
		dbHandler = new DatabaseService(mContext);
		spHandler = new SharedPreferencesService(mContext);
	
		// This is the shared Universal Image Loader singleton, which the library requires to be
		// initialised before loadImageSync is used.
		loader = ImageLoader.getInstance();
	}
	
	public int login(String userName,String pwd) throws Exception{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject jo =null;
		JSONArray result = null;
		params.add(new BasicNameValuePair("LoginName",userName));
		params.add(new BasicNameValuePair("pwd", pwd));
		// An empty result array makes getJSONObject(0) throw, and that propagates out of login
		// rather than returning 3.
		result = handler.getJSONData(GlobalVariable.loginInterface, params, 2);
		jo = result.getJSONObject(0);
		String companyId = null;
		String companyName = null;
		try {
			companyId = jo.getString("CompanyMemberUid");
			companyName = jo.getString("CompanyName");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns 3 when the first object lacks CompanyMemberUid or CompanyName; otherwise the
			// method returns 1.
			return 3;
		}
		
		if(companyId != null && companyName != null){
			System.out.println("initCompanyInfo result="+dbHandler.initCompanyInfo(companyId, companyName));
		}
		return 1;
	}
	
	public boolean synchonousStudentInfo() throws Exception{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<String> companyInfo = dbHandler.getCompanyInfo();
		List<StudentEntity> stuList = new ArrayList<StudentEntity>();
		// Needs company info stored by a prior login; with none, get(0) throws before any request
		// is made.
		params.add(new BasicNameValuePair("memberUid",companyInfo.get(0)));
		JSONArray result = null;
		StudentEntity se = null;
		JSONObject jo =null;
		result = handler.getJSONData(GlobalVariable.serverAddress+"Default.aspx?dataType=ModeStudent", params, 2);
		for(int i=0;i<result.length();i++){
			jo = result.getJSONObject(i);
			// A row missing any of these six fields throws, so nothing from this sync is saved.
			se = new StudentEntity(jo.getString("IC_Number"),
					jo.getString("Student_Name"),
					jo.getString("Student_MemberUid"),
					jo.getString("CompanyName"),
					jo.getString("ClassName"),
					jo.getString("FamilyImgPath")
				);
			stuList.add(se);
		}
		// Returns true only when saveStudentDb reports exactly 1.
		if(dbHandler.saveStudentDb(stuList) == 1){
			return true;
		}else{
			return false;
		}
	}
			 
	public void downloadImage(Handler handler,List<StudentEntity> stuList){
		//删除之前的图片
		int deleteAllPic = dbHandler.deleteAllPic();
		System.out.println("delete all pic resul="+deleteAllPic);
		int failed = 0;
		
		try{
			for(int i=0;i<stuList.size();i++){
				// Students without a photo ("none.jpeg") are skipped
				 int  position=stuList.get(i).getPic().indexOf("none.jpeg", 0);
					  	if (position<0) {
							String picPath = stuList.get(i).getPic();
							Bitmap bitmap = loader.loadImageSync(picPath);
							if(bitmap == null){
								// A photo that fails to load is skipped and kept out of the progress; the rest
								// still load, and the end reports the failure
								failed++;
							}else if(getBitmapsize(bitmap) > 4000000){
								// Bitmaps over 4,000,000 bytes are compressed first; for example,
								// a 1500x1000 image at 4 bytes per pixel is 6,000,000 bytes.
								System.out.println("["+stuList.get(i).getIDNumber()+"]["+stuList.get(i).getPic()+"] : "+
										(dbHandler.saveBitmap(stuList.get(i).getIDNumber(), UploadUtil.compressImage(bitmap))!= -1 ? ("success!"):("failed!")));
							}else{
								System.out.println("["+stuList.get(i).getIDNumber()+"]["+stuList.get(i).getPic()+"] : "+
										(dbHandler.saveBitmap(stuList.get(i).getIDNumber(), bitmap)!= -1 ? ("success!"):("failed!")));
							}
						 // Progress counts saved photos against the full list size. Example: 10
						 // students, i=4, one earlier failure gives calculationAngle(4, 10).
						 // Skipped none.jpeg students send no message but stay in the total.
						 handler.obtainMessage(MainActivity.image_download_complete,DownloadUtil.calculationAngle(i+1-failed, stuList.size()),0,null).sendToTarget();
						  }
					}
					// One final message after the loop: failed if any load returned null,
					// otherwise all complete.
					handler.obtainMessage(failed > 0 ? MainActivity.image_download_failed : MainActivity.image_download_all_complete).sendToTarget();
				}catch(Exception e){
				// Any exception ends the loop early and sends only the failed message.
				handler.obtainMessage(MainActivity.image_download_failed).sendToTarget();
				e.printStackTrace();
			}
       }
	
	//上传信息
	public void uploadStudentInfo(String ICNumber,String time,File file) throws Exception{
		Map<String,String> params = new HashMap<String,String>();
		Map<String,File> files = new HashMap<String,File>();
		// The photo is optional; without it the post carries only icNumber and icTime.
		if(file!=null){
       files.put("1", file);
		}
		params.put("icNumber", ICNumber);
		params.put("icTime", time);
		UploadUtil.postFile(GlobalVariable.serverAddress+"Default.aspx?dataType=ModeAddCardData", params, files);
	}
	
	public boolean checkNewVersion(Context context) throws Exception{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		boolean hasUpdate = false;
		JSONArray result = null;
		JSONObject jo =null;
		params.add(new BasicNameValuePair("v",versionName+""));
		result = handler.getJSONData(GlobalVariable.serverAddress+"Default.aspx?dataType=ModeApkHS", params, 2);
		jo = result.getJSONObject(0);
		// When ApkUpdata is "1", ApkUrl is stored in GlobalVariable for a later download. Any
		// other value returns false and leaves updateUrl unchanged.
		if(jo.getString("ApkUpdata").equals("1")){
			GlobalVariable.setUpdateUrl(jo.getString("ApkUrl"));
			hasUpdate = true;
		}
		return hasUpdate;
	}
	public  List< NfcCartStatic>  getNFCCartNewsInfo(Handler hand){
		List< NfcCartStatic> nfcList=new ArrayList<NfcCartStatic>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<String> companyInfo = dbHandler.getCompanyInfo();
		NfcCartStatic dn=null;
		// Runs outside the try, so missing company info throws to the caller.
		params.add(new BasicNameValuePair("memberUid",companyInfo.get(0)));
		JSONArray result;
		try {
			result = handler.getJSONData(GlobalVariable.serverAddress+"Default.aspx?dataType=ModeNewStudent", params, 2);
			JSONObject jo =null;

			for(int i=0;i<result.length();i++){
				jo = result.getJSONObject(i);
				dn=new NfcCartStatic(jo.getString("CardNumber"),jo.getString("Message_CreatDate"),jo.getString("Message_MemberUid"));
				nfcList.add(dn);
			}
			// The list reaches the caller only in this message, with what 22 and the list as obj.
			// The method returns null on every path, and a failure sends no message.
			hand.obtainMessage(22,nfcList).sendToTarget();
			} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	public long getBitmapsize(Bitmap bitmap) {
		// Both branches give the pixel buffer size; for example, 4000 row bytes times 1000 rows is
		// 4,000,000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
