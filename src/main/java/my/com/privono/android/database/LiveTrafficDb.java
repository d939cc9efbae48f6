/*
 * Keeps a local SQLite copy of live traffic updates in the LiveTraffic table of its own database
 * file. The nested DbHelper creates the table on first open and drops and recreates it on any
 * version change, so stored rows do not survive a schema change. EditDB inserts or updates one
 * TrafficUpdate, getAllRow reads all rows back with their post types in a parallel list, and
 * deleteAll empties the table. Each of these three opens the database from the helper and closes
 * it before returning. The static IsHaveAccountIn instead works on a database handed in by its
 * caller.
 */
package my.com.privono.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.model.TrafficUpdate;

public class LiveTrafficDb {
    private static final String COMMA = ",";
    private static final String DOUBLE_TYPE = " DOUBLE";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * Column names and types here must match DbEntry and the values EditDB writes; int_id is the
     * local key that EditDB uses to choose between update and insert.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE LiveTraffic (int_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,highway TEXT,type INTEGER,location DOUBLE,latitude DOUBLE,longitude DOUBLE,title TEXT,speed INTEGER,waterLevel INTEGER,description TEXT,url TEXT,startTime TEXT,endTime TEXT,visible INTEGER,direction TEXT,idHwayLocation TEXT,postType INTEGER )";
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS LiveTraffic";
    private static final String TEXT_TYPE = " TEXT";
    private DbHelper mDbHelper;

    /**
     * EditDB and getAllRow use literal strings with the same values as these constants, so
     * renaming a column means changing both places.
     */
    private static abstract class DbEntry implements BaseColumns {
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DIRECTION = "direction";
        public static final String COLUMN_ENDTIME = "endTime";
        public static final String COLUMN_HIGHWAY = "highway";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_IDHIGHWAYLOCATION = "idHwayLocation";
        public static final String COLUMN_INTID = "int_id";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LOCATION = "location";
        public static final String COLUMN_LONGTITUDE = "longitude";
        public static final String COLUMN_POSTTYPE = "postType";
        public static final String COLUMN_SPEED = "speed";
        public static final String COLUMN_STARTTIME = "startTime";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_VISIBLE = "visible";
        public static final String COLUMN_WATERLEVEL = "waterLevel";
        public static final String TABLE_NAME = "LiveTraffic";
    }

    public LiveTrafficDb(Context context) {
        this.mDbHelper = new DbHelper(context);
    }

    /**
     * Leaves the supplied database open. Returns the int_id of the last row the cursor visits
     * among those whose id equals trafficId, or -1 when none match; for example, two rows sharing
     * id A with int_id 3 and 7, read in that order, give 7.
     */
    public static int IsHaveAccountIn(SQLiteDatabase db, long id, String trafficId) {
        // a null id matches no row
        if (trafficId == null) {
            return -1;
        }
        String Query = "Select * from " + DbEntry.TABLE_NAME + " where " + DbEntry.COLUMN_ID + "=?";
        Cursor cursor = db.rawQuery(Query, new String[]{trafficId});
        int count = cursor.getCount();
        if (count > 0) {
            int db_id = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                db_id = cursor.getInt(cursor.getColumnIndex(DbEntry.COLUMN_INTID));
                cursor.moveToNext();
            }
            cursor.close();
            return db_id;
        }
        cursor.close();
        return -1;
    }

    /**
     * When updateItem.dbid is above zero, that row is rewritten and dbid is returned if exactly
     * one row changed, otherwise -1. When dbid is zero or negative, a new row is inserted and
     * SQLiteDatabase.insert's result is returned: the new row id, or -1 on failure.
     */
    public long EditDB(TrafficUpdate updateItem, int posttype) {
        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", updateItem.id);
        values.put("description", updateItem.description);
        values.put("direction", updateItem.direction);
        values.put("endTime", updateItem.endTime);
        values.put("highway", updateItem.highway);
        values.put("idHwayLocation", updateItem.idHwayLocation);
        values.put("latitude", updateItem.latitude);
        values.put("location", updateItem.location);
        values.put("longitude", updateItem.longitude);
        values.put("speed", updateItem.speed);
        values.put("startTime", updateItem.startTime);
        values.put("title", updateItem.title);
        values.put("type", updateItem.type);
        values.put("url", updateItem.url);
        values.put("visible", updateItem.visible);
        values.put("waterLevel", updateItem.waterLevel);
        values.put("postType", posttype);
        // A dbid of -1, such as IsHaveAccountIn returns for an unknown id, falls into the insert
        // branch.
        long row_id = updateItem.dbid;
        if (row_id > 0) {
            // int_id is rewritten with its own value, so the key does not change.
            values.put("int_id", row_id);
            int result = db.update(DbEntry.TABLE_NAME, values, "int_id=" + updateItem.dbid, null);
            db.close();
            if (result != 1) {
                return -1L;
            }
            return row_id;
        }
        long newRowId = db.insert(DbEntry.TABLE_NAME, null, values);
        db.close();
        return newRowId;
    }

    /**
     * Returns true only if at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = this.mDbHelper.getWritableDatabase();
        int result = db.delete(DbEntry.TABLE_NAME, null, null);
        db.close();
        return result != 0;
    }

    /**
     * posttype is an output parameter: each row's postType is appended in the same order that
     * items are added to the result. With an empty list passed in, posttype.get(i) therefore
     * belongs to result item i. Row order is whatever SQLite returns, because the query has no
     * ORDER BY. On an empty table the cursor is already past the last row, so an empty list is
     * returned.
     */
    public List<TrafficUpdate> getAllRow(List<Integer> posttype) {
        List<TrafficUpdate> result = new ArrayList<>();
        SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from LiveTraffic", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrafficUpdate item = new TrafficUpdate();
            item.id = cursor.getString(cursor.getColumnIndex("id"));
            item.description = cursor.getString(cursor.getColumnIndex("description"));
            item.direction = cursor.getString(cursor.getColumnIndex("direction"));
            item.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
            item.highway = cursor.getString(cursor.getColumnIndex("highway"));
            item.idHwayLocation = cursor.getString(cursor.getColumnIndex("idHwayLocation"));
            item.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            item.location = cursor.getDouble(cursor.getColumnIndex("location"));
            item.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            posttype.add(cursor.getInt(cursor.getColumnIndex("postType")));
            item.speed = cursor.getInt(cursor.getColumnIndex("speed"));
            item.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.type = cursor.getInt(cursor.getColumnIndex("type"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.visible = cursor.getInt(cursor.getColumnIndex("visible"));
            item.waterLevel = cursor.getInt(cursor.getColumnIndex("waterLevel"));
            result.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * A fresh file gets the table on first open. Raising DATABASE_VERSION is what makes existing
     * installs run onUpgrade, and that discards their rows.
     */
    public class DbHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "privono.db";
        public static final int DATABASE_VERSION = 1;

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LiveTrafficDb.SQL_CREATE_ENTRIES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(LiveTrafficDb.SQL_DELETE_ENTRIES);
            onCreate(db);
        }

        /**
         * A downgrade is treated like an upgrade: the table is dropped and recreated, and stored
         * rows are lost.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }
    }
}
