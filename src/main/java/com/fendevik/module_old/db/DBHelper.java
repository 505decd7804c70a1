/*
 * Opens the app's SQLite database at schema version 2 and makes sure its three tables exist:
 * livecourse, searchhistory and resource. The tables are created in onOpen with CREATE TABLE IF
 * NOT EXISTS, not in onCreate, so every new connection checks for them. SQLiteOpenHelper runs
 * onOpen after onCreate or onUpgrade. An upgrade drops all three tables and calls the empty
 * onCreate, so stored rows are lost and the tables come back empty when onOpen runs next.
 */
package com.fendevik.module_old.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Passed to the superclass. Raising it makes existing database files go through onUpgrade,
     * which deletes every stored row.
     */
    private static int Version = 2;
    private static String DB_NAME = "raysadviser.db";
    private static final String TABLE_LiveCourse = "livecourse";
    private static final String TABLE_SEARCHHISTORY = "searchhistory";
    private static final String TABLE_RESOURCE = "resource";


    public DBHelper(Context context) {
        // 参数1 上下文
        // 参数2 数据库文件名 xxx.db（数据库后缀是.db）
        // 参数3 null
        // 参数4 版本号
        super(context, DB_NAME, null, Version);
    }

    /**
     * 创建数据库
     *
     * @throws IOException
     */
    public void createDataBase() throws IOException {
        // 打开数据库，表在 onOpen 中创建
        this.getReadableDatabase();
    }

    /**
     * 如果版本号有所更改，走这个方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion)
            return;
        db.execSQL("DROP TABLE IF EXISTS livecourse");
        db.execSQL("DROP TABLE IF EXISTS searchhistory");
        db.execSQL("DROP TABLE IF EXISTS resource");
        // onCreate does nothing here, so the dropped tables are only rebuilt by onOpen, which runs
        // after the upgrade.
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // DBManager inserts by position as VALUES(null, id, token, coursename, teachername,
        // teacherlogo, starttime, endtime), so this column order must stay as it is. The null lets
        // no autoincrement, and DBManager sorts on no.
        String create_livetable = "CREATE TABLE IF NOT EXISTS " + TABLE_LiveCourse + "" + " " +
                " (no INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, " +
                "token VARCHAR(20), coursename VARCHAR(500), teachername VARCHAR(80), " +
                "teacherlogo VARCHAR(80), starttime VARCHAR(50), endtime VARCHAR(50))";
        db.execSQL(create_livetable);

        // DBManager inserts rows by position as no, id, keyword, time.
        String create_searchHistoryTable = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCHHISTORY + "" + " " +
                " (no INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, " +
                "keyword VARCHAR(500), time VARCHAR(50))";
        db.execSQL(create_searchHistoryTable);

        // _id is the key that ResourceDbProvider matches for its single-row URIs.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RESOURCE + "" + " " +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                "fileid VARCHAR(500), filetype VARCHAR(50), filename VARCHAR(80), filepath VARCHAR(280),progress INTEGER, " +
                "size VARCHAR(20), status INTEGER, purLabelId INTEGER, depLabelId INTEGER, proLabelId INTEGER)");

    }

}
