/*
 * Maps each row of the SQLite table tblopscomm to a Tblopscomm object and back, and carries the
 * same fields between components as a Parcelable. An instance built with a SQLiteDatabase acts as
 * the accessor. Its insert, update and delete methods take their column values from the object
 * passed in, while the find methods build new objects from cursor rows. All of these run against
 * the accessor's own database handle. Parcel reads are positional, so the Parcel constructor and
 * writeToParcel must keep exactly the same field order.
 */
package my.com.privono.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Tblopscomm implements Parcelable { 
	
	/**
	 * Projection passed to both find methods. The cursor readers look up every column by name with
	 * getColumnIndex, so a column read below but absent here would give index -1. The order of
	 * names here does not affect which value goes to which field.
	 */
	private static final String[] tblopscomm_cols = { "id", "declat", "declng", "dtcreatedate", "dtlastupdate", "intpost", "intsource", "intstatus", "strallowaccess", "idcategory", "strtitle", "strdescription", "strcustomername", "strcontractno", "strcontractemail", "strcreateby", "strlastupdateby", "stravatar", "strname", "strname", "strcategory" };

	/**
	 * Android uses this creator to rebuild objects from a Parcel, and each call is handed to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<Tblopscomm> CREATOR = new Parcelable.Creator<Tblopscomm>() {

		public Tblopscomm createFromParcel(Parcel source){
			return new Tblopscomm(source);
		}

		public Tblopscomm[] newArray(int size){
			return new Tblopscomm[size];
		}
	};

	/**
	 * Handle that every data-access method uses. Only the SQLiteDatabase constructor sets it, and
	 * it is not written to the Parcel, so an instance rebuilt from a Parcel holds null here.
	 */
	private SQLiteDatabase database;

    /**
     * Text key that the caller sets before insert, and that update and delete match against with
     * the id=? clause.
     */
    private String id;
    /**
     * The coordinates are primitive doubles, so unlike the counters they default to 0.0 and can
     * never be null.
     */
    private double declat;
    private double declng;
    private String dtcreatedate;
    private String dtlastupdate;
    /**
     * The three counters are boxed Long values, so they can be null when a row is built by hand.
     * The parcel keeps a null, while the cursor reads return 0 for a NULL column.
     */
    private Long intpost;
    private Long intsource;
    private Long intstatus;
   private String strallowaccess;
   private String idcategory;
   private String strtitle;
   private String strdescription;
   private String strcustomername;
   private String strcontractno;
   private String strcontractemail;
   private String strcreateby;
   private String strlastupdateby;
   private String stravatar;
   private String strname;
   private String strcategory;

	public String getID(){
		return id;
	}

	public void setID(String id){
		this.id = id;
	}

	public double getDECLAT(){
		return declat;
	}

	public void setDECLAT(double declat){
		this.declat = declat;
	}

	public double getDECLNG(){
		return declng;
	}

	public void setDECLNG(double declng){
		this.declng = declng;
	}

	public String getDTCREATEDATE(){
		return dtcreatedate;
	}

	public void setDTCREATEDATE(String dtcreatedate){
		this.dtcreatedate = dtcreatedate;
	}

	public String getDTLASTUPDATE(){
		return dtlastupdate;
	}

	public void setDTLASTUPDATE(String dtlastupdate){
		this.dtlastupdate = dtlastupdate;
	}

	public Long getINTPOST(){
	   return intpost;
   }

   public void setINTPOST(Long intpost){
      this.intpost = intpost;
   }

	public Long getINTSOURCE(){
		return intsource;
	}

	public void setINTSOURCE(Long intsource){
		this.intsource = intsource;
	}

	public Long getINTSTATUS(){
	   return intstatus;
   }

   public void setINTSTATUS(Long intstatus){
      this.intstatus = intstatus;
   }

   public String getSTRALLOWACCESS(){
	   return strallowaccess;
   }

   public void setSTRALLOWACCESS(String strallowaccess){
      this.strallowaccess = strallowaccess;
   }

    public String getIDCATEGORY(){
		return idcategory;
	}

	public void setIDCATEGORY(String idcategory){
		this.idcategory = idcategory;
	}

	public String getSTRTITLE(){
		return strtitle;
	}

	public void setSTRTITLE(String strtitle){
		this.strtitle = strtitle;
	}

	public String getSTRDESCRIPTION(){
		return strdescription;
	}

	public void setSTRDESCRIPTION(String strdescription){
		this.strdescription = strdescription;
	}

	public String getSTRCUSTOMERNAME(){
		return strcustomername;
	}

	public void setSTRCUSTOMERNAME(String strcustomername){
		this.strcustomername = strcustomername;
	}

	public String getSTRCONTRACTNO(){
		return strcontractno;
	}

	public void setSTRCONTRACTNO(String strcontractno){
		this.strcontractno = strcontractno;
	}

	public String getSTRCONTRACTEMAIL(){
		return strcontractemail;
	}

	public void setSTRCONTRACTEMAIL(String strcontractemail){
		this.strcontractemail = strcontractemail;
	}

	public String getSTRCREATEBY(){
		return strcreateby;
	}

	public void setSTRCREATEBY(String strcreateby){
		this.strcreateby = strcreateby;
	}

	public String getSTRLASTUPDATEBY(){
		return strlastupdateby;
	}

	public void setSTRLASTUPDATEBY(String strlastupdateby){
		this.strlastupdateby = strlastupdateby;
	}

	public String getSTRAVATAR(){
		return stravatar;
	}

	public void setSTRAVATAR(String stravatar){
		this.stravatar = stravatar;
	}

	public String getSTRNAME(){
		return strname;
	}

	public void setSTRNAME(String strname){
		this.strname = strname;
	}

	public String getSTRCATEGORY(){
		return strcategory;
	}

	public void setSTRCATEGORY(String strcategory){
		this.strcategory = strcategory;
	}

	public String toString() {
		return "";
	}

	/**
	 * Creates an accessor whose data fields all stay at their defaults: null for the strings and
	 * counters, 0.0 for the coordinates.
	 */
	public Tblopscomm(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Reads twenty values in the order writeToParcel wrote them: id, the two coordinates, the two
	 * dates, the three counters, then twelve strings. Adding, removing or reordering a field on
	 * only one side shifts every later value into the wrong field.
	 */
	public Tblopscomm(Parcel in) {
		id = in.readString();
		declat =in.readDouble();
		declng =in.readDouble();
		dtcreatedate = in.readString();
		dtlastupdate = in.readString();
		// readValue gives back the Long that was written, or null for a null counter.
		intpost = (Long) in.readValue(Long.class.getClassLoader());
		intsource = (Long) in.readValue(Long.class.getClassLoader());
		intstatus = (Long) in.readValue(Long.class.getClassLoader());
		strallowaccess = in.readString();
	    idcategory = in.readString();
	    strtitle = in.readString();
	    strdescription = in.readString();
	    strcustomername = in.readString();
	    strcontractno = in.readString();
	    strcontractemail = in.readString();
	    strcreateby = in.readString();
	    strlastupdateby = in.readString();
	    stravatar = in.readString();
	    strname = in.readString();
	    strcategory = in.readString();
	}

	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Any new field must be added here and in the Parcel constructor at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeDouble(declat);
		dest.writeDouble(declng);
		dest.writeString(dtcreatedate);
		dest.writeString(dtlastupdate);
		// The counters are written as values, so a null one is kept as null.
		dest.writeValue(intpost);
		dest.writeValue(intsource);
		dest.writeValue(intstatus);
		dest.writeString(strallowaccess);
	    dest.writeString(idcategory);
	    dest.writeString(strtitle);
	    dest.writeString(strdescription);
	    dest.writeString(strcustomername);
	    dest.writeString(strcontractno);
	    dest.writeString(strcontractemail);
	    dest.writeString(strcreateby);
	    dest.writeString(strlastupdateby);
	    dest.writeString(stravatar);
	    dest.writeString(strname);
	    dest.writeString(strcategory);
	}

	/**
	 * The id is supplied by the caller rather than generated by the database. A failed insert (a -1
	 * result, for example a duplicate id) returns null.
	 */
	public Tblopscomm insertTblopscomm(Tblopscomm tblopscomm) {
		// Every column, including id, is copied from the argument rather than from this accessor.
		// A null counter therefore becomes an SQL NULL in the row.
		ContentValues values = new ContentValues();
		values.put("id", tblopscomm.getID());
		values.put("declat",tblopscomm.getDECLAT());
		values.put("declng",tblopscomm.getDECLNG());
		values.put("dtcreatedate", tblopscomm.getDTCREATEDATE());
		values.put("dtlastupdate", tblopscomm.getDTLASTUPDATE());
		values.put("intpost", tblopscomm.getINTPOST());
		values.put("intsource", tblopscomm.getINTSOURCE());
		values.put("intstatus", tblopscomm.getINTSTATUS());
		values.put("strallowaccess", tblopscomm.getSTRALLOWACCESS());
		values.put("idcategory", tblopscomm.getIDCATEGORY());
		values.put("strtitle", tblopscomm.getSTRTITLE());
		values.put("strdescription", tblopscomm.getSTRDESCRIPTION());
		values.put("strcustomername", tblopscomm.getSTRCUSTOMERNAME());
		values.put("strcontractno", tblopscomm.getSTRCONTRACTNO());
		values.put("strcontractemail", tblopscomm.getSTRCONTRACTEMAIL());
		values.put("strcreateby", tblopscomm.getSTRCREATEBY());
		values.put("strlastupdateby", tblopscomm.getSTRLASTUPDATEBY());
		values.put("stravatar", tblopscomm.getSTRAVATAR());
		values.put("strname", tblopscomm.getSTRNAME());
		values.put("strcategory", tblopscomm.getSTRCATEGORY());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		if (database.insert("tblopscomm", null, values) == -1) {
			return null;
		}
		return tblopscomm;
	}

	/**
	 * Writes all twenty columns, id included, to the row whose id equals the argument's current
	 * id. It returns the number of rows changed, which is 0 when no row has that id.
	 */
	public int updateTblopscomm(Tblopscomm tblopscomm) {
		ContentValues values = new ContentValues();
		values.put("id", tblopscomm.getID());
		values.put("declat",tblopscomm.getDECLAT());
		values.put("declng",tblopscomm.getDECLNG());
		values.put("dtcreatedate", tblopscomm.getDTCREATEDATE());
		values.put("dtlastupdate", tblopscomm.getDTLASTUPDATE());
		values.put("intpost", tblopscomm.getINTPOST());
		values.put("intsource", tblopscomm.getINTSOURCE());
		values.put("intstatus", tblopscomm.getINTSTATUS());
		values.put("strallowaccess", tblopscomm.getSTRALLOWACCESS());
		values.put("idcategory", tblopscomm.getIDCATEGORY());
		values.put("strtitle", tblopscomm.getSTRTITLE());
		values.put("strdescription", tblopscomm.getSTRDESCRIPTION());
		values.put("strcustomername", tblopscomm.getSTRCUSTOMERNAME());
		values.put("strcontractno", tblopscomm.getSTRCONTRACTNO());
		values.put("strcontractemail", tblopscomm.getSTRCONTRACTEMAIL());
		values.put("strcreateby", tblopscomm.getSTRCREATEBY());
		values.put("strlastupdateby", tblopscomm.getSTRLASTUPDATEBY());
		values.put("stravatar", tblopscomm.getSTRAVATAR());
		values.put("strname", tblopscomm.getSTRNAME());
		values.put("strcategory", tblopscomm.getSTRCATEGORY());
		String where = "id=?";
		// The id is bound as a selection argument instead of being pasted into the SQL text, so a
		// quote inside it cannot break the clause.
		int result = database.update("tblopscomm", values, where, new String[] { String.valueOf(tblopscomm.getID()) });
		return result;
	}

	/**
	 * Returns true only when exactly one row was removed. A result of 0, meaning no match, gives
	 * false.
	 */
	public boolean deleteTblopscomm(Tblopscomm tblopscomm) {
		String where = "id=?";
		int result = database.delete("tblopscomm", where, new String[] { String.valueOf(tblopscomm.getID()) });
		return (result == 1);
	}

	/**
	 * The where argument is raw SQL, args bind its "?" marks, and null selects every row. Only the
	 * first row is used, and null is returned when nothing matches.
	 */
	public Tblopscomm findTblopscomm(String where, String... args) {
		// Passing null for where together with no args reads the whole table, but only its first
		// row becomes the result.
		Cursor cursor = database.query("tblopscomm", tblopscomm_cols, where, args, null, null, null);
		Tblopscomm tblopscomm;
      // An empty cursor skips straight to the null result, so moveToFirst is only reached when a
      // row exists.
      if (cursor.getCount() > 0) {
         // The result shares this accessor's database, so it can itself run further queries or
         // updates.
         tblopscomm = new Tblopscomm(database);
         cursor.moveToFirst();    
	      tblopscomm.setID(cursor.getString(cursor.getColumnIndex("id")));  
	      tblopscomm.setDECLAT(cursor.getDouble(cursor.getColumnIndex("declat")));  
	      tblopscomm.setDECLNG(cursor.getDouble(cursor.getColumnIndex("declng")));  
	      tblopscomm.setDTCREATEDATE(cursor.getString(cursor.getColumnIndex("dtcreatedate")));  
	      tblopscomm.setDTLASTUPDATE(cursor.getString(cursor.getColumnIndex("dtlastupdate")));  
	      tblopscomm.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));  
	      tblopscomm.setINTSOURCE(cursor.getLong(cursor.getColumnIndex("intsource")));  
	      tblopscomm.setINTSTATUS(cursor.getLong(cursor.getColumnIndex("intstatus")));  
	      tblopscomm.setSTRALLOWACCESS(cursor.getString(cursor.getColumnIndex("strallowaccess")));  
	      tblopscomm.setIDCATEGORY(cursor.getString(cursor.getColumnIndex("idcategory")));  
	      tblopscomm.setSTRTITLE(cursor.getString(cursor.getColumnIndex("strtitle")));  
	      tblopscomm.setSTRDESCRIPTION(cursor.getString(cursor.getColumnIndex("strdescription")));  
	      tblopscomm.setSTRCUSTOMERNAME(cursor.getString(cursor.getColumnIndex("strcustomername")));  
	      tblopscomm.setSTRCONTRACTNO(cursor.getString(cursor.getColumnIndex("strcontractno")));  
	      tblopscomm.setSTRCONTRACTEMAIL(cursor.getString(cursor.getColumnIndex("strcontractemail")));  
	      tblopscomm.setSTRCREATEBY(cursor.getString(cursor.getColumnIndex("strcreateby")));  
	      tblopscomm.setSTRLASTUPDATEBY(cursor.getString(cursor.getColumnIndex("strlastupdateby")));  
	      tblopscomm.setSTRAVATAR(cursor.getString(cursor.getColumnIndex("stravatar")));  
	      tblopscomm.setSTRNAME(cursor.getString(cursor.getColumnIndex("strname")));  
	      tblopscomm.setSTRCATEGORY(cursor.getString(cursor.getColumnIndex("strcategory")));  
      } else {
      	tblopscomm = null;
      }
      // The cursor is closed on both the found and the not-found paths before returning.
      cursor.close();
      return tblopscomm;
	}	

	/**
	 * This returns an empty list, never null, when nothing matches. The where clause follows the
	 * same rules as findTblopscomm.
	 */
	public List<Tblopscomm> findAllTblopscomm(String where, String... args) {
		List<Tblopscomm> tblopscomms = new ArrayList<Tblopscomm>();
      // Same projection and where handling as findTblopscomm, but every matching row is read
      // rather than only the first.
      Cursor cursor = database.query("tblopscomm", tblopscomm_cols, where, args, null, null, null);
      if (cursor.getCount() > 0) {
         // A fresh cursor sits before the first row, so the first moveToNext lands on row one. The
         // loop ends once it moves past the last row. For example, three matches give three
         // iterations and a list of three.
         while (cursor.moveToNext()) {
             Tblopscomm tblopscomm = new Tblopscomm(database);
		      tblopscomm.setID(cursor.getString(cursor.getColumnIndex("id")));  
		      tblopscomm.setDECLAT(cursor.getDouble(cursor.getColumnIndex("declat")));  
		      tblopscomm.setDECLNG(cursor.getDouble(cursor.getColumnIndex("declng")));  
		      tblopscomm.setDTCREATEDATE(cursor.getString(cursor.getColumnIndex("dtcreatedate")));  
		      tblopscomm.setDTLASTUPDATE(cursor.getString(cursor.getColumnIndex("dtlastupdate")));  
		      tblopscomm.setINTPOST(cursor.getLong(cursor.getColumnIndex("intpost")));  
		      tblopscomm.setINTSOURCE(cursor.getLong(cursor.getColumnIndex("intsource")));  
		      tblopscomm.setINTSTATUS(cursor.getLong(cursor.getColumnIndex("intstatus")));  
		      tblopscomm.setSTRALLOWACCESS(cursor.getString(cursor.getColumnIndex("strallowaccess")));  
		      tblopscomm.setIDCATEGORY(cursor.getString(cursor.getColumnIndex("idcategory")));  
		      tblopscomm.setSTRTITLE(cursor.getString(cursor.getColumnIndex("strtitle")));  
		      tblopscomm.setSTRDESCRIPTION(cursor.getString(cursor.getColumnIndex("strdescription")));  
		      tblopscomm.setSTRCUSTOMERNAME(cursor.getString(cursor.getColumnIndex("strcustomername")));  
		      tblopscomm.setSTRCONTRACTNO(cursor.getString(cursor.getColumnIndex("strcontractno")));  
		      tblopscomm.setSTRCONTRACTEMAIL(cursor.getString(cursor.getColumnIndex("strcontractemail")));  
		      tblopscomm.setSTRCREATEBY(cursor.getString(cursor.getColumnIndex("strcreateby")));  
		      tblopscomm.setSTRLASTUPDATEBY(cursor.getString(cursor.getColumnIndex("strlastupdateby")));  
		      tblopscomm.setSTRAVATAR(cursor.getString(cursor.getColumnIndex("stravatar")));  
		      tblopscomm.setSTRNAME(cursor.getString(cursor.getColumnIndex("strname")));  
		      tblopscomm.setSTRCATEGORY(cursor.getString(cursor.getColumnIndex("strcategory")));              
             // Each row gets its own object, so the list never holds the same instance twice.
             tblopscomms.add(tblopscomm);
          }
          // The cursor is closed in both branches, and the same list object is returned either
          // way.
          cursor.close();
          return tblopscomms;
      } else {
          cursor.close();
          return tblopscomms;
      }
	}	

}
