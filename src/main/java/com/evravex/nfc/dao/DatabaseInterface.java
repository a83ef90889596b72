package com.evravex.nfc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.entity.StudentEntity;

import java.util.List;

/**
 * 数据库操作接口
 */
public interface DatabaseInterface {

    //插入，失败返回-1
    public long insert(String table, ContentValues values);

    //删除，返回受影响的行数
    public int delete(String table, String whereClause,String[] whereArgs);

    //更新，返回受影响的行数
    public int update(String table, ContentValues values,String whereClause,String[] whereArgs);

    /**
     * Updates the rows of students_fail_info whose car_id equals IcNumber, unlike the table-based
     * update above. It returns the number of rows changed: zero when no row has that card number,
     * and more than one when the same card was saved as failed several times, since every matching
     * row is updated.
     */
    public int update(String IcNumber, ContentValues values);

    //查询
    public Cursor query(String table,String[] columns,String selection,String[] selectionArgs,String groupBy,String having,String orderBy);

    //清空表 students_pic
    public int deleteBitmap();

    //根据ic号查询特定学生
    public StudentEntity getStudentByICNumber(String ICNumber);

    //获取所有学生
    public List<StudentEntity> getAllStudent();

    //保存单个图片
    public long saveBitmap(String ICNumber, Bitmap bm);

    //根据ic号查询特定学生的图片
    public Bitmap getBitmapByICNumber(String studentIcNumber);

    //删除表
    public void deleteTable(String tableName);

    //是否是首次同步，首次同步后数据库会保存一条值，若没有数据则说明是首次同步
    public boolean isFirstSynchronous();


    //批量保存学生表,返回值为1成功，-1失败
    public int saveStudents(List<StudentEntity> students);

    //保存公司信息
    public long initCompanyInfo(String company_id, String company_name);

    //查询公司信息
    public Cursor getCompanyInfo();

    /**
     * @param IcNumber 芯片编号
     * @param time 时间戳
     * 保存卡打开记录信息
     */
    public int saveCartStatic(String IcNumber, String time);

    /**
     * 获取卡打开表信息
     */
    public List<NfcCartStatic> getNfcCartStatic();

    /**
     * @param IcNumber 芯片编号
     * @param picDate 图片时间
     * @param picPath 图片路径
     * 数据上传失败则把当时数据先保存本地 本地从调取
     */
    public int saveStudentUploadFail(String IcNumber, String picDate, String picPath);


    /**
     *获取所有上传失败信息
     */
    public List<NfcCartStatic> getUploadFailInfo();


    /**
     * 删除表
     * @param tableName
     */
    public void deleteUploadFailInfo(String tableName);

    /**
     * 删除卡打开记录信息
     * @param IcNumber IC号
     */
    public void deleteUploadFailImg(String IcNumber);

    /**
     * 根据卡号删除本地保存的上传失败记录
     * @param carNumber
     */
    public int deleteDataForImagePath(String carNumber);

}
