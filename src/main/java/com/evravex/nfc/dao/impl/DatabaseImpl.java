/*
 * Wraps one writable SQLite database that the constructor opens through DatabaseHelper. The
 * generic insert, delete, update and query methods pass straight to SQLiteDatabase, and the
 * table-specific methods build ContentValues or "column=?" selections on top of them. The tables
 * are students_info, students_pic, company_info, info_cart_static and students_fail_info. Most
 * readers copy cursor rows into entities and close the cursor before returning. getCompanyInfo
 * instead hands its cursor to the caller.
 */
package com.evravex.nfc.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evravex.nfc.DatabaseHelper;
import com.evravex.nfc.dao.DatabaseInterface;
import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.entity.StudentEntity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**数据库操作实现类
 */

public class DatabaseImpl implements DatabaseInterface {
    /**
     * Opened once in the constructor and shared by every method; nothing in this class closes it.
     */
    private SQLiteDatabase db;
    private Context mContext;


    public DatabaseImpl(Context context){
        this.mContext=context;
        // The database is opened at construction, so a DatabaseImpl must not be built before a
        // usable Context exists.
        db=new DatabaseHelper(mContext).getWritableDatabase();
    }

    @Override
    public long insert(String table, ContentValues values) {
       // Returns the new row id, or -1 when the insert fails; with a null column hack, an empty
       // ContentValues cannot be inserted.
       return  db.insert(table,null,values);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // A null whereClause deletes every row; the result is the number of rows removed.
        return db.delete(table,whereClause,whereArgs);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table,values,whereClause,whereArgs);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(table,columns,selection,selectionArgs,groupBy,having,orderBy);
    }

    @Override
    public int deleteBitmap() {
        // Empties students_pic but keeps the table itself, unlike deleteTable.
        return delete("students_pic",null,null);
    }

    @Override
    public StudentEntity getStudentByICNumber(String ICNumber) {
        Cursor c=query("students_info",new String[]{"student_name","student_company","student_class","student_pic"},
                "student_id_number=?",new String[]{ICNumber},null, null, null);
        StudentEntity s=null;
        // If several rows share the IC number, the last one read wins; with no match the method
        // returns null.
        while (c.moveToNext()){
            s=new StudentEntity();
            s.setIDNumber(ICNumber);
            // student_uid is not among the queried columns, so the uid is left empty here.
            s.setMemberUid("");
            s.setName(c.getString(c.getColumnIndex("student_name")));
            s.setCompanyName(c.getString(c.getColumnIndex("student_company")));
            s.setClassName(c.getString(c.getColumnIndex("student_class")));
            s.setPic(c.getString(c.getColumnIndex("student_pic")));
        }
        c.close();
        return s;
    }

    //获取所有学生
    @Override
    public List<StudentEntity> getAllStudent() {
        List<StudentEntity> stuList = new ArrayList<StudentEntity>();
        Cursor c=query("students_info",new String[]{"student_id_number","student_name","student_company","student_class","student_uid","student_pic"},
                null,null,null, null, null);
        while (c.moveToNext()){
            // The constructor arguments run id number, name, uid, company, class, pic, which
            // differs from the column order of the query.
            StudentEntity stu=new StudentEntity(c.getString(c.getColumnIndex("student_id_number")),c.getString(c.getColumnIndex("student_name")),c.
                    getString(c.getColumnIndex("student_uid")),
                    c.getString(c.getColumnIndex("student_company")),c.getString(c.getColumnIndex("student_class")),c.getString(c.getColumnIndex("student_pic")));
            stuList.add(stu);
        }
        c.close();

        return stuList;
    }

    @Override
    public long saveBitmap(String ICNumber, Bitmap bm) {
         ContentValues initValues=new ContentValues();
        //将位图转换为字节数组
        ByteArrayOutputStream os=new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bm.compress(Bitmap.CompressFormat.PNG,100,os);

        initValues.put("student_id_number",ICNumber);
        initValues.put("student_pic",os.toByteArray());

        // Each call inserts a new row rather than replacing one for the same IC number.
        return insert("students_pic",initValues);
    }

    @Override
    public Bitmap getBitmapByICNumber(String ICNumber) {
        Cursor c=query("students_pic",new String[]{"student_pic"},"student_id_number=?",new String[]{ICNumber},
                null,null,null);
        Bitmap bm=null;
        // The blob of the last matching row is decoded; the result is null when no row matches or
        // the bytes do not decode.
        while (c.moveToNext()){
            byte[] in=c.getBlob(c.getColumnIndex("student_pic"));
            bm= BitmapFactory.decodeByteArray(in,0,in.length);
        }
        c.close();
        return bm;
    }

    @Override
    public void deleteTable(String tableName) {
        // Drops the table with all its rows; IF EXISTS keeps a missing table from raising an
        // error.
        String sql =   "DROP TABLE IF EXISTS "+tableName;
        db.execSQL(sql);
    }

    @Override
    public boolean isFirstSynchronous() {
        // First sync is judged only by an empty students_info. A sync that saved zero students
        // therefore still counts as a first sync next time.
        return  getCount("students_info")==0;
    }

    public int getCount(String table){
        // count(*) always yields exactly one row, so moveToFirst and getLong(0) are safe. The
        // table name is concatenated, so it must be a literal table name.
        Cursor cursor=db.rawQuery("select count(*)from "+table,null);
        cursor.moveToFirst();
        Long result=cursor.getLong(0);
        cursor.close();
        // The long count is narrowed to int, which truncates beyond Integer.MAX_VALUE.
        return result.intValue();
    }

    @Override
    public int saveStudents(List<StudentEntity> students) {
        try{
            // All existing students are removed before the new list is written. There is no
            // transaction, so an exception partway through leaves only the rows inserted so far
            // and returns -1.
            System.out.println("delete student Database result="+delete("students_info",null,null));
            for(int i=0;i<students.size();i++){
                ContentValues cv=new ContentValues();
                cv.put("student_uid",students.get(i).getMemberUid());
                cv.put("student_name",students.get(i).getName());
                //student_id_number 存芯片编号
                cv.put("student_id_number",students.get(i).getIDNumber());
                cv.put("student_company",students.get(i).getCompanyName());
                cv.put("student_class",students.get(i).getClassName());
                cv.put("student_pic",students.get(i).getPic());
                insert("students_info",cv);
            }
            // insert results are ignored, so 1 means no exception was thrown, not that every row
            // was stored.
            return 1;
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public long initCompanyInfo(String company_id, String company_name) {
        ContentValues cv=new ContentValues();
        cv.put("company_id",company_id);
        cv.put("company_name",company_name);
        // Adds a row on every call; calling it twice leaves two company rows for getCompanyInfo to
        // return.
        return insert("company_info",cv);
    }

    @Override
    public Cursor getCompanyInfo() {
        // The cursor is returned open and must be closed by the caller.
        return query("company_info",new String[]{"company_id","company_name"},null,null,null,null,null);
    }


    /**
     * @param IcNumber 芯片编号
     * @param time 时间戳
     * 保存卡打开信息
     */
    @Override
    public int saveCartStatic(String IcNumber, String time) {
        try{
            ContentValues cv=new ContentValues();
            cv.put("car_id", IcNumber);
            cv.put("tm",time);
            // A failed insert returns -1 without throwing, so this still reports 1.
            insert("info_cart_static", cv);
            return 1;
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获得卡打开信息
     */
    @Override
    public List<NfcCartStatic> getNfcCartStatic() {
        List<NfcCartStatic> cartList = new ArrayList<NfcCartStatic>();
        Cursor c=query("info_cart_static",new String[]{"car_id","tm"},null,null, null,null, null);

        while (c.moveToNext()){
            // info_cart_static has no path column, so path is always null in these records.
            NfcCartStatic stu=new NfcCartStatic(c.getString(c.getColumnIndex("car_id")),c.getString(c.getColumnIndex("tm")),null);
            cartList.add(stu);
        }
        c.close();
        return cartList;
    }

    /**
     * @param IcNumber 芯片编号
     * @param picDate 图片时间
     * @param picPath 图片路径
     *  图片上传失败保存本地
     */
    @Override
    public int saveStudentUploadFail(String IcNumber, String picDate, String picPath) {
        try{
            ContentValues cv=new ContentValues();
            cv.put("car_id",IcNumber);
            cv.put("picdate",picDate);
            cv.put("picpath",picPath);
            insert("students_fail_info",cv);
            return 1;
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    //获取所有上传失败信息
    @Override
    public List<NfcCartStatic> getUploadFailInfo() {
        List<NfcCartStatic> stuList = new ArrayList<NfcCartStatic>();
        Cursor c=query("students_fail_info",new String[]{"car_id","picdate","picpath"},
                null,null,null, null, null);
        while (c.moveToNext()){
            // picdate is stored in the time field and picpath in the path field of each record.
            NfcCartStatic stu=new NfcCartStatic(c.getString(c.getColumnIndex("car_id")),c.getString(c.getColumnIndex("picdate")),c.
                    getString(c.getColumnIndex("picpath")));
            stuList.add(stu);
        }
        c.close();
        return stuList;
    }

    //删除表
    @Override
    public void deleteUploadFailInfo(String tableName) {
        // Drops whichever table is named, exactly as deleteTable does.
        String sql =   "DROP TABLE IF EXISTS "+tableName;
        db.execSQL(sql);
    }

    @Override
    public int update(String IcNumber, ContentValues values) {

        // Only students_fail_info rows whose car_id equals IcNumber are updated; the result is the
        // number of changed rows.
        return db.update("students_fail_info",values,"car_id=?",new String[]{IcNumber});

    }

    /**
     * @param IcNumber IC编号
     * 删除卡打开信息
     */
    @Override
    public void deleteUploadFailImg(String IcNumber) {
        // Removes the card-open records in info_cart_static for this card, not rows of
        // students_fail_info; the removed count is only printed.
        int count = db.delete("info_cart_static", "car_id=?", new String[]{IcNumber});
        System.out.println(count);
    }

    /**
     * 根据卡号删除上传失败记录
     * @param carNumber
     */
    @Override
    public int deleteDataForImagePath(String carNumber) {
        // Returns how many upload-failure rows were removed, 0 when the card has none.
        return db.delete("students_fail_info","car_id=?",new String[]{carNumber});
    }

}
