/*
 * Lists VMS entries built from traffic updates. Each row shows the update's title in bold above a
 * location line, an availability status with a red or green icon, and an "n of total" counter. The
 * location line follows the same rules as LiveTrafficUpdateAdapter: the RSA name for type 11, and
 * highway region, section, KM and direction for other types. Any view whose tag is set is reused
 * as a row.
 */
package my.com.privono.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class LiveTrafficUpdateAdapterVMS extends ArrayAdapter<TrafficUpdate> {

	private Context context;
	private List<TrafficUpdate> trafficUpdates;
	private ArrayList<HighwayLocation> mHighwayLocationList;
	private ArrayList<RSALocation> mRSALocationList;
	
	public void clear() {
		this.trafficUpdates.clear();
		notifyDataSetChanged();
	}

	public List<TrafficUpdate> getTrafficUpdates() {
		return trafficUpdates;
	}
	
	public LiveTrafficUpdateAdapterVMS(Context context, List<TrafficUpdate> trafficUpdates, ArrayList<HighwayLocation> highwayLocationList, ArrayList<RSALocation> mRSALocationList) {
		super(context, R.layout.list_item_live_traffic_update_vms, trafficUpdates);
		this.context = context;
		this.trafficUpdates = trafficUpdates;
		this.mHighwayLocationList = highwayLocationList;
		this.mRSALocationList = mRSALocationList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		TrafficUpdate trafficUpdate = trafficUpdates.get(position);
		DecimalFormat df = new DecimalFormat("0.00");
		String title = "";
		// Uses the first match only; with no match the location line stays empty and only the bold
		// title shows.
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
					title = rsa.strName;
					break;
				}
			}
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		// On reuse, holder.position keeps the value from when the view was inflated, because it is
		// set only in the inflate branch.
		if (convertView != null && convertView.getTag() != null)
			holder = (ViewHolder) convertView.getTag();
		else {
			convertView = inflater.inflate(R.layout.list_item_live_traffic_update_vms, null);
			TextView tvContent = (TextView) convertView.findViewById(R.id.live_traffic_update_item_content);
			
			holder.txtStatus =  (TextView) convertView.findViewById(R.id.txtStatus);
			holder.content = tvContent;
			holder.position = position;
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.txtIdNo = (TextView) convertView.findViewById(R.id.txtIdNo);
			convertView.setTag(holder);
		}
		
		String text = "";		
		// Example: title "VMS 5" and location "A | B | KM 1.00 | North Bound" give "<b>VMS
		// 5</b><br>A | B | KM 1.00 | North Bound", which Html.fromHtml renders as two lines.
		text += "<b>" + trafficUpdate.title + "</b><br>" + title;
		// Only a status of 1 counts as available; 0, negative or any other value shows the red
		// "not available" state.
		if(trafficUpdate.status == 1){
			holder.txtStatus.setText("VMS AVAILABLE");
			holder.txtStatus.setTextColor(Color.BLACK);
			holder.imgIcon.setImageResource(R.drawable.icongreen);
		}
		else {
			holder.txtStatus.setText("VMS NOT AVAILABLE");
			holder.txtStatus.setTextColor(Color.BLACK);
			holder.imgIcon.setImageResource(R.drawable.iconred);
		}
		
		// Positions are zero-based, so the first row reads "1 of N", where N is getCount over the
		// same list.
		holder.txtIdNo.setText((position+1) + " of " + getCount());
		holder.content.setText(Html.fromHtml(text));
		
		
		return convertView;
	}
	
	private LiveTrafficUpdateAdapterVMS getAdapter() {
		return LiveTrafficUpdateAdapterVMS.this;
	}
	
	static class ViewHolder {
		public TextView content, txtStatus, txtIdNo;
		public ImageView imgIcon;
		public int position =-1;
	}
	
}
