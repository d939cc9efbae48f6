/*
 * Renders traffic updates as list rows, each showing the update's own title and a location line
 * looked up through idHwayLocation. Updates of type 11 take the name of the first matching
 * RSALocation. All other types build region, section, KM and a direction word from the first
 * matching HighwayLocation. Type -1 rows use a plain two-text layout that is inflated fresh on
 * every call. Other types use an icon layout that is reused only when its holder has a Title view.
 */
package my.com.privono.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.HighwayLocation;
import my.com.privono.android.model.RSALocation;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.util.Util;

public class LiveTrafficUpdateAdapter extends ArrayAdapter<TrafficUpdate> {

	private Context context;
	private List<TrafficUpdate> trafficUpdates;
	private ArrayList<HighwayLocation> mHighwayLocationList;
	private ArrayList<RSALocation> mRSALocationList;
	
	/**
	 * Empties the list passed to the constructor itself, so the caller's list becomes empty too.
	 */
	public void clear() {
		this.trafficUpdates.clear();
		notifyDataSetChanged();
	}

	public List<TrafficUpdate> getTrafficUpdates() {
		return trafficUpdates;
	}
	
	public LiveTrafficUpdateAdapter(Context context, List<TrafficUpdate> trafficUpdates, ArrayList<HighwayLocation> highwayLocationList, ArrayList<RSALocation> mRSALocationList) {
		super(context, R.layout.list_item_live_traffic_update, trafficUpdates);
		this.context = context;
		this.trafficUpdates = trafficUpdates;
		this.mHighwayLocationList = highwayLocationList;
		this.mRSALocationList = mRSALocationList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call and is replaced by the recycled row's tag when that
		// row is reused.
		ViewHolder holder = new ViewHolder();
		
		TrafficUpdate trafficUpdate = trafficUpdates.get(position);
		DecimalFormat df = new DecimalFormat("0.00");
		String title = "";
		// Example: region "A", section "B", location 12.5 and direction "2" give "A | B | KM 12.50
		// | South Bound". A direction other than "1" to "4" leaves the text ending in " | ", and
		// no matching id leaves it empty.
		if(trafficUpdate.type != 11){
			for(int i=0; i< mHighwayLocationList.size(); i++){
				if(mHighwayLocationList.get(i).id.equals(trafficUpdate.idHwayLocation)){
					HighwayLocation hwl = mHighwayLocationList.get(i);
					title += hwl.strRegion + " | " + hwl.strSection + " | KM " + df.format(hwl.location)	 + " | ";
					if(trafficUpdate.direction.equals("1")){
						title += "North Bound";
					}
					else if(trafficUpdate.direction.equals("2")){
						title += "South Bound";
					}
					else if(trafficUpdate.direction.equals("3")){
						title += "East Bound";
					}
					else if(trafficUpdate.direction.equals("4")){
						title += "West Bound";
					}
					break;
				}
			}
		}
		else {
			for(int i=0; i< mRSALocationList.size(); i++){
				if(mRSALocationList.get(i).id.equals(trafficUpdate.idHwayLocation)){
					RSALocation rsa = mRSALocationList.get(i);
					// For RSA updates the name replaces the title instead of being appended to it.
					title = rsa.strName;
					break;
				}
			}
		}
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// Type -1 always inflates a new view and ignores convertView; its holder fills only
		// content and KM.
		if(trafficUpdate.type == -1){
			convertView = inflater.inflate(R.layout.list_item_base, null);
			TextView name = (TextView)convertView.findViewById(R.id.tv_name);
			TextView location = (TextView)convertView.findViewById(R.id.tv_location);
			holder.content = name;
			holder.KM = location;
			convertView.setTag(holder);
			
			holder.content.setText(trafficUpdate.title);
			holder.KM.setText(title);
			holder.position = position;
		}
		else {
			
			// A recycled type -1 row also carries a tag, but its holder has no image or Title, so
			// such a row is not reused here and a new one is inflated.
			if (convertView != null && convertView.getTag() != null
					&& ((ViewHolder) convertView.getTag()).Title != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				convertView = inflater.inflate(R.layout.list_item_live_traffic_update, null);
				holder.image = (ImageView) convertView.findViewById(R.id.live_traffic_update_item_icon);
				holder.content = (TextView) convertView.findViewById(R.id.live_traffic_update_item_content);
				holder.Title =  (TextView) convertView.findViewById(R.id.tvTitle);
					
				convertView.setTag(holder);
			}
			
			// Both texts go through Html.fromHtml, so any markup they contain is rendered rather
			// than shown literally.
			holder.content.setText(Html.fromHtml(title));
			holder.Title.setText(Html.fromHtml(trafficUpdate.title));
			holder.position = position;
	
			// The icon is looked up by name, so type 3 asks for "ic_live_traffic_type3". A zero
			// result leaves the image view untouched, and a recycled row then keeps its previous
			// icon.
			int iconId = Util.getDrawableId("ic_live_traffic_type"+trafficUpdate.type);
			if(iconId != 0){
				holder.image.setImageResource(iconId);
			}
		}
		
		return convertView;
	}
	
	
	private LiveTrafficUpdateAdapter getAdapter() {
		return LiveTrafficUpdateAdapter.this;
	}
	
	static class ViewHolder {
		public ImageView image;
		public TextView content, Title, KM, Time;
		/**
		 * Stays -1 until getView binds the holder to a row.
		 */
		public int position =-1;
	}
	
}
