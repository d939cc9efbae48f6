/*
 * Shows traffic updates by building a new LiveTrafficUpdateAdapter for each non-null update list
 * and passing it the highway and RSA location lists stored earlier. The location lists must
 * therefore be set before updates arrive. A null update list empties the current adapter rather
 * than replacing it.
 */
package my.com.privono.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.privono.android.model.HighwayLocation;
import my.com.privono.android.model.RSALocation;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.ui.adapter.LiveTrafficUpdateAdapter;

public class LiveTrafficListView extends ListView {

	private Context context;
	private List<TrafficUpdate> trafficUpdates;

	private LiveTrafficUpdateAdapter liveFeedAdapter;
	private ArrayList<HighwayLocation> mHighwayLocationList;
	private ArrayList<RSALocation> mRSALocationList;

	public LiveTrafficListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		this.setOnItemClickListener();
	}

	/**
	 * Only the references are stored; an existing adapter keeps the lists it was built with until
	 * the next setTrafficUpdates call.
	 */
	public void setHighwayLocationList(ArrayList<HighwayLocation> mHighwayLocationList, ArrayList<RSALocation> mRSALocationList) {
		this.mHighwayLocationList = mHighwayLocationList;
		this.mRSALocationList = mRSALocationList;
	}

	private void setOnItemClickListener() {
		// Item clicks are intentionally ignored
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Delegates to the three-argument constructor so the context and click listener are set on
	 * every path.
	 */
	public LiveTrafficListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveTrafficListView(Context context) {
		this(context, null, 0);
	}
	
	public void setTrafficUpdates(List<TrafficUpdate> _trafficUpdates,boolean sortByLocation) {
		if (_trafficUpdates != null) {
			trafficUpdates = _trafficUpdates;
			// Sorts the caller's own list in place, because trafficUpdates is the same reference.
			if (sortByLocation)Collections.sort(trafficUpdates, new TrafficUpdate.LocationDesc());
			liveFeedAdapter = new LiveTrafficUpdateAdapter(context, trafficUpdates,mHighwayLocationList,mRSALocationList);
			liveFeedAdapter.notifyDataSetChanged();
			setAdapter(liveFeedAdapter);			
		} else {
			// If no adapter has been built yet, a null list changes nothing.
			if (liveFeedAdapter != null) {
				liveFeedAdapter.clear();
				liveFeedAdapter.notifyDataSetChanged();
			}
			
		}
	}

	public ListView getListView() {
		return this;
	}
}
