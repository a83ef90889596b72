/*
 * Opens the SQLite file "Info.db" at schema version 1 and builds its schema in the constructor
 * rather than in onCreate. The constructor takes a writable database, keeps it in db, then runs
 * six CREATE TABLE IF NOT EXISTS statements, so building a helper again leaves existing tables and
 * rows as they are. The public table and column name constants let other code name these tables.
 */
package com.evravex.nfc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int version = 1;
    private static final String DatabaseName = "Info";
    /**
     * Assigned in the constructor before any create method runs, and every create method executes
     * its SQL on it.
     */
    private SQLiteDatabase db;
    public static final String table_companyInfo = "company_info";
    public static final String table_students_info = "students_info";
    public static final String table_students_pic = "students_pic";
    public static final String table_setting = "setting_info";
    public static final String table_network_offline_infos = "info_offline";
    public static final String info_student_uid = "student_uid";
    public static final String info_student_name = "student_name";
    public static final String info_student_id_number = "student_id_number";
    public static final String info_student_company_name = "student_company";
    public static final String info_student_class_name = "student_class";
    public static final String info_student_pic = "student_pic";
    public static final String info_company_id = "company_id";
    public static final String info_company_name = "company_name";
    public static final String info_cart_static = "info_cart_static";
    public static final String info_student_uplod_fail = "students_fail_info";

    public DatabaseHelper(Context context) {
        super(context, DatabaseName+".db", null, version);
        // Opening the file runs the empty onCreate or onUpgrade callbacks, so the tables come only
        // from the calls below, which need db set first.
        db = this.getWritableDatabase();
        createCompanyInfo();
        createStudentInfo();
        createStudentPics();
        createOfflineInfo();
        createUploadFailInfo();
        createCartStaticInfo();
    }

    /**
     * Left empty because the constructor creates every table each time the database is opened.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    public void createOfflineInfo() {
        // The one column is the primary key, so inserting the same id number twice breaks the
        // unique constraint.
        String offlineInfotab = "CREATE TABLE IF NOT EXISTS " + table_network_offline_infos + "(" +
                info_student_id_number + " VARCHAR UNIQUE primary key)";
        db.execSQL(offlineInfotab);
    }
    public void createUploadFailInfo() {
        // Rows are keyed by car_id; picdate and picpath are plain text columns.
        String uploadfail = "CREATE TABLE IF NOT EXISTS " + info_student_uplod_fail + "(car_id VARCHAR UNIQUE primary key,picdate VARCHAR,picpath VARCHAR)";
        db.execSQL(uploadfail);
    }
    public void createCartStaticInfo() {
        String cartStatic = "CREATE TABLE IF NOT EXISTS " + info_cart_static + "(car_id VARCHAR UNIQUE primary key,tm VARCHAR)";
        db.execSQL(cartStatic);
    }
    public void createCompanyInfo() {
        String companyInfotab = "CREATE TABLE IF NOT EXISTS " + table_companyInfo + "("+
                info_company_id + " VARCHAR UNIQUE primary key, "+
                info_company_name + " VARCHAR)";
        db.execSQL(companyInfotab);
    }

    public void createStudentInfo() {
        // Keyed by uid, so one id number may appear in several rows here, while the pictures table
        // allows it only once.
        String studentInfotab = "CREATE TABLE IF NOT EXISTS " + table_students_info + "(" +
                info_student_uid + " VARCHAR UNIQUE primary key," +
                info_student_name + " VARCHAR," +
                info_student_id_number + " VARCHAR," +
                info_student_company_name + " VARCHAR," +
                info_student_class_name + " VARCHAR,"+
        info_student_pic+" VARCHAR)";
        db.execSQL(studentInfotab);
    }
    public void createStudentPics() {
        String studentPictab = "CREATE TABLE IF NOT EXISTS " + table_students_pic + "("+
                info_student_id_number + " VARCHAR UNIQUE primary key, "+
                info_student_pic + " BLOB)";
        db.execSQL(studentPictab);
    }
    /**
     * Makes no changes, and the IF NOT EXISTS statements never alter a table that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
