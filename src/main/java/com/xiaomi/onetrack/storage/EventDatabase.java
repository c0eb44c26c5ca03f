/*
 * Stores event records in a local SQLite database and gives them back in bounded batches. A single
 * lazily created instance owns one DatabaseHelper, and every read or write except count()
 * synchronizes on that helper, so inserts, batch queries, deletes and level updates never
 * interleave. Records move in a cycle: doInsert adds rows, queryBatch returns rows whose level and
 * age make them due, and callers then delete them with deleteByIds or raise their level with
 * increaseLevel. cleanupExpired deletes rows matching a condition bound to the maximum retry
 * level, and runs from a task scheduled when the instance is built.
 */
package com.xiaomi.onetrack.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.core.ContextHolder;
import com.xiaomi.onetrack.core.ResultCallback;
import com.xiaomi.onetrack.policy.RetryPolicy;
import com.xiaomi.onetrack.storage.batch.EventBatch;
import com.xiaomi.onetrack.storage.record.EventRecord;
import com.xiaomi.onetrack.storage.task.TaskExecutor;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class EventDatabase {
    /**
     * Set once by init and read by getInstance; it stays null until the first of them runs.
     */
    private static EventDatabase instance;
    private static final String TAG = s.d(new byte[]{}, "");
    private static final String orderBy = s.d(new byte[]{}, "");
    /**
     * Also the lock object for every synchronized block in this class, so callers that take it
     * through getDbHelper share the same lock.
     */
    private final DatabaseHelper dbHelper;
    private static final int maxDbSize = 200 * 1024;
    private static final int cleanupInterval = 5 * 60;
    /**
     * Caps a batch at 100 records; scanning stops as soon as 100 due rows are collected, even if
     * more rows remain.
     */
    private static final int queryLimit = 100;
    /**
     * Levels 1 to 3 must wait out a retry interval, level 4 or higher is never returned by
     * queryBatch, and the value is also bound as the argument of the cleanup query.
     */
    private static final int maxRetryLevel = 4;

    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int dbVersion = 1;
        public static final String tableName = s.d(new byte[]{}, "");
        public static final String columnId = s.d(new byte[]{}, "");
        public static final String columnEventType = s.d(new byte[]{}, "");
        public static final String columnTimestamp = s.d(new byte[]{}, "");
        public static final String columnPayload = s.d(new byte[]{}, "");
        public static final String columnLevel = s.d(new byte[]{}, "");
        public static final String columnSource = s.d(new byte[]{}, "");
        public static final String columnUploadFlag = s.d(new byte[]{}, "");
        public static final String columnTag = s.d(new byte[]{}, "");
        private static final String createTableSql = s.d(new byte[]{}, "");

        /**
         * Passing null as the cursor factory makes SQLite use its default cursors; dbVersion is 1,
         * so onCreate runs only when the database file does not exist yet.
         */
        public DatabaseHelper(Context context) {
            super(context,
                    s.d(new byte[]{}, ""),
                    null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


    /**
     * Reachable only through init; it takes its context from ContextHolder and schedules cleanup
     * at once, so every new instance queues one cleanup task.
     */
    private EventDatabase() {
        Context context = ContextHolder.getContext();
        dbHelper = new DatabaseHelper(context);
        scheduleCleanup();
    }

    /**
     * Gives code outside this class access to the private insert.
     */
    public static long insert(EventDatabase database, EventRecord record) {
        // Returns the row id from doInsert, or -1 when the record was rejected or the insert
        // failed.
        return database.doInsert(record);
    }

    public static DatabaseHelper getDbHelper(EventDatabase database) {
        return database.dbHelper;
    }

    /**
     * A null where clause makes delete remove every row; any error is printed and swallowed, and
     * this runs only after a blob-too-big failure in queryBatch.
     */
    private void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(s.d(new byte[]{}, ""), null, null);
            Logger.d(TAG, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the query result in the given order, keeps rows that shouldRetry accepts, and returns
     * them with their count and a flag; any failure returns null instead of a batch.
     */
    public EventBatch queryBatch() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query(s.d(new byte[]{93, 11, 91, 95, 66, 90, 22}, ""), null, null, null, null, null, orderBy);
                int idIndex = cursor.getColumnIndex(s.d(new byte[]{108, 88, 5}, ""));
                cursor.getColumnIndex(s.d(new byte[]{83, 68, 67, 13, 92}, ""));
                cursor.getColumnIndex(s.d(new byte[]{73, 86, 86, 9, 80, 85, 1}, ""));
                cursor.getColumnIndex(s.d(new byte[]{4, 78, 3, 95, 23, 103, 10, 83, 95, 85}, ""));
                int timestampIndex = cursor.getColumnIndex(s.d(new byte[]{21, 10, 89, 4, 16, 70, 5, 95, 66}, ""));
                int payloadIndex = cursor.getColumnIndex(s.d(new byte[]{71, 20, 88}, ""));
                int levelIndex = cursor.getColumnIndex(s.d(new byte[]{23, 80, 90, 84, 109, 82, 11, 71, 92, 68}, ""));
                int count = 0;
                ArrayList<EventRecord> records = new ArrayList<>();
                // Taken once before the loop so that every row is judged against the same instant.
                long ts = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    int level = cursor.getInt(levelIndex);
                    long timestamp = cursor.getLong(timestampIndex);
                    // Rows that fail this check are skipped without being counted, so a batch can
                    // hold fewer than 100 records even when the table has more rows.
                    if (shouldRetry(ts, timestamp, level)) {
                        int id = cursor.getInt(idIndex);
                        String payload = cursor.getString(payloadIndex);
                        EventRecord rec = new EventRecord();
                        rec.setPayload(payload);
                        rec.setEventType(id);
                        rec.setTimestamp(timestamp);
                        rec.setLevel(level);
                        records.add(rec);
                        count++;
                        if (count >= queryLimit) {
                            break;
                        }
                    }
                }
                // With no records the flag stays true; with records it stays true only when the
                // cursor has moved past the last row, and becomes false when the loop stopped at
                // the cap.
                boolean hasMore = true;
                if (records.size() > 0) {
                    Logger.d(TAG, s.d(new byte[]{94, 84, 16, 20, 5, 86, 68, 95, 93, 94, 94, 76, 86, 67, 68, 71, 13, 72, 1, 18, 8},
                            "") + records.size());
                    if (cursor.isAfterLast()) {
                        Logger.d(TAG, s.d(new byte[]{1, 64, 19, 74, 10, 20, 68, 91, 65, 113, 81, 76, 7, 71, 45, 88, 22, 18},
                                ""));
                    } else {
                        hasMore = false;
                    }
                }
                return new EventBatch(count, records, hasMore);
            } catch (SQLiteBlobTooBigException e) {
                Logger.w(TAG, s.d(new byte[]{84, 95, 87, 82, 65, 17, 11, 93, 18, 82, 94, 95, 22, 25, 18, 26},
                        ""), e);
                clearAll();
            } catch (Exception e) {
                Logger.d(TAG, "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Example: level 2 looks up RetryPolicy.getRetryInterval(1) and is due once the gap between ts
     * and timestamp reaches it; Math.abs makes a timestamp later than ts count by its distance
     * too.
     */
    public boolean shouldRetry(long ts, long timestamp, int level) {
        if (level <= 0) {
            return true;
        } else if (level >= maxRetryLevel) {
            return false;
        } else {
            return Math.abs(ts - timestamp) >= RetryPolicy.getRetryInterval(level - 1);
        }
    }

    public void scheduleCleanup() {
        // CleanupTask is given this instance and a delay of 1000 in the unit TaskExecutor.schedule
        // uses.
        TaskExecutor.schedule(new CleanupTask(this), 1000L);
    }

    /**
     * Checks for matching rows first and deletes only when there are some, using the same where
     * clause and arguments; errors are logged and swallowed.
     */
    public void cleanupExpired() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String where = s.d(new byte[]{}, "");
                // The level limit is bound as the string "4" rather than built into the SQL.
                String[] args = {Long.toString(maxRetryLevel)};
                cursor = db.query(
                        s.d(new byte[]{}, ""),
                        new String[]{s.d(new byte[]{}, "")},
                        where, args, null, null, orderBy);
                if (cursor.getCount() != 0) {
                    int count = db.delete(s.d(new byte[]{}, ""), where, args);
                    Logger.d(TAG, s.d(new byte[]{}, "") + count);
                }
                if (Logger.enabled) {
                    Logger.d(TAG, s.d(new byte[]{}, "") + count());
                }
            } catch (Exception e) {
                Logger.e(TAG, s.d(new byte[]{}, "") + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Not synchronized on the helper; on any error it logs and returns 0, so 0 can also mean the
     * count failed.
     */
    public long count() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, s.d(new byte[]{}, ""));
        } catch (Exception ex) {
            Logger.w(TAG, s.d(new byte[]{}, "") + ex.getMessage());
        }
        return 0;
    }

    public static EventDatabase getInstance() {
        // Creates the instance on first use with the context from ContextHolder.
        if (instance == null) {
            init(ContextHolder.getContext());
        }
        return instance;
    }

    public static void init(Context appContext) {
        if (instance == null) {
            // The outer check skips locking once the instance exists; the inner check keeps a
            // second instance from being built when two threads pass the outer check together.
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    public void queryAsync(ResultCallback callback) {
        try {
            // If submitting the task throws, the error is only logged and this method never
            // invokes the callback.
            TaskExecutor.execute(new QueryTask(this, callback));
        } catch (Throwable tr) {
            Logger.d(TAG, s.d(new byte[]{}, "") + tr.getMessage());
        }
    }

    /**
     * Returns the id that SQLiteDatabase.insert gives, which is -1 when that insert fails, and -1
     * as well for an invalid record or any thrown error.
     */
    private long doInsert(EventRecord record) {
        synchronized (dbHelper) {
            try {
                if (record.isValid()) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(s.d(new byte[]{}, ""), record.getEventType());
                    values.put(s.d(new byte[]{}, ""), record.getPayload());
                    values.put(s.d(new byte[]{}, ""), record.getSource());
                    // Boxed so the ContentValues put overload for Long is chosen.
                    values.put(s.d(new byte[]{}, ""), Long.valueOf(record.getTimestamp()));
                    values.put(s.d(new byte[]{}, ""), record.getTag());
                    long id = db.insert(s.d(new byte[]{}, ""), null, values);
                    Logger.d(TAG, s.d(new byte[]{}, "") + id);
                    if (Logger.enabled) {
                        Logger.d(TAG, s.d(new byte[]{}, "") + count());
                    }
                    return id;
                } else {
                    Logger.i(TAG, s.d(new byte[]{}, "") + record.getSource());
                }
            } catch (Throwable e) {
                Logger.d(TAG, s.d(new byte[]{}, "") + e.getMessage());
            }
            return -1;
        }
    }

    /**
     * Deletes all listed ids with one statement built from them; returns the number of rows
     * removed, or 0 for a null or empty list or on failure.
     */
    public int deleteByIds(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Only the StringBuilder's starting capacity: for ids [123, 45, 6] it is (3 + 1) *
                // 3 + 16 = 28, and the builder grows if longer ids need more room.
                int estimate = (Long.toString(ids.get(0).intValue()).length() + 1) * ids.size() + 16;
                StringBuilder whereClause = new StringBuilder(estimate);
                whereClause.append(s.d(new byte[]{}, "")).append(s.d(new byte[]{}, ""));
                whereClause.append(ids.get(0));
                // Starting at index 1 puts a separator only between ids, never before the first.
                for (int i = 1, size = ids.size(); i < size; i++) {
                    whereClause.append(s.d(new byte[]{}, "")).append(ids.get(i));
                }
                whereClause.append(s.d(new byte[]{}, ""));
                int count = db.delete(s.d(new byte[]{}, ""),
                        whereClause.toString(), null);
                Logger.d(TAG, s.d(new byte[]{}, "") + count);
                if (Logger.enabled) {
                    Logger.d(TAG, s.d(new byte[]{}, "") + count());
                }
                return count;
            } catch (Exception e) {
                Logger.w(TAG, s.d(new byte[]{}, "") + e);
                return 0;
            }
        }
    }

    /**
     * Runs one update statement per id inside a single transaction.
     *
     * @param ids ids of the rows to be updated
     */
    public void increaseLevel(ArrayList<Integer> ids) {
        // Null or empty lists return before a database is opened.
        synchronized (dbHelper) {
            try {
                if (ids == null || ids.size() <= 0) {
                    return;
                }
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();

                    // All updates commit together; if one throws, setTransactionSuccessful is
                    // skipped and endTransaction rolls back every update made in this call.
                    db.beginTransaction();
                    for (int eventId : ids) {
                        // The template is filled with four strings and the id; the ids are ints,
                        // so only digits reach the SQL.
                        db.execSQL(String.format(s.d(new byte[]{}, ""),
                                s.d(new byte[]{}, ""), s.d(new byte[]{}, ""),
                                s.d(new byte[]{}, ""), s.d(new byte[]{}, ""),
                                Integer.valueOf(eventId)));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    Logger.w(TAG, s.d(new byte[]{}, "") + ex.getMessage());
                } finally {
                    if (db != null) {
                        try {
                            // Commits or rolls back depending on whether setTransactionSuccessful
                            // ran, and then closes the database; SQLiteOpenHelper opens it again
                            // on the next getWritableDatabase call.
                            db.endTransaction();
                            db.close();
                        } catch (Exception e) {
                            Logger.w(TAG, s.d(new byte[]{}, "") + e.getMessage());
                        }
                    }
                }
            } catch (Throwable tr) {
                Logger.d(TAG, s.d(new byte[]{}, "") + tr.getMessage());
            }
        }
    }
}
