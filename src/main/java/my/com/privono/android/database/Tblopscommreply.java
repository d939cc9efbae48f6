/*
 * Maps one row of the tblopscommreply table to an object and also runs that table's insert,
 * update, delete and query calls through the SQLiteDatabase held by the instance. Field values
 * move between three forms: ContentValues for writes, Cursor columns for reads, and a Parcel for
 * passing an instance between Android components. An instance that runs queries must come from the
 * database constructor, and the rows it returns carry the same database; an instance rebuilt from
 * a Parcel has none. The Parcel writer and reader must keep the same field order, since values are
 * read back by position, not by name.
 */
package my.com.privono.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Tblopscommreply implements Parcelable {

	/**
	 * Column list for both query methods; it names all sixteen attributes, and reads look each
	 * column up by name, so this order need not follow the field order.
	 */
	private static final String[] tblopscommreply_cols = { "id", "dtcreatedate", "dtlastupdate", "idopscomm", "intpost", "intreplystatus", "intsource", "strtitle", "strdescription", "strcustomername", "strcontactno", "strcontactemail", "strcreateby", "strlastupdateby", "stravatar", "strname" };
	/**
	 * Set only by the database constructor and null in instances made from a Parcel, so insert,
	 * update, delete and find calls need an instance built with a database.
	 */
	private SQLiteDatabase database;

	// Attributes
	private String id;
	private String dtcreatedate;
	private String dtlastupdate;
	private String idopscomm;
	/**
	 * Boxed so a row can be built without these numbers set; the parcel keeps a null.
	 */
	private Long intpost;
	private Long intreplystatus;
	private Long intsource;
	private String strtitle;
	private String strdescription;
	private String strcustomername;
	private String strcontactno;
	private String strcontactemail;
	private String strcreateby;
	private String strlastupdateby;
	private String stravatar;
	private String strname;

	public String getID() {
		return this.id;
	}
	public void setID(String id) {
		this.id = id;
	}

	public String getDTCREATEDATE() {
		return this.dtcreatedate;
	}
	public void setDTCREATEDATE(String dtcreatedate) {
		this.dtcreatedate = dtcreatedate;
	}

	public String getDTLASTUPDATE() {
		return this.dtlastupdate;
	}
	public void setDTLASTUPDATE(String dtlastupdate) {
		this.dtlastupdate = dtlastupdate;
	}

	public String getIDOPSCOMM() {
		return this.idopscomm;
	}
	public void setIDOPSCOMM(String idopscomm) {
		this.idopscomm = idopscomm;
	}

	public Long getINTPOST() {
		return this.intpost;
	}
	public void setINTPOST(Long intpost) {
		this.intpost = intpost;
	}

	public Long getINTREPLYSTATUS() {
		return this.intreplystatus;
	}
	public void setINTREPLYSTATUS(Long intreplystatus) {
		this.intreplystatus = intreplystatus;
	}

	public Long getINTSOURCE() {
		return this.intsource;
	}
	public void setINTSOURCE(Long intsource) {
		this.intsource = intsource;
	}

	public String getSTRTITLE() {
		return this.strtitle;
	}
	public void setSTRTITLE(String strtitle) {
		this.strtitle = strtitle;
	}

	public String getSTRDESCRIPTION() {
		return this.strdescription;
	}
	public void setSTRDESCRIPTION(String strdescription) {
		this.strdescription = strdescription;
	}

	public String getSTRCUSTOMERNAME() {
		return this.strcustomername;
	}
	public void setSTRCUSTOMERNAME(String strcustomername) {
		this.strcustomername = strcustomername;
	}

	public String getSTRCONTACTNO() {
		return this.strcontactno;
	}
	public void setSTRCONTACTNO(String strcontactno) {
		this.strcontactno = strcontactno;
	}

	public String getSTRCONTACTEMAIL() {
		return this.strcontactemail;
	}
	public void setSTRCONTACTEMAIL(String strcontactemail) {
		this.strcontactemail = strcontactemail;
	}

	public String getSTRCREATEBY() {
		return this.strcreateby;
	}
	public void setSTRCREATEBY(String strcreateby) {
		this.strcreateby = strcreateby;
	}

	public String getSTRLASTUPDATEBY() {
		return this.strlastupdateby;
	}
	public void setSTRLASTUPDATEBY(String strlastupdateby) {
		this.strlastupdateby = strlastupdateby;
	}

	public String getSTRAVATAR() {
		return this.stravatar;
	}
	public void setSTRAVATAR(String stravatar) {
		this.stravatar = stravatar;
	}

	public String getSTRNAME() {
		return this.strname;
	}
	public void setSTRNAME(String strname) {
		this.strname = strname;
	}

	public String toString() {
		return "";
	}

	/**
	 * Builds an empty row bound to the database; it serves both as the handle for running queries
	 * and as each row the find methods return.
	 */
	public Tblopscommreply(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: four strings, three boxed
	 * longs, then nine strings. Changing either side alone shifts every later field. The database
	 * field stays null here.
	 */
	public Tblopscommreply(Parcel in) {
		id = in.readString();
		dtcreatedate = in.readString();
		dtlastupdate = in.readString();
		idopscomm = in.readString();
		// Parcelled as values, so a value that was null before parcelling comes back null.
		intpost = (Long) in.readValue(Long.class.getClassLoader());
		intreplystatus = (Long) in.readValue(Long.class.getClassLoader());
		intsource = (Long) in.readValue(Long.class.getClassLoader());
		strtitle = in.readString();
		strdescription = in.readString();
		strcustomername = in.readString();
		strcontactno = in.readString();
		strcontactemail = in.readString();
		strcreateby = in.readString();
		strlastupdateby = in.readString();
		stravatar = in.readString();
		strname = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with the Parcel constructor; a field added here must be
		// read at the same position there.
		dest.writeString(id);
		dest.writeString(dtcreatedate);
		dest.writeString(dtlastupdate);
		dest.writeString(idopscomm);
		dest.writeValue(intpost);
		dest.writeValue(intreplystatus);
		dest.writeValue(intsource);
		dest.writeString(strtitle);
		dest.writeString(strdescription);
		dest.writeString(strcustomername);
		dest.writeString(strcontactno);
		dest.writeString(strcontactemail);
		dest.writeString(strcreateby);
		dest.writeString(strlastupdateby);
		dest.writeString(stravatar);
		dest.writeString(strname);
	}

	/**
	 * Used by Android to rebuild instances from a Parcel; each is built through the Parcel
	 * constructor and so has no database.
	 */
	public static final Parcelable.Creator<Tblopscommreply> CREATOR = new Parcelable.Creator<Tblopscommreply>() {
		public Tblopscommreply createFromParcel(Parcel in) {
			return new Tblopscommreply(in);
		}

		public Tblopscommreply[] newArray(int size) {
			return new Tblopscommreply[size];
		}
	};

	// Insert
	public Tblopscommreply insertTblopscommreply(Tblopscommreply tblopscommreply) {
		// Every column is put, null values included, so unset fields are stored as NULL rather
		// than left to column defaults. The argument is the row to store; this instance only
		// supplies the database.
		ContentValues values = new ContentValues();
		values.put("id", tblopscommreply.getID());
		values.put("dtcreatedate", tblopscommreply.getDTCREATEDATE());
		values.put("dtlastupdate", tblopscommreply.getDTLASTUPDATE());
		values.put("idopscomm", tblopscommreply.getIDOPSCOMM());
		values.put("intpost", tblopscommreply.getINTPOST());
		values.put("intreplystatus", tblopscommreply.getINTREPLYSTATUS());
		values.put("intsource", tblopscommreply.getINTSOURCE());
		values.put("strtitle", tblopscommreply.getSTRTITLE());
		values.put("strdescription", tblopscommreply.getSTRDESCRIPTION());
		values.put("strcustomername", tblopscommreply.getSTRCUSTOMERNAME());
		values.put("strcontactno", tblopscommreply.getSTRCONTACTNO());
		values.put("strcontactemail", tblopscommreply.getSTRCONTACTEMAIL());
		values.put("strcreateby", tblopscommreply.getSTRCREATEBY());
		values.put("strlastupdateby", tblopscommreply.getSTRLASTUPDATEBY());
		values.put("stravatar", tblopscommreply.getSTRAVATAR());
		values.put("strname", tblopscommreply.getSTRNAME());
		// The null column hack means an entirely empty ContentValues would make the insert fail
		// instead of adding an empty row. A failed insert (for example a duplicate id) returns null.
		if (database.insert("tblopscommreply", null, values) == -1) {
			return null;
		}
		// On success the same object passed in is returned, not a row read back from the table.
		return tblopscommreply;
	}

	// Update	
	public int updateTblopscommreply(Tblopscommreply tblopscommreply) {
		// Writes all sixteen columns, id included, so any field left null on the argument
		// overwrites the stored value with NULL.
		ContentValues values = new ContentValues();
		values.put("id", tblopscommreply.getID());
		values.put("dtcreatedate", tblopscommreply.getDTCREATEDATE());
		values.put("dtlastupdate", tblopscommreply.getDTLASTUPDATE());
		values.put("idopscomm", tblopscommreply.getIDOPSCOMM());
		values.put("intpost", tblopscommreply.getINTPOST());
		values.put("intreplystatus", tblopscommreply.getINTREPLYSTATUS());
		values.put("intsource", tblopscommreply.getINTSOURCE());
		values.put("strtitle", tblopscommreply.getSTRTITLE());
		values.put("strdescription", tblopscommreply.getSTRDESCRIPTION());
		values.put("strcustomername", tblopscommreply.getSTRCUSTOMERNAME());
		values.put("strcontactno", tblopscommreply.getSTRCONTACTNO());
		values.put("strcontactemail", tblopscommreply.getSTRCONTACTEMAIL());
		values.put("strcreateby", tblopscommreply.getSTRCREATEBY());
		values.put("strlastupdateby", tblopscommreply.getSTRLASTUPDATEBY());
		values.put("stravatar", tblopscommreply.getSTRAVATAR());
		values.put("strname", tblopscommreply.getSTRNAME());
		String where = "id=?";
		// The row is matched by the argument's own id, so this call cannot change a row's id.
		// String.valueOf turns a null id into the text "null". The result is the count of rows
		// changed, 0 when no row has that id.
		int result = database.update("tblopscommreply", values, where, new String[] { String.valueOf(tblopscommreply.getID()) });
		return result;
	}

	// Delete	
	public boolean deleteTblopscommreply(Tblopscommreply tblopscommreply) {
		String where = "id=?";
		int result = database.delete("tblopscommreply", where, new String[] { String.valueOf(tblopscommreply.getID()) });
		// True only when exactly one row was removed; for example an id held by two rows deletes
		// both and returns false, and an unknown id also returns false.
		return (result == 1 ? true : false);
	}

	// Read
	public Tblopscommreply findTblopscommreply(String where) {
		// The where text is passed as raw SQL with no bound arguments, so any values in it must
		// already be quoted by the caller; a null where selects every row. Only the first row of
		// the result is used, and null is returned when nothing matches.
		Tblopscommreply tblopscommreply = null;
		Cursor cursor = database.query("tblopscommreply", tblopscommreply_cols, where, null, null, null, null);
		int counter = cursor.getCount();
		if (counter > 0) {
			// The result shares this instance's database, so it can itself run the write methods.
			tblopscommreply = new Tblopscommreply(database);
			cursor.moveToFirst();			
			tblopscommreply.setID(cursor.getString(cursor.getColumnIndex("id")));
			tblopscommreply.setDTCREATEDATE(cursor.getString(cursor.getColumnIndex("dtcreatedate")));
			tblopscommreply.setDTLASTUPDATE(cursor.getString(cursor.getColumnIndex("dtlastupdate")));
			tblopscommreply.setIDOPSCOMM(cursor.getString(cursor.getColumnIndex("idopscomm")));
			tblopscommreply.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));
			tblopscommreply.setINTREPLYSTATUS(cursor.getLong(cursor.getColumnIndex("intreplystatus")));
			tblopscommreply.setINTSOURCE(cursor.getLong(cursor.getColumnIndex("intsource")));
			tblopscommreply.setSTRTITLE(cursor.getString(cursor.getColumnIndex("strtitle")));
			tblopscommreply.setSTRDESCRIPTION(cursor.getString(cursor.getColumnIndex("strdescription")));
			tblopscommreply.setSTRCUSTOMERNAME(cursor.getString(cursor.getColumnIndex("strcustomername")));
			tblopscommreply.setSTRCONTACTNO(cursor.getString(cursor.getColumnIndex("strcontactno")));
			tblopscommreply.setSTRCONTACTEMAIL(cursor.getString(cursor.getColumnIndex("strcontactemail")));
			tblopscommreply.setSTRCREATEBY(cursor.getString(cursor.getColumnIndex("strcreateby")));
			tblopscommreply.setSTRLASTUPDATEBY(cursor.getString(cursor.getColumnIndex("strlastupdateby")));
			tblopscommreply.setSTRAVATAR(cursor.getString(cursor.getColumnIndex("stravatar")));
			tblopscommreply.setSTRNAME(cursor.getString(cursor.getColumnIndex("strname")));
		}
		// The cursor is closed before returning on both paths; the returned object holds only the
		// values read from it.
		cursor.close();
		return tblopscommreply;
	}

	public List<Tblopscommreply> findAllTblopscommreply(String where) {
		// Unlike the single-row find, an empty result gives an empty list, never null.
		List<Tblopscommreply> tblopscommreplys = new ArrayList<Tblopscommreply>();
		
		Cursor cursor = database.query("tblopscommreply", tblopscommreply_cols, where, null, null, null, null);
		int counter = cursor.getCount();
		if (counter > 0) {
			// A new cursor is positioned before the first row, so moveToNext visits every row
			// starting with the first; the count check only skips the loop when there are none.
			while (cursor.moveToNext()){
				Tblopscommreply tblopscommreply = new Tblopscommreply(database);
				tblopscommreply.setID(cursor.getString(cursor.getColumnIndex("id")));
				tblopscommreply.setDTCREATEDATE(cursor.getString(cursor.getColumnIndex("dtcreatedate")));
				tblopscommreply.setDTLASTUPDATE(cursor.getString(cursor.getColumnIndex("dtlastupdate")));
				tblopscommreply.setIDOPSCOMM(cursor.getString(cursor.getColumnIndex("idopscomm")));
				tblopscommreply.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));
				tblopscommreply.setINTREPLYSTATUS(cursor.getLong(cursor.getColumnIndex("intreplystatus")));
				tblopscommreply.setINTSOURCE(cursor.getLong(cursor.getColumnIndex("intsource")));
				tblopscommreply.setSTRTITLE(cursor.getString(cursor.getColumnIndex("strtitle")));
				tblopscommreply.setSTRDESCRIPTION(cursor.getString(cursor.getColumnIndex("strdescription")));
				tblopscommreply.setSTRCUSTOMERNAME(cursor.getString(cursor.getColumnIndex("strcustomername")));
				tblopscommreply.setSTRCONTACTNO(cursor.getString(cursor.getColumnIndex("strcontactno")));
				tblopscommreply.setSTRCONTACTEMAIL(cursor.getString(cursor.getColumnIndex("strcontactemail")));
				tblopscommreply.setSTRCREATEBY(cursor.getString(cursor.getColumnIndex("strcreateby")));
				tblopscommreply.setSTRLASTUPDATEBY(cursor.getString(cursor.getColumnIndex("strlastupdateby")));
				tblopscommreply.setSTRAVATAR(cursor.getString(cursor.getColumnIndex("stravatar")));
				tblopscommreply.setSTRNAME(cursor.getString(cursor.getColumnIndex("strname")));
				tblopscommreplys.add(tblopscommreply);
			}
		}
		cursor.close();
		return tblopscommreplys;
	}


}
