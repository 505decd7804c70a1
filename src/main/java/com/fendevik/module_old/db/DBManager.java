/*
 * Reads and writes the livecourse and searchhistory tables through one writable connection opened
 * in the constructor. Every method locks on this manager's DBHelper and wraps its work in a
 * transaction, so calls through the same DBManager run one at a time. A transaction commits only
 * if the body reaches setTransactionSuccessful; if it throws first, endTransaction rolls it back.
 * Courses are grouped by token and identified within a token by id. Both tables are read newest
 * first using the autoincrement no column.
 */
package com.fendevik.module_old.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendevik.module_old.ui.entity.LiveInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        dbHelper = new DBHelper(context);
        // Opening the connection here runs DBHelper's onOpen, so the tables exist before any
        // method below runs.
        db = dbHelper.getWritableDatabase();
    }

    public LiveInfoEntity selectOneDataFromLiveCourseByToken(String token) {
        LiveInfoEntity liveInfoEntity = null;
        // The lock belongs to this instance's helper, so it orders calls only within this
        // DBManager.
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                // Sorting by no DESC with limit 0,1 returns the most recently inserted row for the
                // token. For example, if rows with no 3 and no 7 match, row 7 is returned. The
                // result is null when nothing matches.
                String query = "select * from livecourse where token=? ORDER BY no DESC limit 0,1";
                Cursor cursor = db.rawQuery(query, new String[]{token});
                while (cursor.moveToNext()) {
                    liveInfoEntity = new LiveInfoEntity();
                    // Only id, course name, teacher logo, teacher name and the times are copied;
                    // the token and no are not put on the entity.
                    liveInfoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    liveInfoEntity.setCourseName(cursor.getString(cursor.getColumnIndex("coursename")));
                    liveInfoEntity.setTeacherPic(cursor.getString(cursor.getColumnIndex("teacherlogo")));
                    liveInfoEntity.setTeacherName(cursor.getString(cursor.getColumnIndex("teachername")));
                    liveInfoEntity.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
                    liveInfoEntity.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return liveInfoEntity;
    }

    public List<LiveInfoEntity> selectAllDataFromLiveCourseByToken(String token) {
        List<LiveInfoEntity> list = new ArrayList<LiveInfoEntity>();
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                // Newest first. When no row matches, the result is an empty list, not null.
                String query = "select * from livecourse where token=? ORDER BY no DESC";
                Cursor cursor = db.rawQuery(query, new String[]{token});
                while (cursor.moveToNext()) {
                    LiveInfoEntity liveInfoEntity = new LiveInfoEntity();
                    liveInfoEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    liveInfoEntity.setCourseName(cursor.getString(cursor.getColumnIndex("coursename")));
                    liveInfoEntity.setTeacherPic(cursor.getString(cursor.getColumnIndex("teacherlogo")));
                    liveInfoEntity.setTeacherName(cursor.getString(cursor.getColumnIndex("teachername")));
                    liveInfoEntity.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
                    liveInfoEntity.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
                    list.add(liveInfoEntity);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return list;
    }

    /**
     * Upserts each entity. If a row with the same token and id exists it is updated, otherwise a
     * new row is inserted. The whole list runs in one transaction, so an exception on any item
     * rolls back all of them. If an id appears twice in the list, the second one finds the row the
     * first one inserted and updates it, so the last values win.
     */
    public void insertDataToLiveCourseByToken(String token, List<LiveInfoEntity> list) {
        synchronized (dbHelper) {
            db.beginTransaction();
            try {
                boolean isUpdate;
                for (int i = 0; i < list.size(); i++) {
                    isUpdate = false;
                    // The token is bound as a parameter, while the id is written straight into the
                    // SQL text.
                    String query = "select * from livecourse where token=? and id=" + list.get(i).getId();
                    Cursor cursor = db.rawQuery(query, new String[]{token});
                    while (cursor.moveToNext()) {
                        isUpdate = true;
                    }
                    cursor.close();
                    if (isUpdate) {
                        // An update keeps the row's no, so an existing course keeps its place in
                        // the newest-first order.
                        db.execSQL("UPDATE livecourse SET coursename=?, teachername=?, teacherlogo=?," +
                                        " starttime=?, endtime=? Where id=? and token=?",
                                new Object[]{list.get(i).getCourseName(), list.get(i).getTeacherName(), list.get(i).getTeacherPic(),
                                        list.get(i).getStartTime(), list.get(i).getEndTime(), list.get(i).getId(), token});
                    } else {
                        // The positional values must follow DBHelper's livecourse column order.
                        // The null lets SQLite assign the next no.
                        db.execSQL("INSERT INTO livecourse VALUES(null, ?, ?, ?, ?, ?, ?, ?)",
                                new Object[]{list.get(i).getId(), token, list.get(i).getCourseName(), list.get(i).getTeacherName(),
                                        list.get(i).getTeacherPic(), list.get(i).getStartTime(), list.get(i).getEndTime()});

                    }

                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * The String id is bound as text. Because the id column has integer affinity, SQLite compares
     * "5" equal to a stored 5.
     */
    public boolean hasDataFromLiveCourseByTokenAndId(String id, String token) {
        boolean result = false;
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                String query = "select * from livecourse where token=? and id=?";
                Cursor cursor = db.rawQuery(query, new String[]{token, id});
                while (cursor.moveToNext()) {
                    result = true;
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    public void deleteOneDataFromLiveCourseByTokenAndId(String token, int id) {
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                // Removes every row matching both token and id. Nothing makes that pair unique, so
                // this can be more than one row.
                String delete = "delete from livecourse where token=? and id=" + id;
                db.execSQL(delete, new Object[]{token});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Removes all courses stored under the token.
     */
    public void deleteDataFromLiveCourseByToken(String token) {
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                String delete = "delete from livecourse where token=?";
                db.execSQL(delete, new Object[]{token});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }


    public List<String> selectAllDataFromSearchHistory() {
        List<String> list = new ArrayList<String>();
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                // Only the keyword column is returned, newest search first.
                String query = "select * from searchhistory ORDER BY no DESC";
                Cursor cursor = db.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("keyword")));
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return list;
    }

    /**
     * Moves the keyword to the top of the history by deleting its old rows and inserting a fresh
     * row with a higher no. For example, history [b(no 2), a(no 1)] plus "a" becomes [a(no 3),
     * b(no 2)].
     */
    public void insertDataToSearchHistory(String keyword) {
        synchronized (dbHelper) {
            db.beginTransaction();
            try {
                String delete = "select * from searchhistory where keyword=? ORDER BY no DESC";
                Cursor cursorDelete = db.rawQuery(delete, new String[]{keyword});
                while (cursorDelete.moveToNext()) {
                    // The first pass already deletes every match, so any later passes delete
                    // nothing.
                    delete = "delete from searchhistory where keyword=?";
                    db.execSQL(delete, new Object[]{keyword});
                }
                cursorDelete.close();
                // The id and time columns both get the current milliseconds; time is stored as
                // text.
                db.execSQL("INSERT INTO searchhistory VALUES(null, ?, ?, ?)",
                        new Object[]{System.currentTimeMillis(), keyword, System.currentTimeMillis() + ""});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }



    /**
     * With AUTOINCREMENT, no does not restart after clearing, so new rows keep rising numbers and
     * the ordering stays correct.
     */
    public void deleteAllDataFromSearchHistory() {
        synchronized (dbHelper) {
            try {
                db.beginTransaction();
                String delete = "delete from searchhistory";
                db.execSQL(delete);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
