/*
 * Keeps the app's local data: the logged-in user, the watch's sport, sleep and measurement
 * records, GPS sport tracks, the phone's last position and product info. Every call goes through
 * db(), which opens the database for the current Application on first use, so callers only need
 * Utils.init to have run. Most writes insert-or-replace on primary keys, so saving the same record
 * twice overwrites it instead of duplicating it; measurements use insert-or-ignore instead. The
 * single-row tables always use id 1.
 */
package xfkj.fitpro.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xfkj.fitpro.model.Gps;
import xfkj.fitpro.model.MeasureDetailsModel;
import xfkj.fitpro.model.ProductInfoModel;
import xfkj.fitpro.model.SleepDetailsModel;
import xfkj.fitpro.model.SportDetailsModel;
import xfkj.fitpro.model.motion.PathRecord;
import xfkj.fitpro.model.motion.TrackPoint;
import xfkj.fitpro.model.sever.reponse.QueryDataReponse;

/**
 * The app's local data in one SQLite file (fitpro.db); dates are stored as epoch milliseconds.
 * The logged-in user is kept in memory after the first read until clearCache/clearUserData.
 */
public class DBHelper {
    /**
     * Run only by onCreate when the file does not exist yet; the version is fixed at 1, so
     * onUpgrade is never called and a change here reaches only freshly created databases.
     */
    private static final String[] TABLES = {
            "CREATE TABLE user (id INTEGER PRIMARY KEY, token TEXT, data TEXT)",
            // A record is keyed by its own time, so a repeated sync stores it once.
            "CREATE TABLE sport_details (date INTEGER PRIMARY KEY, step INTEGER, distance REAL, calories REAL)",
            "CREATE TABLE sleep_details (date INTEGER PRIMARY KEY, sleep_type INTEGER, minutes INTEGER)",
            "CREATE TABLE measure_details (date INTEGER PRIMARY KEY, heart_rate INTEGER, systolic INTEGER, diastolic INTEGER, uploaded INTEGER NOT NULL DEFAULT 0)",
            // saved: 0 while the sport runs or after it ended abnormally, 1 once saved under user_id.
            "CREATE TABLE path_record (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, mode INTEGER, date INTEGER, saved INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE track_point (id INTEGER PRIMARY KEY AUTOINCREMENT, record_id INTEGER, latitude REAL, longitude REAL, time INTEGER)",
            // Single-row tables: id is always 1.
            "CREATE TABLE phone_position (id INTEGER PRIMARY KEY, longitude REAL, latitude REAL)",
            "CREATE TABLE product_info (id INTEGER PRIMARY KEY, device_name TEXT, customer_code TEXT)"
    };

    /**
     * The Application the open helper belongs to; compared with Utils.getApp() to notice a new
     * one.
     */
    private static Application sApp;
    private static SQLiteOpenHelper sHelper;
    /**
     * In-memory copy of the stored user; null means either not read yet or no user, and
     * getUserInfo queries again in both cases.
     */
    private static QueryDataReponse sUser;

    private static synchronized SQLiteDatabase db() {
        // A new Application (as in each Robolectric test) gets its own database and cache.
        if (sHelper == null || sApp != Utils.getApp()) {
            sApp = Utils.getApp();
            sUser = null;
            // Opening is lazy: the file and its tables are created on the first
            // getWritableDatabase call.
            sHelper = new SQLiteOpenHelper(sApp, "fitpro.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String sql : TABLES) {
                        db.execSQL(sql);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // The helper keeps one open database, so repeated calls return the same connection; a
        // transaction begun on one result therefore covers writes made through later db() calls on
        // the same thread, as in saveSportDetails.
        return sHelper.getWritableDatabase();
    }

    /**
     * Selection arguments are strings: args(0) gives {"0"}, and a Date's milliseconds become
     * decimal text, which SQLite compares as numbers against the INTEGER columns.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    /**
     * REPLACE deletes any row with the same primary key before inserting, so every column missing
     * from cv goes back to its default.
     */
    private static void replace(String table, ContentValues cv) {
        db().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------- user ----------------

    public static void saveUserInfo(QueryDataReponse user) {
        SQLiteDatabase db = db();
        ContentValues cv = new ContentValues();
        cv.put("id", user.getId());
        cv.put("token", user.getToken());
        cv.put("data", new Gson().toJson(user));
        db.beginTransaction();
        try {
            // Emptying the table inside the same transaction keeps at most one user row, even when
            // the id changes.
            db.delete("user", null, null);
            db.insert("user", null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The cache is set only after a successful commit; a failure throws before reaching this
        // line.
        sUser = user;
    }

    public static QueryDataReponse getUserInfo() {
        // db() runs first because it resets sUser when the Application has changed; checking the
        // cache before it could return another Application's user.
        SQLiteDatabase db = db();
        if (sUser == null) {
            try (Cursor c = db.rawQuery("SELECT data FROM user LIMIT 1", null)) {
                if (c.moveToFirst()) {
                    // Only the JSON column is read back; the returned object, id and token
                    // included, comes entirely from data.
                    sUser = new Gson().fromJson(c.getString(0), QueryDataReponse.class);
                }
            }
        }
        return sUser;
    }

    public static boolean isLogin() {
        return getUserInfo() != null;
    }

    public static long getUserId() {
        QueryDataReponse user = getUserInfo();
        // With no user this gives id 0, and getUserToken gives an empty token rather than null.
        return user == null ? 0 : user.getId();
    }

    public static String getUserToken() {
        QueryDataReponse user = getUserInfo();
        return user == null ? "" : user.getToken();
    }

    /**
     * Logs the user out locally: the stored user goes, the sport/health data stays.
     */
    public static void clearUserData() {
        db().delete("user", null, null);
        sUser = null;
    }

    /**
     * Drops the in-memory user, so the next read comes from the database.
     */
    public static void clearCache() {
        sUser = null;
    }

    // ---------------- sport, sleep and measure details ----------------

    public static void saveSportDetails(List<SportDetailsModel> list) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Each record goes through replace, so a record synced again overwrites the row for
            // its date with the newer values.
            for (SportDetailsModel m : list) {
                ContentValues cv = new ContentValues();
                cv.put("date", m.getDate().getTime());
                cv.put("step", m.getStep());
                cv.put("distance", m.getDistance());
                cv.put("calories", m.getCalories());
                replace("sport_details", cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Records dated from start to end, both included, in date order.
     */
    public static List<SportDetailsModel> getSportsDetailsByDateDuration(Date start, Date end) {
        // BETWEEN includes both ends: a start and end on the same millisecond return only the
        // record with exactly that date.
        return sports("date BETWEEN ? AND ?", args(start.getTime(), end.getTime()));
    }

    public static List<SportDetailsModel> getAllSportsDetails() {
        return sports(null, null);
    }

    private static List<SportDetailsModel> sports(String where, String[] whereArgs) {
        List<SportDetailsModel> list = new ArrayList<>();
        try (Cursor c = db().query("sport_details", new String[]{"date", "step", "distance", "calories"},
                where, whereArgs, null, null, "date")) {
            while (c.moveToNext()) {
                list.add(new SportDetailsModel(new Date(c.getLong(0)), c.getInt(1), c.getFloat(2), c.getFloat(3)));
            }
        }
        return list;
    }

    public static void saveSleepDetails(List<SleepDetailsModel> list) {
        // Each record is written as its own statement; one whose date is already stored replaces
        // that row.
        for (SleepDetailsModel m : list) {
            ContentValues cv = new ContentValues();
            cv.put("date", m.getDate().getTime());
            cv.put("sleep_type", m.getSleepType());
            cv.put("minutes", m.getMinutes());
            replace("sleep_details", cv);
        }
    }

    /**
     * New measurements are stored as not uploaded; one stored before keeps its state.
     */
    public static void saveMeasureDetails(List<MeasureDetailsModel> list) {
        for (MeasureDetailsModel m : list) {
            ContentValues cv = new ContentValues();
            cv.put("date", m.getDate().getTime());
            cv.put("heart_rate", m.getHeartRate());
            cv.put("systolic", m.getSystolic());
            cv.put("diastolic", m.getDiastolic());
            // IGNORE leaves an existing row for this date untouched, values included, so a changed
            // measurement with an earlier timestamp is dropped.
            db().insertWithOnConflict("measure_details", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static List<SleepDetailsModel> getAllSleepDetailsDatasByDateAsc() {
        List<SleepDetailsModel> list = new ArrayList<>();
        try (Cursor c = db().query("sleep_details", new String[]{"date", "sleep_type", "minutes"},
                null, null, null, null, "date ASC")) {
            while (c.moveToNext()) {
                list.add(new SleepDetailsModel(new Date(c.getLong(0)), c.getInt(1), c.getInt(2)));
            }
        }
        return list;
    }

    public static List<MeasureDetailsModel> getNoUploadMeasureDetails() {
        List<MeasureDetailsModel> list = new ArrayList<>();
        try (Cursor c = db().query("measure_details", new String[]{"date", "heart_rate", "systolic", "diastolic"},
                "uploaded = ?", args(0), null, null, "date")) {
            while (c.moveToNext()) {
                list.add(new MeasureDetailsModel(new Date(c.getLong(0)), c.getInt(1), c.getInt(2), c.getInt(3)));
            }
        }
        return list;
    }

    /**
     * Marks every measurement as not uploaded, so the next login uploads them all again.
     */
    public static void clearUploadedData() {
        ContentValues cv = new ContentValues();
        cv.put("uploaded", 0);
        // With no where clause, every row is reset whatever its earlier flag.
        db().update("measure_details", cv, null, null);
    }

    // ---------------- path records ----------------

    /**
     * The latest record that was never saved, i.e. a sport the app left without finishing.
     */
    public static PathRecord getExceptionExitPathRecord() {
        try (Cursor c = db().query("path_record", new String[]{"id", "user_id", "mode", "date"},
                "saved = ?", args(0), null, null, "date DESC", "1")) {
            return c.moveToFirst() ? new PathRecord(c.getLong(0), c.getLong(1), c.getInt(2), new Date(c.getLong(3))) : null;
        }
    }

    public static List<TrackPoint> getTracksByRecodId(long recordId) {
        List<TrackPoint> list = new ArrayList<>();
        try (Cursor c = db().query("track_point", new String[]{"latitude", "longitude", "time"},
                "record_id = ?", args(recordId), null, null, "time, id")) {
            while (c.moveToNext()) {
                list.add(new TrackPoint(c.getDouble(0), c.getDouble(1), c.getLong(2)));
            }
        }
        return list;
    }

    public static void deletePathRecord(PathRecord record) {
        // The points are removed first, each delete as a separate statement; path_record has no
        // foreign key, so nothing else removes them.
        db().delete("track_point", "record_id = ?", args(record.getId()));
        db().delete("path_record", "id = ?", args(record.getId()));
    }

    /**
     * Stores the record as saved under its user id (its track points stay as stored).
     */
    public static void saveSportRecord(PathRecord record) {
        ContentValues cv = new ContentValues();
        // A record with an id above 0 replaces its existing row, which turns saved to 1 in place;
        // otherwise AUTOINCREMENT assigns a new id, which is not written back to record.
        if (record.getId() > 0) {
            cv.put("id", record.getId());
        }
        cv.put("user_id", record.getUserId());
        cv.put("mode", record.getMode());
        cv.put("date", record.getDate().getTime());
        cv.put("saved", 1);
        replace("path_record", cv);
    }

    // ---------------- phone position and product info ----------------

    public static void savePhonePosition(Gps gps) {
        ContentValues cv = new ContentValues();
        // The fixed id 1 makes replace overwrite the single row instead of adding another.
        cv.put("id", 1);
        cv.put("longitude", gps.getLongitude());
        cv.put("latitude", gps.getLatitude());
        replace("phone_position", cv);
    }

    public static Gps getPhonePosition() {
        try (Cursor c = db().rawQuery("SELECT longitude, latitude FROM phone_position WHERE id = 1", null)) {
            // Null until savePhonePosition has run once.
            return c.moveToFirst() ? new Gps(c.getDouble(0), c.getDouble(1)) : null;
        }
    }

    public static void saveProductInfo(ProductInfoModel model) {
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("device_name", model.getDeviceName());
        cv.put("customer_code", model.getCustomerCode());
        replace("product_info", cv);
    }

    public static ProductInfoModel getProductInfo() {
        try (Cursor c = db().rawQuery("SELECT device_name, customer_code FROM product_info WHERE id = 1", null)) {
            // Null until saveProductInfo has run once.
            return c.moveToFirst() ? new ProductInfoModel(c.getString(0), c.getString(1)) : null;
        }
    }
}
