/*
 * Backs an auto-complete box. getFilter's background pass scans the full list, mLstAll, and
 * publishResults swaps in the shown list, mLstItems, which getCount, getItem and getView read.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.POIModels;

/**
 * Place suggestions for the location box: the places whose name contains the typed text, ignoring
 * case. Names are shown and written into the box in upper case, the form HSSEAdd matches on.
 */
public class HSSEPOITypeAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	/**
	 * The unfiltered list is never replaced, so every new query filters all places rather than the
	 * previous matches.
	 */
	private List<POIModels> mLstAll;
	private List<POIModels> mLstItems;

	public HSSEPOITypeAdapter(Context _context, List<POIModels> lstItems) {
		mContext = _context;
		mLstAll = lstItems;
		// Both fields start as the same list, so every place is shown before any filtering.
		mLstItems = lstItems;
	}

	@Override
	public int getCount() {
		return mLstItems.size();
	}

	@Override
	public POIModels getItem(int position) {
		return mLstItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mLstItems.get(position).ID;
	}

	static class ViewHolder {
		public TextView txtName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hsse_locationtype, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtName.setText(getItem(position).Name.toUpperCase());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null or empty query becomes "", which every name contains, so all places
				// match; for example "ga" becomes "GA" and matches "North Gate" through "NORTH
				// GATE".
				String text = constraint == null ? "" : constraint.toString().toUpperCase();
				List<POIModels> list = new ArrayList<POIModels>();
				for (POIModels item : mLstAll) {
					if (item.Name.toUpperCase().contains(text))
						list.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread after performFiltering, so the swap and the refresh happen
				// on the thread that reads the list.
				mLstItems = (List<POIModels>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((POIModels) resultValue).Name.toUpperCase();
			}
		};
	}
}
