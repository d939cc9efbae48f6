/*
 * Holds one traffic event with its highway, type, times, speed, water level and position, and
 * supplies orderings for sorting lists of events. The natural order and most comparators compare
 * coordinates, taking longitude as x and latitude as y. Three comparators parse endTime at year,
 * month or minute precision. PolarOrder and Atan2Order are inner classes that sort around the
 * coordinates of the instance that created them, and PolarOrder relies on ccw.
 */
package my.com.privono.android.model;

import android.annotation.SuppressLint;

import java.util.Comparator;

@SuppressLint("SimpleDateFormat")
public class TrafficUpdate extends Model implements Comparable<TrafficUpdate> {
	public long dbid = 0L;
	// custom variable
	public String id;
	public String idHwayLocation = "";
	public String highway;
	/**
	 * Starts at -1; this field, like id, description, direction and the coordinates below, hides
	 * Model's same-named field, so a Model reference reads Model's copy instead.
	 */
	public int type = -1;
	public String title;
	public String description;
	public String direction;
	public int speed;
	public String startTime;
	public String endTime;
	public int waterLevel;
	public double longitude;
	public double latitude;
	public double location;
	public String url;
	public int visible;

	/**
	 * A null highway yields the prefix followed by the text null.
	 */
	public String getHighway() {
		return "HWY000000000" + highway;
	}

	/**
	 * True when the argument equals highway or its prefixed form; a null argument throws
	 * NullPointerException.
	 */
	public boolean compareHighway(String Highway){
		if (Highway.equals(this.highway)) {
			return true;
		}else if(Highway.equals("HWY000000000"+this.highway)){
			return true;
		}
		
		return false;
	}

	/**
	 * Ascending by longitude, then latitude: (101.5, 3.1) against (101.5, 2.9) ties on longitude
	 * and returns 1.
	 */
	public int compareTo(TrafficUpdate arg0) {
		int sort = Double.compare(this.longitude,arg0.longitude);
		if (sort==0) sort = Double.compare(this.latitude,arg0.latitude);
		return sort;
	}// end of compareTo

	public static class XOrder implements Comparator<TrafficUpdate> {// Sort X order
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			return p.longitude < q.longitude ? -1 : p.longitude > q.longitude ? +1 : 0;
		}
	}

	/**
	 * Sorts ascending, so the smaller location comes first.
	 */
	public static class LocationDesc implements Comparator<TrafficUpdate> {// Sort by location
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			return p.location < q.location ? -1 : p.location > q.location ? +1 : 0;
		}
	}

	public static class YOrder  implements Comparator<TrafficUpdate> {// Sort Y order
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			return p.latitude < q.latitude ? -1 : p.latitude > q.latitude ? +1 : 0;
		}
	}

	/**
	 * Descending by latitude, then longitude: (lon 2, lat 5) precedes (lon 1, lat 5).
	 */
	public static class YXOrderDesc  implements Comparator<TrafficUpdate> {
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			if (p.latitude > q.latitude) 
				return -1;
			else if (p.latitude < q.latitude) 
				return +1;
			else {
				if ((p.longitude > q.longitude)) 
					return -1;
				else if (p.longitude < q.longitude) 
					return +1;
				else
					return 0;
			}
		}
	}
	
	public static class XYOrderDesc  implements Comparator<TrafficUpdate> {
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			if (p.longitude > q.longitude) 
				return -1;
			else if (p.longitude < q.longitude) 
				return +1;
			else {
				if ((p.latitude > q.latitude)) 
					return -1;
				else if (p.latitude < q.latitude) 
					return +1;
				else
					return 0;
			}
		}
	}
	
	/**
	 * Compares squared distance from (0, 0), which keeps the order without a square root: (3, 4)
	 * gives 25 and (1, 1) gives 2, so (1, 1) comes first.
	 */
	public static class ROrder implements Comparator<TrafficUpdate> {// Sort according radial
														// order
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			double delta = (p.longitude * p.longitude + p.latitude * p.latitude)
					- (q.longitude * q.longitude + q.latitude * q.latitude);
			return delta < 0.0 ? -1 : delta > 0.0 ? +1 : 0;
		}
	}

	public static class XOrderDesc implements Comparator<TrafficUpdate> {// Sort X order
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			return p.longitude > q.longitude ? -1 : p.longitude < q.longitude ? +1 : 0;
		}
	}

	public static class YOrderDesc implements  Comparator<TrafficUpdate> {// Sort Y order
		public int compare(TrafficUpdate p, TrafficUpdate q) {
			return p.latitude > q.latitude ? -1 : p.latitude < q.latitude ? +1 : 0;
		}
	}
	
	/**
	 * Newer end year first, ignoring the rest; endTime must start with a yyyy-MM-dd date, else
	 * parsing throws.
	 */
	public static class DateYearDesc implements Comparator<TrafficUpdate> {// Sort Year order
		public int compare(TrafficUpdate q1, TrafficUpdate q2) {
			//2013-07-10 11:50:18
			int sort = 0;
			String eDater1 = q1.endTime;
			eDater1 = eDater1.split(" ")[0];
			
			String eDater2 = q2.endTime;
			eDater2 = eDater2.split(" ")[0];
			
			String[] calq1 = eDater1.split("-");
			String[] calq2 = eDater2.split("-");
			
			int yearq1 = Integer.parseInt(calq1[0]);
			int yearq2 = Integer.parseInt(calq2[0]);
			
			if(yearq1>yearq2) sort = -1;
			else if(yearq1<yearq2) sort = +1;
			else sort = 0;
			
			return sort;
		}
	}
	
	/**
	 * Year, then month, both descending; days within a month tie.
	 */
	public static class DateMonthDesc implements 	Comparator<TrafficUpdate> {// Sort Month order
		public int compare(TrafficUpdate q1, TrafficUpdate q2) {
			//2013-07-10 11:50:18
			int sort = 0;
			String eDater1 = q1.endTime;
			eDater1 = eDater1.split(" ")[0];
			
			String eDater2 = q2.endTime;
			eDater2 = eDater2.split(" ")[0];
			
			String[] calq1 = eDater1.split("-");
			String[] calq2 = eDater2.split("-");
			
			int monthq1 = Integer.parseInt(calq1[1]);
			int yearq1 = Integer.parseInt(calq1[0]);
			
			int monthq2 = Integer.parseInt(calq2[1]);
			int yearq2 = Integer.parseInt(calq2[0]);
			
			if (yearq1 > yearq2) {
				sort = -1;
			}else if (yearq1 < yearq2) {
				sort = +1;
			}else {
				if(monthq1>monthq2) sort = -1;
				else if(monthq1<monthq2) sort = +1;
				else sort = 0;
			}
			return sort;
		}
	}
	
	/**
	 * Newest first down to the minute, ignoring seconds; endTime needs a space-separated time
	 * part, else index 1 throws. End times on one day at 11:50 and 11:49 return -1.
	 */
	public static class DateDayDesc implements Comparator<TrafficUpdate> {// Sort Day order
		public int compare(TrafficUpdate q1, TrafficUpdate q2) {
			//2013-07-10 11:50:18
			int sort = 0;
			
			String[] calq1 = q1.endTime.split(" ")[0].split("-");
			String[] calq2 = q2.endTime.split(" ")[0].split("-");
			
			String[] timeq1 = q1.endTime.split(" ")[1].split(":");
			String[] timeq2 = q2.endTime.split(" ")[1].split(":");

			int miq1 =Integer.parseInt(timeq1[1]);
			int hq1 = Integer.parseInt(timeq1[0]);
			int dayq1 = Integer.parseInt(calq1[2]);
			int monthq1 = Integer.parseInt(calq1[1]);
			int yearq1 = Integer.parseInt(calq1[0]);
			
			int miq2 =Integer.parseInt(timeq2[1]);
			int hq2 = Integer.parseInt(timeq2[0]);
			int dayq2 = Integer.parseInt(calq2[2]);
			int monthq2 = Integer.parseInt(calq2[1]);
			int yearq2 = Integer.parseInt(calq2[0]);
			
			if (yearq1 == yearq2) {
				if (monthq1 == monthq2) {
					if (dayq1>dayq2) { sort = -1; }
					else if(dayq1==dayq2){
						if (hq1>hq2) { sort = -1; }
						else if(hq1<hq2){ sort = +1; }
						else{// hq1==hq2
							if (miq1>miq2) { sort = -1; }
							else if(miq1<miq2){sort = +1;}
							else{sort = 0;}
						}
					}else{
						sort = +1;
					}
				}else if (monthq1 > monthq2) {
					sort = -1;
				}else{
					sort = +1;
				}
			}else if (yearq1 < yearq2) {
				sort = +1;
			}else{
				sort = -1;
			}
			
			return sort;
		}
	}

	// Sort according polar order with respect to point p
	public class PolarOrder implements Comparator<TrafficUpdate> {
		/**
		 * Points at or above the enclosing instance come before points below; two points on its
		 * horizontal line sort right side first; otherwise q1 comes first when q2 lies
		 * counterclockwise from it. From (0, 0), q1 (1, 1) and q2 (-1, 1) give ccw +1, so q1
		 * leads.
		 */
		public int compare(TrafficUpdate q1, TrafficUpdate q2) {
			double dx1 = q1.longitude - longitude;
			double dy1 = q1.latitude - latitude;
			double dx2 = q2.longitude - longitude;
			double dy2 = q2.latitude - latitude;

			if (dy1 >= 0 && dy2 < 0)
				return -1; // q1 above; q2 below
			else if (dy2 >= 0 && dy1 < 0)
				return +1; // q1 below; q2 above
			else if (dy1 == 0 && dy2 == 0) { // 3-collinear and horizontal
				if (dx1 >= 0 && dx2 < 0)
					return -1;
				else if (dx2 >= 0 && dx1 < 0)
					return +1;
				else
					return 0;
			} else
				return -ccw(TrafficUpdate.this, q1, q2); // both above or below
		}
	}

	// Counterclockwise
	public static int ccw(TrafficUpdate a, TrafficUpdate b, TrafficUpdate c) {
		// Sign of the cross product of a-to-b and a-to-c: +1 for a counterclockwise turn, -1
		// clockwise, 0 collinear; a (0,0), b (1,0), c (0,1) gives 1.
		double area2 = (b.longitude - a.longitude) * (c.latitude - a.latitude)
				- (b.latitude - a.latitude) * (c.longitude - a.longitude);
		if (area2 < 0)
			return -1;
		else if (area2 > 0)
			return +1;
		else
			return 0;
	}

	// For sort arctan
	private double angleTo(TrafficUpdate that) {
		double dx = that.longitude - this.longitude;
		double dy = that.latitude - this.latitude;
		// Math.atan2 returns radians between -π and π, measured from the positive longitude axis.
		return Math.atan2(dy, dx);
	}

	public class Atan2Order implements Comparator<TrafficUpdate> {
		/**
		 * A point due south (-π/2) sorts before one due east (0), which sorts before one due north
		 * (π/2).
		 */
		public int compare(TrafficUpdate q1, TrafficUpdate q2) {
			double angle1 = angleTo(q1);
			double angle2 = angleTo(q2);
			return angle1 < angle2 ? -1 : angle1 > angle2 ? +1 : 0;
		}
	}

}
