/*
 * Forwards calls for company info, students, photos, card-swipe records and failed uploads to a
 * DatabaseImpl. Most methods pass their arguments straight through and return the handler's
 * result. getCompanyInfo flattens a cursor into strings, and studentIsExists turns a lookup into a
 * boolean. The handler is created in the constructor, so every method depends on it.
 */
package com.evravex.nfc.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.evravex.nfc.dao.DatabaseInterface;
import com.evravex.nfc.dao.impl.DatabaseImpl;
import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.entity.StudentEntity;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {
	private Context mContext = null;
	
	private DatabaseInterface handler = null;
	
	public void deleteTable(String tableName){
		handler.deleteTable(tableName);
	}
	public DatabaseService(Context mContext){
		// mContext already starts as null, so DatabaseImpl receives whatever context was passed,
		// null included.
		if(mContext != null){
			this.mContext = mContext;
		}
		handler = new DatabaseImpl(this.mContext);
	}
	
	public long initCompanyInfo(String companyId,String companyName)
	{
		return handler.initCompanyInfo(companyId, companyName);
	}
	public List<StudentEntity> getAllStudent(){
		return handler.getAllStudent();
	}
	//删除图片表中的所有数据
	public int deleteAllPic() {
		return handler.deleteBitmap();
	}
	
	public List<String> getCompanyInfo(){
		
		Cursor c = handler.getCompanyInfo();
		List<String> companyInfo = new ArrayList<String>();
		// Each row appends company_id then company_name, so one stored row gives [id, name], and
		// index 0 is the id InternetService sends as memberUid. No rows gives an empty list.
		while (c.moveToNext()) {
			companyInfo.add(c.getString(c.getColumnIndex("company_id")));
			companyInfo.add(c.getString(c.getColumnIndex("company_name")));
		}
		// The cursor is closed here after all rows are read; an exception inside the loop would
		// skip this.
		c.close();
		System.out.println(companyInfo.toString());
		return companyInfo;
	}
	
	public Bitmap getImageByICNumber(String ICNumber){
		return handler.getBitmapByICNumber(ICNumber);
	}
	public boolean studentIsExists(String IDNumber){
		// Looks up through getStudentByICNumber and reports true for any non-null result.
		if(handler.getStudentByICNumber(IDNumber) != null){
			return true;
		}
		return false;
	}
	
	public StudentEntity getStudentByIDNumber(String IDNumber){
		return handler.getStudentByICNumber(IDNumber);
	}
	
	public int saveStudentDb(List<StudentEntity> list){
		// Returns the handler's result unchanged; InternetService treats 1 as success.
		return handler.saveStudents(list);
	}
	
	public boolean isFirstSynchronous(){
		return handler.isFirstSynchronous();
	}
	
	public long saveBitmap(String ICNumber,Bitmap bitmap){
		return handler.saveBitmap(ICNumber, bitmap);
	}
	
	
	//更新刷卡保存数据
		public int savaStudentUploadFailDb(String IcNumber,String icTime,String PicPath) {
			return handler.saveStudentUploadFail(IcNumber, icTime,PicPath);
		}
		public List< NfcCartStatic> getUploadFailInfo(){
			return handler.getUploadFailInfo();
		}
		//删除上传数据
		public void deleteUploadFailInfo(String where){
			  handler.deleteUploadFailInfo(where);
		}
		
		public void saveCartStatic(String IcNumber, String icTime) {
        	handler.saveCartStatic(IcNumber, icTime);
		}
		public List<NfcCartStatic> getNfcCartStatic() {
			return handler.getNfcCartStatic();
		}
		public int update(String where,ContentValues initialValues){
			// The where clause and values go to the handler unchanged, and its returned count
			// comes back.
			return handler.update(where, initialValues);
		}
		
		public void deleteUploadFailImg(String ICNumbre){
			handler.deleteUploadFailImg(ICNumbre);
		}
		public int deleteDataForImagePath(String IDNumbre){
			return handler.deleteDataForImagePath(IDNumbre);
		}
}
