/*
 * Maps rows of the SQLite table tblopscommasset, each holding an idopscomm text value,
 * strfilepath, strcomment and an intpost counter, to Tblopscommasset objects, and carries them as
 * Parcelables. As with Tblopscomm, an instance built with a SQLiteDatabase is the accessor that
 * runs insert, update, delete and the finders. Here the id is a Long produced by the database on
 * insert rather than supplied by the caller. Update and delete write that id straight into the
 * where text instead of binding it.
 */
package my.com.privono.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Tblopscommasset implements Parcelable { 
	
	/**
	 * The finders read each column by name, so this order does not need to match the Parcel order.
	 */
	private static final String[] tblopscommasset_cols = { "id", "idopscomm", "strfilepath", "strcomment", "intpost" };
	public static final Parcelable.Creator<Tblopscommasset> CREATOR = new Parcelable.Creator<Tblopscommasset>() {

		public Tblopscommasset createFromParcel(Parcel source){
			return new Tblopscommasset(source);
		}

		public Tblopscommasset[] newArray(int size){
			return new Tblopscommasset[size];
		}
	};

	/**
	 * Only the SQLiteDatabase constructor sets this handle, and it is not parcelled, so an
	 * instance rebuilt from a Parcel holds null here.
	 */
	private SQLiteDatabase database;

	/**
	 * Null until insertTblopscommasset stores the row id returned by the database.
	 */
	private Long id;
	private String idopscomm;
	private String strfilepath;
	private Long intpost;
	private String strcomment;	

	public Long getID(){
		return id;
	}

	public void setID(Long id){
		this.id = id;
	}

	public String getIDOPSCOMM(){
		return idopscomm;
	}

	public void setIDOPSCOMM(String idopscomm){
		this.idopscomm = idopscomm;
	}

	public String getSTRFILEPATH(){
		return strfilepath;
	}

	public void setSTRFILEPATH(String strfilepath){
		this.strfilepath = strfilepath;
	}

	public Long getINTPOST(){
		return intpost;
	}

	public void setINTPOST(Long intpost){
		this.intpost = intpost;
	}

	public String getSTRCOMMENT(){
		return strcomment;
	}

	public void setSTRCOMMENT(String strcomment){
		this.strcomment = strcomment;
	}

	public String toString() {
		return "";
	}

	/**
	 * Creates an accessor whose data fields stay null.
	 */
	public Tblopscommasset(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * id, idopscomm, strfilepath, intpost and strcomment travel through the Parcel; a null id or
	 * intpost comes back null.
	 */
	public Tblopscommasset(Parcel in) {
		// The read order is id, idopscomm, strfilepath, intpost, strcomment, which must match
		// writeToParcel and differs from the column array order.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.idopscomm = in.readString();
		this.strfilepath = in.readString();
		this.intpost = (Long) in.readValue(Long.class.getClassLoader());
		this.strcomment = in.readString();

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// id and intpost are written as values, so an asset that has not been inserted yet (id
		// still null) or has a null intpost keeps its null.
		dest.writeValue(id);
		dest.writeString(idopscomm);
		dest.writeString(strfilepath);
		dest.writeValue(intpost);
		dest.writeString(strcomment);
	}

	/**
	 * id is left out of the values, so SQLite assigns it. The value database.insert returns, the
	 * new row id or -1 on failure, is stored on the passed object, and that same object is
	 * returned.
	 */
	public Tblopscommasset insertTblopscommasset(Tblopscommasset tblopscommasset) {
		ContentValues values = new ContentValues();
		values.put("idopscomm", tblopscommasset.getIDOPSCOMM());
		values.put("strfilepath", tblopscommasset.getSTRFILEPATH());
		values.put("strcomment", tblopscommasset.getSTRCOMMENT());
		values.put("intpost", tblopscommasset.getINTPOST());
		long insertId = database.insert("tblopscommasset", null, values);
		tblopscommasset.setID(insertId);
		return tblopscommasset;
	}

	/**
	 * The id column is never rewritten, so the row keeps its key. The where clause is built as
	 * text, so an id of 42 gives id=42. The method returns the number of rows changed.
	 */
	public int updateTblopscommasset(Tblopscommasset tblopscommasset) {
		ContentValues values = new ContentValues();
		values.put("idopscomm", tblopscommasset.getIDOPSCOMM());
		values.put("strfilepath", tblopscommasset.getSTRFILEPATH());
		values.put("strcomment", tblopscommasset.getSTRCOMMENT());
		values.put("intpost", tblopscommasset.getINTPOST());
		String where = "id=" + tblopscommasset.getID();
		int result = database.update("tblopscommasset", values, where, null);
		return result;
	}

	/**
	 * Returns true only when exactly one row was deleted.
	 */
	public boolean deleteTblopscommasset(Tblopscommasset tblopscommasset) {
		String where = "id=" + tblopscommasset.getID();
		int result = database.delete("tblopscommasset", where, null);
		return (result == 1);
	}

	/**
	 * This returns the first matching row, or null when there is none. The where clause is raw
	 * SQL, and null selects all rows.
	 */
	public Tblopscommasset findTblopscommasset(String where) {
		// No selection arguments are passed, so any values in where must be written into the SQL
		// text itself.
		Cursor cursor = database.query("tblopscommasset", tblopscommasset_cols, where, null, null, null, null);
		Tblopscommasset tblopscommasset;
        if (cursor.getCount() > 0) {
            tblopscommasset = new Tblopscommasset(database);
            cursor.moveToFirst();
            // The database id is read back as a long and boxed, so a found asset always has a
            // non-null id.
            tblopscommasset.setID(cursor.getLong(cursor.getColumnIndex("id")));
            tblopscommasset.setIDOPSCOMM(cursor.getString(cursor.getColumnIndex("idopscomm")));
            tblopscommasset.setSTRFILEPATH(cursor.getString(cursor.getColumnIndex("strfilepath")));
            tblopscommasset.setSTRCOMMENT(cursor.getString(cursor.getColumnIndex("strcomment")));
            tblopscommasset.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));
        } else {
        	tblopscommasset = null;
        }
        cursor.close();
        return tblopscommasset;
	}

	/**
	 * Returns an empty list, never null, when nothing matches. Each row becomes a new object
	 * sharing this accessor's database.
	 */
	public List<Tblopscommasset> findAllTblopscommasset(String where) {
		List<Tblopscommasset> tblopscommassets = new ArrayList<Tblopscommasset>();
        Cursor cursor = database.query("tblopscommasset", tblopscommasset_cols, where, null, null, null, null);
        if (cursor.getCount() > 0) {
            // The first moveToNext moves from before the first row onto it, so no row is skipped.
            while (cursor.moveToNext()) {
                Tblopscommasset tblopscommasset = new Tblopscommasset(database);
                tblopscommasset.setID(cursor.getLong(cursor.getColumnIndex("id")));
                tblopscommasset.setIDOPSCOMM(cursor.getString(cursor.getColumnIndex("idopscomm")));
                tblopscommasset.setSTRFILEPATH(cursor.getString(cursor.getColumnIndex("strfilepath")));
                tblopscommasset.setSTRCOMMENT(cursor.getString(cursor.getColumnIndex("strcomment")));
                tblopscommasset.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));
              tblopscommassets.add(tblopscommasset);
            }
            cursor.close();
            return tblopscommassets;
        } else {
            cursor.close();
            return tblopscommassets;
        }
	}	
}
