/*
 * Reads the highway table through the SQLite handle held by the OperaDatabase base class. Each row
 * is mapped to a Highway object carrying its id, its name and its start and end coordinates.
 */
package my.com.privono.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import my.com.privono.android.model.Highway;

public class HighwayDb extends OperaDatabase {
    public HighwayDb(SQLiteDatabase mSqLite) {
        super(mSqLite);
    }

    /**
     * Rows are returned ordered by idHighway ascending. The method returns null, not an empty
     * list, when the database is missing or closed, or when the table has no rows, so callers must
     * check for null.
     */
    public ArrayList<Highway> getList() {
        ArrayList<Highway> list = null;
        if (this.mSqLite != null && this.mSqLite.isOpen()) {
            String sql = "SELECT * FROM tblHighway ORDER BY idHighway ASC";
            Cursor c = this.mSqLite.rawQuery(sql, null);
            if (c != null) {
                // The list is only created once a first row exists, which is why an empty table
                // yields null.
                if (c.moveToFirst()) {
                    list = new ArrayList<>();
                    while (!c.isAfterLast()) {
                        Highway data = new Highway();
                        data.id = c.getString(c.getColumnIndex("idHighway"));
                        data.name = c.getString(c.getColumnIndex("strName"));
                        data.startLat = c.getDouble(c.getColumnIndex("decStartLat"));
                        data.startLong = c.getDouble(c.getColumnIndex("decStartLong"));
                        data.endLat = c.getDouble(c.getColumnIndex("decEndLat"));
                        data.endLong = c.getDouble(c.getColumnIndex("decEndLong"));
                        list.add(data);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        return list;
    }
}
