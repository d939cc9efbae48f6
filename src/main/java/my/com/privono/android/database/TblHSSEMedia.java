/*
 * Maps rows of the tblhssemedia SQLite table to objects and back, and lets those objects travel
 * between Android components as Parcels. An instance built with a database serves as the access
 * handle: its insert, update, delete and find methods act on the record passed in rather than on
 * itself, and the find methods return new records that carry the same database. Instances from the
 * no-argument or Parcel constructor have a null database and can only hold values.
 */
package my.com.privono.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TblHSSEMedia implements Parcelable {

    /**
     * Columns fetched by both find methods; each name read back through getColumnIndex must be
     * listed here.
     */
    private static final String[] tblhssemedia_cols =
        {"id", "idpost",  "strfilepath",  "strcomment",  "intpost" };

    private SQLiteDatabase database;
    private Long id;
    private Long idpost;
    private String strfilepath;
    private String strcomment;
    private Long intpost;

    public Long getID() {
        return id;
    }

    public void setID(Long value){
        this.id = value;
    }

    public Long getIDPOST() {
        return idpost;
    }

    public void setIDPOST(Long value){
        this.idpost = value;
    }

    public String getSTRFILEPATH() {
        return strfilepath;
    }

    public void setSTRFILEPATH(String value){
        this.strfilepath = value;
    }

    public String getSTRCOMMENT() {
        return strcomment;
    }

    public void setSTRCOMMENT(String value){
        this.strcomment = value;
    }

    public Long getINTPOST() {
        return intpost;
    }

    public void setINTPOST(Long value){
        this.intpost = value;
    }

    @Override
    public String toString(){
        return "";
    }

    public TblHSSEMedia() {
    }

    public TblHSSEMedia(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so changing one side alone shifts
     * every later field. readValue restores a null Long as null.
     */
    public TblHSSEMedia(Parcel in){
        this.id        = (Long) in.readValue(Long.class.getClassLoader());
        this.idpost        = (Long) in.readValue(Long.class.getClassLoader());
        this.strfilepath        = in.readString();
        this.strcomment        = in.readString();
        this.intpost        = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents (){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Long fields use writeValue rather than writeLong so that null survives the round trip.
        dest.writeValue(this.id);
        dest.writeValue(this.idpost);
        dest.writeString(this.strfilepath);
        dest.writeString(this.strcomment);
        dest.writeValue(this.intpost);
    }

    public static final Parcelable.Creator<TblHSSEMedia> CREATOR = new Parcelable.Creator<TblHSSEMedia>() {

        @Override
        public TblHSSEMedia createFromParcel(Parcel source) {
            return new TblHSSEMedia(source);
        }

        @Override
        public TblHSSEMedia[] newArray(int size) {
            return new TblHSSEMedia[size];
        }

    };

    //CREATE
    public TblHSSEMedia insertTblHSSEMedia(TblHSSEMedia tblhssemedia) {
        // Writes every column but id so SQLite assigns the key, then stores the returned key on
        // the argument and returns that same object. SQLiteDatabase.insert returns -1 when no row
        // is added, and that -1 becomes the id.
        ContentValues values = new ContentValues();
        values.put("idpost", tblhssemedia.getIDPOST());
        values.put("strfilepath", tblhssemedia.getSTRFILEPATH());
        values.put("strcomment", tblhssemedia.getSTRCOMMENT());
        values.put("intpost", tblhssemedia.getINTPOST());

        long insertId = database.insert("tblhssemedia", null, values);
        tblhssemedia.setID(insertId);
        return tblhssemedia;
    }

    //UPDATE
    public int updateTblHSSEMedia(TblHSSEMedia tblhssemedia) {
        ContentValues values = new ContentValues();
        values.put("id", tblhssemedia.getID());
        values.put("idpost", tblhssemedia.getIDPOST());
        values.put("strfilepath", tblhssemedia.getSTRFILEPATH());
        values.put("strcomment", tblhssemedia.getSTRCOMMENT());
        values.put("intpost", tblhssemedia.getINTPOST());

        // A null id makes the clause id=null, which SQL matches against no row, so 0 rows changed
        // is returned.
        String where = "id=" + tblhssemedia.getID();
        int result = database.update("tblhssemedia", values, where, null);
        return result;
    }

    //DELETE
    public boolean deleteTblHSSEMedia(TblHSSEMedia tblhssemedia) {
        String where = "id=" + tblhssemedia.getID();
        int result = database.delete("tblhssemedia", where, null);
        // True only when exactly one row was removed.
        return (result == 1);
    }

    //Select one record
    public TblHSSEMedia findTblHSSEMedia(String where) {
        // where is passed straight to SQLite as the selection, and null selects the whole table.
        // Only the first matching row is read, and null is returned when nothing matches.
        TblHSSEMedia tblhssemedia;

        Cursor cursor = database.query("tblhssemedia", tblhssemedia_cols, where, null, null, null, null);

        if (cursor.getCount() > 0) {
            tblhssemedia = new TblHSSEMedia(database);
            cursor.moveToFirst();
            // getLong returns a primitive, so Long fields read here are never null even where the
            // column is NULL.
            tblhssemedia.setID(cursor.getLong(cursor.getColumnIndex("id")));
            tblhssemedia.setIDPOST(cursor.getLong(cursor.getColumnIndex("idpost")));
            tblhssemedia.setSTRFILEPATH(cursor.getString(cursor.getColumnIndex("strfilepath")));
            tblhssemedia.setSTRCOMMENT(cursor.getString(cursor.getColumnIndex("strcomment")));
            tblhssemedia.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));
        } else {
            tblhssemedia = null;
        }
        cursor.close();

        return tblhssemedia;

    }

    //Select all record
    public List<TblHSSEMedia> findAllTblHSSEMedia(String where) {
        // Builds one record per matching row in cursor order; no match gives an empty list rather
        // than null.
        List<TblHSSEMedia> tblhssemedias = new ArrayList<TblHSSEMedia>();

        Cursor cursor = database.query("tblhssemedia", tblhssemedia_cols, where, null, null, null, null);

        int count = cursor.getCount();

        if (count > 0) {
            // A fresh cursor sits before the first row, so moveToNext both advances to it and ends
            // the loop after the last.
            while (cursor.moveToNext() ) {
                TblHSSEMedia tblhssemedia = new TblHSSEMedia(database);
                tblhssemedia.setID(cursor.getLong(cursor.getColumnIndex("id")));
                tblhssemedia.setIDPOST(cursor.getLong(cursor.getColumnIndex("idpost")));
                tblhssemedia.setSTRFILEPATH(cursor.getString(cursor.getColumnIndex("strfilepath")));
                tblhssemedia.setSTRCOMMENT(cursor.getString(cursor.getColumnIndex("strcomment")));
                tblhssemedia.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));

                tblhssemedias.add(tblhssemedia);
            }
        }
        cursor.close();

        return tblhssemedias;

    }
}
