/*
 * Loads highway location points through the SQLite handle inherited from OperaDatabase. One query
 * returns every point; the other returns the points of one highway, narrowed to a set of sections.
 * Each row becomes a HighwayLocation with its id, highway id, position along the road,
 * coordinates, region and section. The two queries report "nothing" differently, as an empty list
 * or as null, so callers must handle both.
 */
package my.com.privono.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import my.com.privono.android.model.HighwayLocation;

public class HighwayLocationDb extends OperaDatabase {
    public HighwayLocationDb(SQLiteDatabase mSqLite) {
        super(mSqLite);
    }

    /**
     * Returns an empty list when the database is missing or closed, and null when matrix is null.
     * Otherwise it returns the rows of idHighway whose strSection equals one of the
     * comma-separated entries of matrix, which may be none.
     */
    public ArrayList<HighwayLocation> getList(String idHighway, String matrix) {
        ArrayList<HighwayLocation> list = new ArrayList<>();
        if (this.mSqLite != null && this.mSqLite.isOpen() && idHighway != "") {
            // values are passed as bind arguments instead of being pasted into the SQL
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(idHighway));
            String sql = "SELECT * FROM tblHighwayLocation WHERE idHighway = ?";
            if (matrix != null) {
                String[] sections = matrix.split(",");
                if (sections.length > 0) {
                    // Seeding the group with 1 = 0 lets each section be appended with OR, and with
                    // no non-empty section the group stays false, so nothing matches. For example,
                    // matrix "A,,B" yields ( 1 = 0 OR strSection = ? OR strSection = ?) with
                    // arguments idHighway, A and B.
                    sql = sql + " AND ( 1 = 0 ";
                    for (int i = 0; i < sections.length; i++) {
                        if (sections[i].length() > 0) {
                            sql = sql + " OR strSection = ?";
                            args.add(sections[i]);
                        }
                    }
                    sql = sql + ")";
                }
                Cursor c = this.mSqLite.rawQuery(sql, args.toArray(new String[args.size()]));
                if (c != null) {
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast()) {
                            HighwayLocation data = new HighwayLocation();
                            data.id = c.getString(c.getColumnIndex("idHwayLocation"));
                            data.idHighway = c.getString(c.getColumnIndex("idHighway"));
                            data.location = c.getDouble(c.getColumnIndex("decLocation"));
                            data.longitude = c.getDouble(c.getColumnIndex("floLong"));
                            data.latitude = c.getDouble(c.getColumnIndex("floLat"));
                            data.strRegion = c.getString(c.getColumnIndex("strRegion"));
                            data.strSection = c.getString(c.getColumnIndex("strSection"));
                            list.add(data);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
            } else {
                list = null;
            }
        }
        return list;
    }

    /**
     * Returns every location regardless of highway, or null when the database is unavailable or
     * the table is empty.
     */
    public ArrayList<HighwayLocation> getList() {
        ArrayList<HighwayLocation> list = null;
        if (this.mSqLite != null && this.mSqLite.isOpen()) {
            String sql = "SELECT * FROM tblHighwayLocation";
            Cursor c = this.mSqLite.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    list = new ArrayList<>();
                    while (!c.isAfterLast()) {
                        HighwayLocation data = new HighwayLocation();
                        data.id = c.getString(c.getColumnIndex("idHwayLocation"));
                        data.idHighway = c.getString(c.getColumnIndex("idHighway"));
                        data.location = c.getDouble(c.getColumnIndex("decLocation"));
                        data.longitude = c.getDouble(c.getColumnIndex("floLong"));
                        data.latitude = c.getDouble(c.getColumnIndex("floLat"));
                        data.strRegion = c.getString(c.getColumnIndex("strRegion"));
                        data.strSection = c.getString(c.getColumnIndex("strSection"));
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
