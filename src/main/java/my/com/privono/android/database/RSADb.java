/*
 * Reads places from tblRSA, joined with tblHighway for the highway name and with tblFacilities for
 * facility checks, and turns cursor rows into RSALocation, RSA, RSAGroup and TrafficUpdate
 * objects. Every query method first checks that the handle inherited from OperaDatabase is open.
 * If it is not, the list methods return null, except getListByHightwayID, which returns an empty
 * list, and the boolean checks return false. Grouped lists start a new RSAGroup whenever idHighway
 * changes from the previous row, so they rely on one highway's rows arriving together. Distance
 * filters compare Location.distanceTo, in metres, against the given limit.
 */
package my.com.privono.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;

import my.com.privono.android.model.RSA;
import my.com.privono.android.model.RSAGroup;
import my.com.privono.android.model.RSALocation;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.util.Debug;

public class RSADb extends OperaDatabase{
	

	public RSADb(SQLiteDatabase sqLite) {
		super(sqLite);
	}
	
	/**
	 * Returns every tblRSA row as an RSALocation. It returns null rather than an empty list when
	 * the database is closed or the table has no rows. Coordinates come from floLat and floLong
	 * here, while the methods that build RSA objects read decLat and decLong.
	 */
	public ArrayList<RSALocation> getList(){
		ArrayList<RSALocation> liRsaLocation = null;
		if ( mSqLite != null && mSqLite.isOpen() ){
			String sql = "SELECT * FROM tblRSA";
			Debug.i(sql);
			Cursor c = mSqLite.rawQuery(sql, null);
			if ( c != null ){
				if ( c.moveToFirst() ){
					liRsaLocation = new ArrayList<RSALocation>();
					while ( !c.isAfterLast() ){
						RSALocation rs = new RSALocation();
						rs.id 			= c.getString(c.getColumnIndex("idRSA"));
						rs.strName 		= c.getString(c.getColumnIndex("strName"));
						rs.decLocation 	= c.getDouble(c.getColumnIndex("decLocation"));
						rs.latitude 	= c.getDouble(c.getColumnIndex("floLat"));
						rs.longitude 	= c.getDouble(c.getColumnIndex("floLong"));
						rs.idHighway	= c.getString(c.getColumnIndex("idHighway"));
						liRsaLocation.add(rs);
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return liRsaLocation ;
	}
	

	/**
	 * Unlike getList(), this method always returns a list, which is empty when the database is
	 * closed or nothing matches.
	 */
	public ArrayList<RSALocation> getListByHightwayID(String idHighway, String Matrix){
		ArrayList<RSALocation> list = new ArrayList<RSALocation>();
		if ( mSqLite != null && mSqLite.isOpen() ){
			ArrayList<String> args = new ArrayList<String>();
			// String.valueOf turns a null idHighway into the text "null" rather than passing a
			// null argument.
			args.add(String.valueOf(idHighway));
			String sql = "SELECT * FROM tblRSA WHERE idHighway=?";
			if ( Matrix != null ){
				// Worked examples: for Matrix "A,,B" the empty middle piece is skipped, which
				// leaves the arguments [idHighway, A, B] and two section placeholders. An empty
				// Matrix splits into one empty piece, so the clause is added with only the null
				// and empty tests. A Matrix of "," splits into no pieces and adds no clause at
				// all.
				String[] secs = Matrix.split(",");
				if ( secs.length > 0 ){
					// 1 = 0 gives the OR chain a false starting term, so each section can be
					// appended as " OR strSection = ?". Rows whose strSection is null or empty
					// match whatever sections are requested.
					sql += " AND ( 1 = 0 OR strSection IS NULL OR strSection = '' ";
					for ( int i = 0; i < secs.length; i++ ){
						if ( secs[i].length() > 0 ){
							sql += " OR strSection = ?";
							args.add(secs[i]);
						}
					}
					sql += ")";
				}	
			}
			Debug.i(sql);
			// The argument order must match the placeholder order: idHighway first, then the
			// sections in the order they appear in Matrix.
			Cursor c = mSqLite.rawQuery(sql, args.toArray(new String[args.size()]));
			if ( c != null ){
				if ( c.moveToFirst() ){
					while ( !c.isAfterLast() ){
						RSALocation rs = new RSALocation();
						rs.id 	= c.getString(c.getColumnIndex("idRSA"));
						rs.strName 	= c.getString(c.getColumnIndex("strName"));
						rs.decLocation = c.getDouble(c.getColumnIndex("decLocation"));
						rs.latitude = c.getDouble(c.getColumnIndex("floLat"));
						rs.longitude= c.getDouble(c.getColumnIndex("floLong"));
						rs.idHighway= c.getString(c.getColumnIndex("idHighway"));
						list.add(rs);
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns null when no row matches. If several rows match, the loop overwrites the same
	 * object, so the last row's values are kept.
	 */
	public RSA getDetail(String idRSA){
		RSA rsaDetail = null;
		if ( mSqLite != null && mSqLite.isOpen() ){
			// The inner JOIN drops any RSA whose idHighway has no tblHighway row, so such an id
			// also yields null.
			String sql = "SELECT a.*, b.strName as highwayName FROM tblRSA a JOIN tblHighway b USING(idHighway) WHERE idRSA =?" ;
			Debug.i(sql);
			Cursor c = mSqLite.rawQuery(sql, new String[] { String.valueOf(idRSA) });
			if ( c != null ){
				if ( c.moveToFirst() ){
					rsaDetail = new RSA();
					while ( !c.isAfterLast() ){
						rsaDetail.id 		= c.getString(c.getColumnIndex("idRSA"));
						rsaDetail.name 		= c.getString(c.getColumnIndex("strName"));
						rsaDetail.location	= c.getDouble(c.getColumnIndex("decLocation"));
						rsaDetail.latitude	= c.getDouble(c.getColumnIndex("decLat"));
						rsaDetail.longitude = c.getDouble(c.getColumnIndex("decLong"));
						rsaDetail.picture 	= c.getString(c.getColumnIndex("strPicture"));
						rsaDetail.nameHighway= c.getString(c.getColumnIndex("highwayName"));
						rsaDetail.type		= c.getString(c.getColumnIndex("strType")); 
						// hasFoodSignature runs its own query on the same handle while this cursor
						// is still open.
						rsaDetail.hasFoodSignature = hasFoodSignature(rsaDetail.id);
						rsaDetail.signatureName = c.getString(c.getColumnIndex("strSignatureName"));
						// picture is turned into an empty string when it is null, so callers never
						// get null for it; the other string fields can still be null.
						rsaDetail.picture 	= rsaDetail.picture == null ? "" : rsaDetail.picture; 
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return rsaDetail;
	}
	
	/**
	 * The rsa flag picks the type pair: false keeps strType 0 or 1, and true keeps 2 or 3. Returns
	 * null when the database is closed or nothing matches. Every row is added to a group, so no
	 * group here is empty. Each row also costs two extra queries, through hasFoodSignature and
	 * hasCCTV.
	 */
	public ArrayList<RSAGroup> getList(boolean rsa){
		ArrayList<RSAGroup> listGroup = null;
		if ( mSqLite != null && mSqLite.isOpen() ){
			String strType = "";
			
			if ( !rsa  ){
				strType = "WHERE strType = '0' OR strType = '1'";
			} else {
				strType = "WHERE strType = '2' OR strType = '3'";
			}
			
			// Ordering by idHighway keeps each highway's rows together, which the grouping below
			// needs; intSort then orders the places within a highway.
			String sql = "SELECT a.*, b.strName as highwayName FROM tblRSA a JOIN tblHighway b USING(idHighway) " +strType+" ORDER BY b.idHighway ASC, a.intSort ASC" ;
			Debug.i(sql);
			Cursor c = mSqLite.rawQuery(sql, null);
			if ( c != null ){
				if ( c.moveToFirst() ){
					listGroup = new ArrayList<RSAGroup>();
					RSAGroup g = new RSAGroup();
					// temp starts empty, so the first row always opens a new group and replaces
					// the placeholder g, which never reaches the result.
					String temp = "";
					while ( !c.isAfterLast() ){
						RSA rs = new RSA();
						rs.id 		= c.getString(c.getColumnIndex("idRSA"));
						rs.name 		= c.getString(c.getColumnIndex("strName"));
						rs.location	= c.getDouble(c.getColumnIndex("decLocation"));
						rs.latitude	= c.getDouble(c.getColumnIndex("decLat"));
						rs.longitude = c.getDouble(c.getColumnIndex("decLong"));
						rs.nameHighway= c.getString(c.getColumnIndex("highwayName"));
						rs.type		= c.getString(c.getColumnIndex("strType")); 
						rs.hasFoodSignature = hasFoodSignature(rs.id);
						rs.hasCCTV	= hasCCTV(rs.id);
						String idHighway = c.getString(c.getColumnIndex("idHighway"));
						// Example: rows with idHighway H1, H1, H2 produce two groups, holding two
						// entries and one entry.
						if ( !idHighway.equals(temp) ){
							g = new RSAGroup();
							g.highwayName = c.getString(c.getColumnIndex("highwayName"));
							g.list = new ArrayList<RSA>();
							temp = idHighway;
							listGroup.add(g);
						}
						g.list.add(rs);
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return listGroup;
	}
	
	/**
	 * Uses the same query and grouping as getList(boolean), but keeps a row only when its
	 * straight-line distance from location is at most distance metres. A group is still created
	 * for every highway seen, so groups with nothing in range stay in the result as empty lists. A
	 * null location makes the method return null.
	 */
	public ArrayList<RSAGroup> getList(int distance, Location location, boolean rsa){
		ArrayList<RSAGroup> listGroup = null;
		if ( mSqLite != null && mSqLite.isOpen() && location != null ){
			String strType = "";
			
			if ( !rsa  ){
				strType = "WHERE strType = '0' OR strType = '1'";
			} else {
				strType = "WHERE strType = '2' OR strType = '3'";
			}
			
			String sql = "SELECT a.*, b.strName as highwayName FROM tblRSA a JOIN tblHighway b USING(idHighway) " +strType+" ORDER BY b.idHighway ASC, a.intSort ASC" ;
			Debug.i(sql);
			Cursor c = mSqLite.rawQuery(sql, null);
			if ( c != null ){
				if ( c.moveToFirst() ){
					listGroup = new ArrayList<RSAGroup>();
					RSAGroup g = new RSAGroup();
					String temp = "";
					while ( !c.isAfterLast() ){
						RSA rs = new RSA();
						rs.id 		= c.getString(c.getColumnIndex("idRSA"));
						rs.name 		= c.getString(c.getColumnIndex("strName"));
						rs.location	= c.getDouble(c.getColumnIndex("decLocation"));
						rs.latitude	= c.getDouble(c.getColumnIndex("decLat"));
						rs.longitude = c.getDouble(c.getColumnIndex("decLong"));
						rs.nameHighway= c.getString(c.getColumnIndex("highwayName"));
						rs.type		= c.getString(c.getColumnIndex("strType")); 
						rs.hasFoodSignature = hasFoodSignature(rs.id);
						rs.hasCCTV	= hasCCTV(rs.id);
						String idHighway = c.getString(c.getColumnIndex("idHighway"));
						if ( !idHighway.equals(temp) ){
							g = new RSAGroup();
							g.highwayName = c.getString(c.getColumnIndex("highwayName"));
							g.list = new ArrayList<RSA>();
							temp = idHighway;
							listGroup.add(g);
						}
						Location petLoc = new Location("");
						petLoc.setLatitude(rs.latitude);
						petLoc.setLongitude(rs.longitude);
						float f = location.distanceTo(petLoc);
						Debug.i("Distance to "+String.valueOf(f));
						// With distance 5000, a place 4999.5 m away is kept and one 5000.2 m away
						// is dropped.
						if ( f <= distance ){
							g.list.add(rs);
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return listGroup;
	}
	
	/**
	 * Lists the tblRSA rows that own a tblFacilities row with intParentType 0 and the given
	 * intFacilityType, grouped by highway as above. An RSA with several matching facility rows
	 * appears once for each of them. hasFoodSignature and hasCCTV are left unset here. location
	 * must be non-null even when filtering is off, or the method returns null.
	 */
	private ArrayList<RSAGroup> doGetList(int distance, Location Location, int type){
		ArrayList<RSAGroup> listPetrolStations = null;
		if ( mSqLite != null && mSqLite.isOpen() && Location != null ){
			String sql = " SELECT b.*,c.strName as highwayName FROM tblFacilities a JOIN tblRSA b ON a.idParent = b.idRSA  JOIN tblHighway c USING(idHighway) WHERE a.intParentType = 0 AND a.intFacilityType = "+String.valueOf(type)+" ORDER BY c.idHighway ASC, b.intSort ASC";
			Cursor c = mSqLite.rawQuery(sql, null);
			Debug.i(sql);
			if ( c != null ){
				if ( c.moveToFirst() ){
					listPetrolStations = new ArrayList<RSAGroup>();
					RSAGroup g = new RSAGroup();
					String temp = "";
					while ( !c.isAfterLast() ){
						RSA petrol = new RSA();
						petrol.id = c.getString(c.getColumnIndex("idRSA"));
						petrol.name = c.getString(c.getColumnIndex("strName"));
						petrol.type =  c.getString(c.getColumnIndex("strType"));
						petrol.location = c.getDouble(c.getColumnIndex("decLocation"));
						petrol.nameHighway = c.getString(c.getColumnIndex("highwayName"));
						String idHighway = c.getString(c.getColumnIndex("idHighway"));
						if ( !idHighway.equals(temp) ){
							g = new RSAGroup();
							g.highwayName = c.getString(c.getColumnIndex("highwayName"));
							g.list = new ArrayList<RSA>();
							temp = idHighway;
							listPetrolStations.add(g);
						}
						petrol.latitude = c.getDouble(c.getColumnIndex("decLat"));
						petrol.longitude = c.getDouble(c.getColumnIndex("decLong"));
						// Any distance of -1 or lower adds every row. A distance of 0 keeps only
						// places at exactly the caller's position.
						if ( distance > -1 ){
							Location petLoc = new Location("");
							petLoc.setLatitude(petrol.latitude);
							petLoc.setLongitude(petrol.longitude);
							float f = Location.distanceTo(petLoc);
							Debug.i("Distance to "+String.valueOf(f));
							if ( f <= distance ){
								g.list.add(petrol);
							}
						} else {
							g.list.add(petrol);
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return listPetrolStations;
	}
	
	/**
	 * Runs doGetList and keeps, in order, only the groups with at least one entry. It returns
	 * null, not an empty list, when doGetList returned null or no group has entries.
	 */
	public ArrayList<RSAGroup> getList(int distance, Location Location, int type){
		ArrayList<RSAGroup> listGroup = doGetList(distance,Location,type);
		ArrayList<RSAGroup> listPetrolStations = null;
		if ( listGroup != null ){
			int size = listGroup.size();
			for ( int i = 0; i < size; i++ ){
				RSAGroup group = listGroup.get(i);
				if ( group.list.size() > 0 ){
					if ( listPetrolStations == null ){
						listPetrolStations = new ArrayList<RSAGroup>();
					}
					listPetrolStations.add(group);
				}
			}
		}
		return listPetrolStations;
	}
	
	/**
	 * Builds one TrafficUpdate per tblRSA row on the given highway, storing strName as the
	 * description. Returns null when the database is closed or no rows match.
	 */
	public ArrayList<TrafficUpdate> getList(String idHighway){
		ArrayList<TrafficUpdate> list = null;
		if ( mSqLite != null && mSqLite.isOpen() ){
			String sql = "SELECT a.*, b.strName as highwayName FROM tblRSA a JOIN tblHighway b USING(idHighway) WHERE a.idHighway =?";
			Cursor c = mSqLite.rawQuery(sql, new String[] { String.valueOf(idHighway) });
			Debug.i(sql);
			if ( c != null ){
				if ( c.moveToFirst() ){
					list = new ArrayList<TrafficUpdate>();
					while ( !c.isAfterLast() ){
						TrafficUpdate rs = new TrafficUpdate();
						rs.id 			= c.getString(c.getColumnIndex("idRSA"));
						rs.description 	= c.getString(c.getColumnIndex("strName"));
						rs.location 	= c.getDouble(c.getColumnIndex("decLocation"));
						rs.latitude		= c.getDouble(c.getColumnIndex("decLat"));
						rs.longitude	= c.getDouble(c.getColumnIndex("decLong"));
						rs.nameHighway	= c.getString(c.getColumnIndex("highwayName"));
						list.add(rs);
						Debug.i(rs.name);
						c.moveToNext();
					}
				}
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * The type argument picks the strType filter: layby gives 0 or 1, interchange 4, tngreload 8,
	 * tunnel 5 and vistapoint 6. Any other value gives 2 or 3.
	 */
	public ArrayList<RSAGroup> getGroupList(String type, int distance, Location location){
		ArrayList<RSAGroup> listGroup = null;
		if ( mSqLite != null && mSqLite.isOpen() ){
			if ( mSqLite != null && mSqLite.isOpen() ){
				String strType = "(strType = '2' OR strType = '3')";
				if ( type.equals("layby")){
					strType = "(strType = '0' OR strType = '1')";
				} else if ( type.equals("interchange")){
					strType = "strType = '4'";
				} else if ( type.equals("tngreload")){
					strType = "strType = '8'";
				} else if ( type.equals("tunnel")){
					strType = "strType = '5'";
				} else if ( type.equals("vistapoint")){
					strType = "strType = '6'";
				}

				// This query sets no ORDER BY, so groups follow runs of equal idHighway in the
				// order the rows come back.
				String sql = "SELECT a.*, b.strName as highwayName FROM tblRSA a JOIN tblHighway b USING(idHighway) WHERE "+strType;
				
				Cursor c = mSqLite.rawQuery(sql, null);
				Debug.i(sql);
				if ( c != null ){
					if ( c.moveToFirst() ){
						listGroup = new ArrayList<RSAGroup>();
						RSAGroup g = new RSAGroup();
						String temp = "";
						while ( !c.isAfterLast() ){
							RSA rs = new RSA();
							rs.id 		= c.getString(c.getColumnIndex("idRSA"));
							rs.name 		= c.getString(c.getColumnIndex("strName"));
							rs.type		= c.getString(c.getColumnIndex("strType")); 
							rs.location	= c.getDouble(c.getColumnIndex("decLocation"));
							rs.nameHighway= c.getString(c.getColumnIndex("highwayName"));
							rs.hasFoodSignature = hasFoodSignature(rs.id);
							rs.hasCCTV	= hasCCTV(rs.id);
							String idHighway = c.getString(c.getColumnIndex("idHighway"));
							if ( !idHighway.equals(temp) ){
								g = new RSAGroup();
								g.highwayName = c.getString(c.getColumnIndex("highwayName"));
								g.list = new ArrayList<RSA>();
								temp = idHighway;
								listGroup.add(g);
							}
							rs.latitude	= c.getDouble(c.getColumnIndex("decLat"));
							rs.longitude = c.getDouble(c.getColumnIndex("decLong"));
							// A distance above -1 with a location filters by metres, and exactly
							// -1 adds every row. A distance below -1, or a distance above -1 with
							// a null location, adds nothing, so every group stays empty and the
							// method returns null.
							if ( distance > -1 && location != null ){
								Location petLoc = new Location("");
								petLoc.setLatitude(rs.latitude);
								petLoc.setLongitude(rs.longitude);
								float f = location.distanceTo(petLoc);
								Debug.i("Distance to "+String.valueOf(f));
								if ( f <= distance ){
									g.list.add(rs);
								}
							} else if ( distance == -1 ){
								g.list.add(rs);
							}
							c.moveToNext();
						}
					}
					c.close();
				}


				// Drops the empty groups and returns null rather than an empty list when none
				// remain.
				ArrayList<RSAGroup> listRSAGroup = null;
				if ( listGroup != null ){
					int size = listGroup.size();
					for ( int i = 0; i < size; i++ ){
						RSAGroup group = listGroup.get(i);
						if ( group.list.size() > 0 ){
							if ( listRSAGroup == null ){
								listRSAGroup = new ArrayList<RSAGroup>();
							}
							listRSAGroup.add(group);
						}
					}
				}
				return listRSAGroup;
			}
		}
		// Reached only when the database is closed, so listGroup is still null at this point.
		return listGroup;
	}
	
	/**
	 * True when tblFacilities has any row with this idParent and intFacilityType 11, whatever its
	 * intParentType. LIMIT 0,1 caps the cursor at one row, so getCount is 0 or 1.
	 */
	public boolean hasFoodSignature(String idRSA){
		boolean hasFound = false;
		if ( mSqLite != null && mSqLite.isOpen() ){
			String sql = "SELECT idFacilities FROM tblFacilities WHERE idParent = ? AND intFacilityType = 11 LIMIT 0,1";
			Cursor c = mSqLite.rawQuery(sql, new String[] { String.valueOf(idRSA) });
			if ( c != null ){
				hasFound = c.getCount() == 0 ? false : true;
				c.close();
			}
		}
		return hasFound ;
	}
	
	/**
	 * True only for a camera row with intVisible = 1 and a non-empty strURL. idRSA must be at
	 * least three characters long, or substring throws.
	 */
	public boolean hasCCTV(String idRSA){
		boolean hasFound = false;
		if ( mSqLite != null && mSqLite.isOpen() ){
			// CCTV rows are keyed by the last three digits of the RSA id, without a leading zero
			String lastDigits = idRSA.substring(idRSA.length()-3);
			// Only one leading zero is removed: "012" becomes "12", "007" becomes "07", and "105"
			// stays as it is.
			String idParent = lastDigits.substring(0, 1).equals("0") ? lastDigits.substring(1) : lastDigits;
			String sql = "SELECT idRSAcctv FROM tblRSAcctv WHERE strURL <> '' AND  idParent = ? AND intVisible = 1 LIMIT 0,1";
			Cursor c = mSqLite.rawQuery(sql, new String[] { idParent });
			if ( c != null ){
				hasFound = c.getCount() == 0 ? false : true;
				c.close();
			}
		}
		return hasFound ;

	}
}
