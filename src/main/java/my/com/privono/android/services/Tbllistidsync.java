/*
 * Maps rows of the tbllistidsync table, a numeric id and a post key string, to objects that can
 * also be passed in a Parcel. An instance built with a SQLiteDatabase acts as the data-access
 * object: insert, update, delete and the find methods all run on that database. Found rows come
 * back as new instances without a database. Table and column names come from OpenHelper.
 */
package my.com.privono.android.services;

import static my.com.privono.android.services.OpenHelper.TABLE_TBLLISTIDSYNC;
import static my.com.privono.android.services.OpenHelper.TBLLISTIDSYNC_ID;
import static my.com.privono.android.services.OpenHelper.TBLLISTIDSYNC_IDPOSTKEY;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Tbllistidsync implements Parcelable {

	private Long id;
	private String idpostkey;
	private SQLiteDatabase database;

	/**
	 * Column list used by both find methods when querying.
	 */
	private static final String[] tbllistidsync_cols = { TBLLISTIDSYNC_ID,
			TBLLISTIDSYNC_IDPOSTKEY };

	public Long getID() {
		return id;
	}

	public void setID(Long id) {
		this.id = id;
	}
	
	public String getIDPOSTKEY() {
		return idpostkey;
	}

	public void setIDPOSTKEY(String idpostkey) {
		this.idpostkey = idpostkey;
	}

	@Override
	public String toString() {
		return "";
	}

	/**
	 * Only this constructor sets database, so objects built by the other constructors cannot run
	 * the data-access methods.
	 */
	public Tbllistidsync(SQLiteDatabase db) {
		this.database = db;
	}

	public Tbllistidsync() {

	}

	/**
	 * Reads the fields in the same order writeToParcel writes them: id, then key.
	 */
	public Tbllistidsync(Parcel source) {
		/*
		 * Reconstruct from the Parcel
		 */
		id = source.readLong();
		idpostkey = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong unboxes id, so id must be set before the object is parceled.
		dest.writeLong(id);
		dest.writeString(idpostkey);
	}

	public static final Parcelable.Creator<Tbllistidsync> CREATOR = new Parcelable.Creator<Tbllistidsync>() {
		@Override
		public Tbllistidsync createFromParcel(Parcel source) {
			return new Tbllistidsync(source);
		}

		@Override
		public Tbllistidsync[] newArray(int size) {
			return new Tbllistidsync[size];
		}
	};

	public Tbllistidsync insertTbllistidsync(Tbllistidsync tbllistidsync) {

		ContentValues values = new ContentValues();
		values.put(TBLLISTIDSYNC_ID, tbllistidsync.getID());
		values.put(TBLLISTIDSYNC_IDPOSTKEY, tbllistidsync.getIDPOSTKEY());

		// insert returns the new row ID, or -1 on failure, and that value replaces the object's
		// id.
		long insertId = database
				.insert(TABLE_TBLLISTIDSYNC, null, values);
		tbllistidsync.setID(insertId);
		return tbllistidsync;

	}

	public int updateTbllistidsync(Tbllistidsync tbllistidsync) {

		ContentValues values = new ContentValues();
		values.put(TBLLISTIDSYNC_ID, tbllistidsync.getID());
		values.put(TBLLISTIDSYNC_IDPOSTKEY, tbllistidsync.getIDPOSTKEY());

		// Matches rows by id alone, so the id is written back unchanged and only idpostkey
		// actually changes. The method returns the number of rows changed, which is 0 when no row
		// has that id.
		String where = OpenHelper.TBLLISTIDSYNC_ID + "="
				+ tbllistidsync.getID();
		int result = database.update(
				OpenHelper.TABLE_TBLLISTIDSYNC, values, where, null);
		return result;

	}

	public boolean deleteTbllistidsync(Tbllistidsync tbllistidsync) {

		String where = OpenHelper.TBLLISTIDSYNC_ID + "="
				+ tbllistidsync.getID();
		int result = database.delete(
				OpenHelper.TABLE_TBLLISTIDSYNC, where, null);
		// True only when exactly one row was removed; no matching row gives false.
		return result == 1;

	}

	/**
	 * where is passed straight in as the SQL selection. The method returns the first matching row,
	 * or null when none match.
	 */
	public Tbllistidsync findTbllistidsync(String where) {

		Cursor cursor = database.query(
				OpenHelper.TABLE_TBLLISTIDSYNC, tbllistidsync_cols,
				where, null, null, null, null);
		Tbllistidsync tbllistidsync = null;
		if (cursor.getCount() > 0) {

			tbllistidsync = new Tbllistidsync();
			cursor.moveToFirst();
			tbllistidsync.setID(cursor.getLong(cursor
					.getColumnIndex(OpenHelper.TBLLISTIDSYNC_ID)));
			tbllistidsync
					.setIDPOSTKEY(cursor.getString(cursor
							.getColumnIndex(OpenHelper.TBLLISTIDSYNC_IDPOSTKEY)));
		}
		return tbllistidsync;

	}

	public List<Tbllistidsync> findAllTbllistidsync(String where) {

		List<Tbllistidsync> tbllistidsyncs = new ArrayList<Tbllistidsync>();

		Cursor cursor = database
				.query(OpenHelper.TABLE_TBLLISTIDSYNC,
						tbllistidsync_cols, where, null, null, null, null);
		if (cursor.getCount() > 0) {

			// The cursor starts before the first row, so moveToNext reads every row from the first
			// one; an empty result gives an empty list, never null.
			while (cursor.moveToNext()) {
				Tbllistidsync tbllistidsync = new Tbllistidsync();
				tbllistidsync.setID(cursor.getLong(cursor
						.getColumnIndex(OpenHelper.TBLLISTIDSYNC_ID)));
				tbllistidsync
				.setIDPOSTKEY(cursor.getString(cursor
						.getColumnIndex(OpenHelper.TBLLISTIDSYNC_IDPOSTKEY)));
				
				tbllistidsyncs.add(tbllistidsync);

			}

		}
		return tbllistidsyncs;

	}

}
