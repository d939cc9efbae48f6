/*
 * Maps rows of the tblhssepost SQLite table to objects and back, and lets those objects travel
 * between Android components as Parcels. The same class is both the record and the access handle:
 * an instance made with a SQLiteDatabase runs insert, update, delete and the two finds against
 * whatever record is passed in. Records returned by the finds carry that database, so they can act
 * as handles too. Each column other than id is named in the column array, the Parcel constructor,
 * writeToParcel, insert, update and both find methods, so adding or renaming one means changing
 * all of them together.
 */
package my.com.privono.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TblHSSEPost implements Parcelable {

    /**
     * Every column the find methods read must be listed here, spelled exactly as in their
     * getColumnIndex calls.
     */
    private static final String[] tblhssepost_cols =
        {"id", "idcategory",  "strlocation",  "strdesciption",  "strrecommended",  "strimmediate",  "dblat",  "dblng",  "straddress",  "stremail",  "strphone",  "intlocationtype",  "idlocation",  "strcreateby",  "idhazardcategory",  "ResponsibleParties" };

    /**
     * Set only by the database constructor; the other two constructors leave it null, and every
     * data-access method uses it directly.
     */
    private SQLiteDatabase database;
    private Long id;
    private Long idcategory;
    private String strlocation;
    private String strdesciption;
    private String strrecommended;
    private String strimmediate;
    /**
     * Primitive floats, so they default to 0.0 and can never be null. A float keeps about seven
     * significant digits, so 101.686855 is held only to about five decimal places.
     */
    private float dblat;
    private float dblng;
    private String straddress;
    private String stremail;
    private String strphone;
    private Long intlocationtype;
    private Long idlocation;
    private String strcreateby;
    private Long idhazardcategory;
    private String ResponsibleParties;

    public Long getID() {
        return id;
    }

    public void setID(Long value){
        this.id = value;
    }

    public Long getIDCATEGORY() {
        return idcategory;
    }

    public void setIDCATEGORY(Long value){
        this.idcategory = value;
    }

    public String getSTRLOCATION() {
        return strlocation;
    }

    public void setSTRLOCATION(String value){
        this.strlocation = value;
    }

    public String getSTRDESCIPTION() {
        return strdesciption;
    }

    public void setSTRDESCIPTION(String value){
        this.strdesciption = value;
    }

    public String getSTRRECOMMENDED() {
        return strrecommended;
    }

    public void setSTRRECOMMENDED(String value){
        this.strrecommended = value;
    }

    public String getSTRIMMEDIATE() {
        return strimmediate;
    }

    public void setSTRIMMEDIATE(String value){
        this.strimmediate = value;
    }

    public float getDBLAT() {
        return dblat;
    }

    public void setDBLAT(float value){
        this.dblat = value;
    }

    public float getDBLNG() {
        return dblng;
    }

    public void setDBLNG(float value){
        this.dblng = value;
    }

    public String getSTRADDRESS() {
        return straddress;
    }

    public void setSTRADDRESS(String value){
        this.straddress = value;
    }

    public String getSTREMAIL() {
        return stremail;
    }

    public void setSTREMAIL(String value){
        this.stremail = value;
    }

    public String getSTRPHONE() {
        return strphone;
    }

    public void setSTRPHONE(String value){
        this.strphone = value;
    }

    public Long getINTLOCATIONTYPE() {
        return intlocationtype;
    }

    public void setINTLOCATIONTYPE(Long value){
        this.intlocationtype = value;
    }

    public Long getIDLOCATION() {
        return idlocation;
    }

    public void setIDLOCATION(Long value){
        this.idlocation = value;
    }

    public String getSTRCREATEBY() {
        return strcreateby;
    }

    public void setSTRCREATEBY(String value){
        this.strcreateby = value;
    }


    /**
     * Takes a primitive long, so the field can be null only when it was never set or when a Parcel
     * carried null.
     */
    public void setidhazardcategory(long value) {
        this.idhazardcategory = value;
    }

    public void setResponsibleParties(String value) {
        this.ResponsibleParties = value;
    }

    /**
     * Returns a boxed Long, so insert and update write NULL for a record whose value was never
     * set.
     */
    public Long getidhazardcategory() {
        return idhazardcategory;
    }

    public String getResponsibleParties() {
        return ResponsibleParties;
    }

    @Override
    public String toString(){
        return "";
    }

    /**
     * The only constructor that supplies a database; records meant to run queries must come from
     * here or from the find methods.
     */
    public TblHSSEPost(SQLiteDatabase database) {
        this.database = database;
    }

    public TblHSSEPost() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the floats at positions
     * seven and eight, so changing one side alone shifts every later field. readValue and
     * readString give back null where null was written.
     */
    public TblHSSEPost(Parcel in){
        this.id        = (Long) in.readValue(Long.class.getClassLoader());
        this.idcategory        = (Long) in.readValue(Long.class.getClassLoader());
        this.strlocation        = in.readString();
        this.strdesciption        = in.readString();
        this.strrecommended        = in.readString();
        this.strimmediate        = in.readString();
        this.dblat        = in.readFloat();
        this.dblng        = in.readFloat();
        this.straddress        = in.readString();
        this.stremail        = in.readString();
        this.strphone        = in.readString();
        this.intlocationtype        = (Long) in.readValue(Long.class.getClassLoader());
        this.idlocation        = (Long) in.readValue(Long.class.getClassLoader());
        this.strcreateby        = in.readString();
        this.idhazardcategory        = (Long) in.readValue(Long.class.getClassLoader());
        this.ResponsibleParties        = in.readString();
    }

    @Override
    public int describeContents (){
        // 0 says the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Long fields go through writeValue, which records a type tag so that null comes
        // back as null. The two floats use writeFloat because they cannot be null.
        dest.writeValue(this.id);
        dest.writeValue(this.idcategory);
        dest.writeString(this.strlocation);
        dest.writeString(this.strdesciption);
        dest.writeString(this.strrecommended);
        dest.writeString(this.strimmediate);
        dest.writeFloat(this.dblat);
        dest.writeFloat(this.dblng);
        dest.writeString(this.straddress);
        dest.writeString(this.stremail);
        dest.writeString(this.strphone);
        dest.writeValue(this.intlocationtype);
        dest.writeValue(this.idlocation);
        dest.writeString(this.strcreateby);
        dest.writeValue(this.idhazardcategory);
        dest.writeString(this.ResponsibleParties);
    }

    /**
     * Lets the Android framework rebuild records, or typed arrays of them, from a Parcel; the
     * rebuilt records have no database.
     */
    public static final Parcelable.Creator<TblHSSEPost> CREATOR = new Parcelable.Creator<TblHSSEPost>() {

        @Override
        public TblHSSEPost createFromParcel(Parcel source) {
            return new TblHSSEPost(source);
        }

        @Override
        public TblHSSEPost[] newArray(int size) {
            return new TblHSSEPost[size];
        }

    };

    //CREATE
    public TblHSSEPost insertTblHSSEPost(TblHSSEPost tblhssepost) {
        // Omits id so SQLite assigns the key, then stores the key returned by insert on the
        // argument and returns that same object. insert returns -1 when no row is added, and that
        // -1 becomes the id.
        ContentValues values = new ContentValues();
        values.put("idcategory", tblhssepost.getIDCATEGORY());
        values.put("strlocation", tblhssepost.getSTRLOCATION());
        values.put("strdesciption", tblhssepost.getSTRDESCIPTION());
        values.put("strrecommended", tblhssepost.getSTRRECOMMENDED());
        values.put("strimmediate", tblhssepost.getSTRIMMEDIATE());
        // Unset values here are written as 0.0, not NULL, because the getters return primitives.
        values.put("dblat", tblhssepost.getDBLAT());
        values.put("dblng", tblhssepost.getDBLNG());
        values.put("straddress", tblhssepost.getSTRADDRESS());
        values.put("stremail", tblhssepost.getSTREMAIL());
        values.put("strphone", tblhssepost.getSTRPHONE());
        values.put("intlocationtype", tblhssepost.getINTLOCATIONTYPE());
        values.put("idlocation", tblhssepost.getIDLOCATION());
        values.put("strcreateby", tblhssepost.getSTRCREATEBY());
        values.put("idhazardcategory", tblhssepost.getidhazardcategory());
        values.put("ResponsibleParties", tblhssepost.getResponsibleParties());

        long insertId = database.insert("tblhssepost", null, values);
        tblhssepost.setID(insertId);
        return tblhssepost;
    }

    //UPDATE
    public int updateTblHSSEPost(TblHSSEPost tblhssepost) {
        ContentValues values = new ContentValues();
        // Puts id back with its current value, so the row keeps its key.
        values.put("id", tblhssepost.getID());
        values.put("idcategory", tblhssepost.getIDCATEGORY());
        values.put("strlocation", tblhssepost.getSTRLOCATION());
        values.put("strdesciption", tblhssepost.getSTRDESCIPTION());
        values.put("strrecommended", tblhssepost.getSTRRECOMMENDED());
        values.put("strimmediate", tblhssepost.getSTRIMMEDIATE());
        values.put("dblat", tblhssepost.getDBLAT());
        values.put("dblng", tblhssepost.getDBLNG());
        values.put("straddress", tblhssepost.getSTRADDRESS());
        values.put("stremail", tblhssepost.getSTREMAIL());
        values.put("strphone", tblhssepost.getSTRPHONE());
        values.put("intlocationtype", tblhssepost.getINTLOCATIONTYPE());
        values.put("idlocation", tblhssepost.getIDLOCATION());
        values.put("strcreateby", tblhssepost.getSTRCREATEBY());
        values.put("idhazardcategory", tblhssepost.getidhazardcategory());
        values.put("ResponsibleParties", tblhssepost.getResponsibleParties());

        // The key is concatenated into the clause. With a null id the clause reads id=null, which
        // SQL matches against no row, so the returned count of changed rows is 0.
        String where = "id=" + tblhssepost.getID();
        int result = database.update("tblhssepost", values, where, null);
        return result;
    }

    //DELETE
    public boolean deleteTblHSSEPost(TblHSSEPost tblhssepost) {
        String where = "id=" + tblhssepost.getID();
        int result = database.delete("tblhssepost", where, null);
        // True only when exactly one row was deleted; a missing row gives false.
        return (result == 1);
    }

    //Select one record
    public TblHSSEPost findTblHSSEPost(String where) {
        TblHSSEPost tblhssepost;

        // where is handed to SQLite unaltered as the selection, with no bound arguments; null
        // selects every row of the table.
        Cursor cursor = database.query("tblhssepost", tblhssepost_cols, where, null, null, null, null);

        // Only the first row is read even when several match; an empty result returns null, so
        // callers must check for it.
        if (cursor.getCount() > 0) {
            tblhssepost = new TblHSSEPost(database);
            cursor.moveToFirst();
            tblhssepost.setID(cursor.getLong(cursor.getColumnIndex("id")));
            // getLong and getFloat return primitives, so every numeric field of a found record is
            // non-null, whatever the column holds.
            tblhssepost.setIDCATEGORY(cursor.getLong(cursor.getColumnIndex("idcategory")));
            tblhssepost.setSTRLOCATION(cursor.getString(cursor.getColumnIndex("strlocation")));
            tblhssepost.setSTRDESCIPTION(cursor.getString(cursor.getColumnIndex("strdesciption")));
            tblhssepost.setSTRRECOMMENDED(cursor.getString(cursor.getColumnIndex("strrecommended")));
            tblhssepost.setSTRIMMEDIATE(cursor.getString(cursor.getColumnIndex("strimmediate")));
            tblhssepost.setDBLAT(cursor.getFloat(cursor.getColumnIndex("dblat")));
            tblhssepost.setDBLNG(cursor.getFloat(cursor.getColumnIndex("dblng")));
            tblhssepost.setSTRADDRESS(cursor.getString(cursor.getColumnIndex("straddress")));
            tblhssepost.setSTREMAIL(cursor.getString(cursor.getColumnIndex("stremail")));
            tblhssepost.setSTRPHONE(cursor.getString(cursor.getColumnIndex("strphone")));
            tblhssepost.setINTLOCATIONTYPE(cursor.getLong(cursor.getColumnIndex("intlocationtype")));
            tblhssepost.setIDLOCATION(cursor.getLong(cursor.getColumnIndex("idlocation")));
            tblhssepost.setSTRCREATEBY(cursor.getString(cursor.getColumnIndex("strcreateby")));
            tblhssepost.setidhazardcategory(cursor.getLong(cursor.getColumnIndex("idhazardcategory")));
            tblhssepost.setResponsibleParties(cursor.getString(cursor.getColumnIndex("ResponsibleParties")));

        } else {
            tblhssepost = null;
        }
        cursor.close();

        return tblhssepost;

    }

    //Select all record
    public List<TblHSSEPost> findAllTblHSSEPost(String where) {
        // Returns one record per matching row, in cursor order, each carrying this database; no
        // match gives an empty list, never null.
        List<TblHSSEPost> tblhsseposts = new ArrayList<TblHSSEPost>();

        Cursor cursor = database.query("tblhssepost", tblhssepost_cols, where, null, null, null, null);

        int count = cursor.getCount();

        if (count > 0) {
            // A new cursor sits before the first row, so moveToNext reaches it on the first pass
            // and returns false after the last, which ends the loop.
            while (cursor.moveToNext() ) {
                TblHSSEPost tblhssepost = new TblHSSEPost(database);
                tblhssepost.setID(cursor.getLong(cursor.getColumnIndex("id")));
                tblhssepost.setIDCATEGORY(cursor.getLong(cursor.getColumnIndex("idcategory")));
                tblhssepost.setSTRLOCATION(cursor.getString(cursor.getColumnIndex("strlocation")));
                tblhssepost.setSTRDESCIPTION(cursor.getString(cursor.getColumnIndex("strdesciption")));
                tblhssepost.setSTRRECOMMENDED(cursor.getString(cursor.getColumnIndex("strrecommended")));
                tblhssepost.setSTRIMMEDIATE(cursor.getString(cursor.getColumnIndex("strimmediate")));
                tblhssepost.setDBLAT(cursor.getFloat(cursor.getColumnIndex("dblat")));
                tblhssepost.setDBLNG(cursor.getFloat(cursor.getColumnIndex("dblng")));
                tblhssepost.setSTRADDRESS(cursor.getString(cursor.getColumnIndex("straddress")));
                tblhssepost.setSTREMAIL(cursor.getString(cursor.getColumnIndex("stremail")));
                tblhssepost.setSTRPHONE(cursor.getString(cursor.getColumnIndex("strphone")));
                tblhssepost.setINTLOCATIONTYPE(cursor.getLong(cursor.getColumnIndex("intlocationtype")));
                tblhssepost.setIDLOCATION(cursor.getLong(cursor.getColumnIndex("idlocation")));
                tblhssepost.setSTRCREATEBY(cursor.getString(cursor.getColumnIndex("strcreateby")));
                tblhssepost.setidhazardcategory(cursor.getLong(cursor.getColumnIndex("idhazardcategory")));
                tblhssepost.setResponsibleParties(cursor.getString(cursor.getColumnIndex("ResponsibleParties")));

                tblhsseposts.add(tblhssepost);
            }
        }
        // Closed once all rows are read; the returned records keep their own field values and do
        // not need the cursor.
        cursor.close();

        return tblhsseposts;

    }
}
