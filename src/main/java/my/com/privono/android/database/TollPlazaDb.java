/*
 * Reads toll plaza rows through the SQLite connection held by the OperaDatabase parent and turns
 * them into model objects. Each method first checks that the connection exists and is open, runs a
 * raw query over tblTollPlaza (joined to tblHighway for the highway name in all but getAll), walks
 * the cursor from the first row until past the last, and closes it. Each method returns null
 * rather than an empty list when the connection is unusable or no rows come back. Two list methods
 * build TollPlazaGroup objects and depend on the query ordering rows by highway id.
 */
package my.com.privono.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.analytics.tracking.android.Log;

import java.util.ArrayList;

import my.com.privono.android.model.TollPlaza;
import my.com.privono.android.model.TollPlazaGroup;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.util.Debug;

public class TollPlazaDb extends OperaDatabase {
	public TollPlazaDb(SQLiteDatabase sqLite) {
		super(sqLite);
	}
		
	/**
	 * Toll plaza with the given id and its highway name.
	 * @param strTollId toll plaza id
	 * @return the plaza, or null if not found or the database is closed
	 */
	public TrafficUpdate getDetail(String strTollId) {
		// The check uses the inherited mSqLite; callers get the same null for a closed connection
		// as for an unknown plaza.
		if(mSqLite == null || mSqLite.isOpen() == false){
			return null;
		}
		
		String query = "SELECT a.*, b.strName as highwayName FROM tblTollPlaza a JOIN tblHighway b USING(idHighway) WHERE idTollPlaza = ?";
		Debug.i(query);
		// The id is bound as a parameter rather than placed in the SQL text.
		Cursor c = mSqLite.rawQuery(query, new String[] { String.valueOf(strTollId) });
		TrafficUpdate model = null;
		if (c != null) {
	    	if (c.moveToFirst()) {
	    		model = new TrafficUpdate();
	    		// Each pass overwrites the same model, so if several rows matched, the values of
	    		// the last one are returned.
	    		while (c.isAfterLast() == false) {
	    			model.id = c.getString(c.getColumnIndex("idTollPlaza"));
	    			model.name = c.getString(c.getColumnIndex("strName"));
	    			model.location = c.getDouble(c.getColumnIndex("decLocation"));
	    			model.latitude = c.getDouble(c.getColumnIndex("decLat"));
	    			model.longitude = c.getDouble(c.getColumnIndex("decLong"));
	    			model.nameHighway = c.getString(c.getColumnIndex("highwayName"));
	    			// strType is text; SQLite converts its numeric value to the int type.
	    			model.type = c.getInt(c.getColumnIndex("strType"));   			
	    			c.moveToNext();
	    		}
	    	}
	    	c.close();
	    }
		
		return model;
	}
	
	/**
	 * All toll plazas, grouped by highway.
	 * @return the groups, or null if none or the database is closed
	 */
	public ArrayList<TollPlazaGroup> getList() {
		if(mSqLite == null || mSqLite.isOpen() == false){
			return null;
		}
		
		// Ordering by highway id first is what the grouping below depends on: rows of one highway
		// arrive one after another, sorted within it by intSort. Without it one highway would be
		// split into several groups.
		String query = "SELECT a.*, b.strName as highwayName FROM tblTollPlaza a JOIN tblHighway b USING(idHighway) ORDER BY b.idHighway ASC, a.intSort ASC";
		
		Cursor c = mSqLite.rawQuery(query, null);
		ArrayList<TollPlazaGroup> list = null;
		if (c != null) {
	    	if (c.moveToFirst()) {
	    		list = new ArrayList<TollPlazaGroup>();
	    		TollPlazaGroup model = new TollPlazaGroup();
	    		// temp holds the highway id of the group being filled, and model is the group that
	    		// receives each row.
	    		String temp = "";
	    		while (c.isAfterLast() == false) {
	    			TollPlaza item = new TollPlaza();
	    			item.id = c.getString(c.getColumnIndex("idTollPlaza"));
	    			item.name = c.getString(c.getColumnIndex("strName"));
	    			item.location = c.getDouble(c.getColumnIndex("decLocation"));
	    			item.latitude = c.getDouble(c.getColumnIndex("decLat"));
	    			item.longitude = c.getDouble(c.getColumnIndex("decLong"));
	    			item.nameHighway = c.getString(c.getColumnIndex("highwayName"));
	    			Log.d(item.id);
	    			String idHighway = c.getString(c.getColumnIndex("idHighway"));
	    			// A change of highway id starts a new group, named from the joined highway
	    			// name and added to the result at once. For example rows with highway ids A,
	    			// A, B give two groups holding two plazas and one plaza.
	    			if(!idHighway.equals(temp)){
	    				model = new TollPlazaGroup();
	    				model.highwayName = c.getString(c.getColumnIndex("highwayName"));
    					model.list = new ArrayList<TollPlaza>();
	    				
	    				temp = idHighway;
	    				list.add(model);
	    			}
	    			Debug.i(idHighway + " ** " + model.highwayName + " ** " + item.name);
	    			// Each row goes into the group created last, which is its own highway's group
	    			// because of the ordering.
	    			model.list.add(item);
	    			c.moveToNext();	    			
	    		}
	    	}
	    	c.close();
	    }
		return list;
	}
	
	/**
	 * Toll plazas on one highway.
	 * @param idHighway highway id
	 * @return the plazas, or null if none or the database is closed
	 */
	public ArrayList<TrafficUpdate> getList(String idHighway) {
		if(mSqLite == null || mSqLite.isOpen() == false){
			return null;
		}
		
		// There is no ORDER BY here, so the plazas come in whatever order SQLite returns them.
		String query = "SELECT a.*, b.strName as highwayName FROM tblTollPlaza a JOIN tblHighway b USING(idHighway) WHERE a.idHighway = ?";
		
		Cursor c = mSqLite.rawQuery(query, new String[] { String.valueOf(idHighway) });
		Debug.i(query);
		ArrayList<TrafficUpdate> list = null;
		if (c != null) {
	    	if (c.moveToFirst()) {
	    		list = new ArrayList<TrafficUpdate>();
	    		while (c.isAfterLast() == false) {
	    			TrafficUpdate item = new TrafficUpdate();
	    			item.id = c.getString(c.getColumnIndex("idTollPlaza"));
	    			// For the TrafficUpdate objects this method returns, the plaza name is placed
	    			// in description, not in name.
	    			item.description = c.getString(c.getColumnIndex("strName"));
	    			item.location = c.getDouble(c.getColumnIndex("decLocation"));
	    			item.latitude = c.getDouble(c.getColumnIndex("decLat"));
	    			item.longitude = c.getDouble(c.getColumnIndex("decLong"));
	    			item.nameHighway = c.getString(c.getColumnIndex("highwayName"));   			
	    			list.add(item);
	    			Debug.i(item.name + " - " + item.type);
	    			c.moveToNext();
	    		}
	    	}
	    	c.close();
	    }
		return list;
	}

	/**
	 * Toll plazas grouped by highway, keeping in each group only those within the radius of the location.
	 * @param radius maximum distance in meters
	 * @param location current location
	 * @return the groups, or null if none, no location or the database is closed
	 */
	public ArrayList<TollPlazaGroup> getList(int radius, Location location) {
		// A null location also yields null, since every distance is measured from it.
		if(mSqLite == null || mSqLite.isOpen() == false || location == null){
			return null;
		}		
		
		String query = "SELECT a.*, b.strName as highwayName FROM tblTollPlaza a JOIN tblHighway b USING(idHighway) ORDER BY b.idHighway ASC, a.intSort ASC";
		
		Cursor c = mSqLite.rawQuery(query, null);
		ArrayList<TollPlazaGroup> list = null;
		if (c != null) {
	    	if (c.moveToFirst()) {
	    		list = new ArrayList<TollPlazaGroup>();
	    		TollPlazaGroup model = new TollPlazaGroup();
	    		String temp = "";
	    		while (c.isAfterLast() == false) {
	    			TollPlaza item = new TollPlaza();
	    			item.id = c.getString(c.getColumnIndex("idTollPlaza"));
	    			item.name = c.getString(c.getColumnIndex("strName"));
	    			item.location = c.getDouble(c.getColumnIndex("decLocation"));
	    			item.latitude = c.getDouble(c.getColumnIndex("decLat"));
	    			item.longitude = c.getDouble(c.getColumnIndex("decLong"));
	    			item.nameHighway = c.getString(c.getColumnIndex("highwayName"));
	    			String idHighway = c.getString(c.getColumnIndex("idHighway"));
	    			// Groups are formed as in getList() and added before the distance test, so a
	    			// highway with no plaza in range still appears, with an empty list.
	    			if(!idHighway.equals(temp)){
	    				model = new TollPlazaGroup();
	    				model.highwayName = c.getString(c.getColumnIndex("highwayName"));
    					model.list = new ArrayList<TollPlaza>();
	    				
	    				temp = idHighway;
	    				list.add(model);
	    			}
	    			Debug.i(idHighway + " ** " + model.highwayName + " ** " + item.name);
	    			// The plaza coordinates are wrapped in a Location so that distanceTo can give
	    			// the distance in meters.
	    			Location petLoc = new Location("");
					petLoc.setLatitude(item.latitude);
					petLoc.setLongitude(item.longitude);
					float distance = location.distanceTo(petLoc);
					Debug.i("Distance to " + String.valueOf(distance));
					
					// The test is inclusive: with radius 5000, a plaza 5000.0 m away is kept and
					// one 5000.1 m away is dropped.
					if(distance <= radius){
						model.list.add(item);
					}
	    			c.moveToNext();	    			
	    		}
	    	}
	    	c.close();
	    }
		return list;
	}
	
	/**
	 * All toll plazas ordered by highway and sort order.
	 * @return the plazas, or null if none or the database is closed
	 */
	public ArrayList<TollPlaza> getAll(){
		if(mSqLite == null || mSqLite.isOpen() == false){
			return null;
		}
		
		// There is no join with tblHighway, so nameHighway is not set here; this is the only
		// method that reads the reload times, and it keeps strType as text.
		String query = "SELECT * FROM tblTollPlaza ORDER BY idHighway ASC, intSort ASC";
		Cursor c = mSqLite.rawQuery(query, null);
		Debug.i(query);
		ArrayList<TollPlaza> list = null;
		if (c != null) {
	    	if (c.moveToFirst()) {
	    		list = new ArrayList<TollPlaza>();
	    		while (c.isAfterLast() == false) {
	    			TollPlaza item = new TollPlaza();
	    			item.id = c.getString(c.getColumnIndex("idTollPlaza"));
	    			item.name = c.getString(c.getColumnIndex("strName"));
	    			item.location = c.getDouble(c.getColumnIndex("decLocation"));
	    			item.latitude = c.getDouble(c.getColumnIndex("decLat"));
	    			item.longitude = c.getDouble(c.getColumnIndex("decLong"));
	    			item.reloadTimeFrom = c.getString(c.getColumnIndex("strReloadTimeFrom"));
	    			item.reloadTimeTo = c.getString(c.getColumnIndex("strReloadTimeTo"));
	    			item.type = c.getString(c.getColumnIndex("strType"));   			
	    			list.add(item);
	    			Debug.i(item.name + " - " + item.type);
	    			c.moveToNext();
	    		}
	    	}
	    	c.close();
	    }
		return list;
	}
	
}
