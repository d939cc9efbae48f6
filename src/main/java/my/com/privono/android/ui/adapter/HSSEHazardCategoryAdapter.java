/*
 * Adapts the caller's list of hazard categories for a spinner, one text row each. It reuses the
 * location-type row layout and keeps each row's TextView in a ViewHolder tag.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import my.com.privono.android.R;
import my.com.privono.android.model.HHSEHazardCategory;

/**
 * Spinner rows of hazard categories, showing each category's name.
 */
public class HSSEHazardCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HHSEHazardCategory> mLstItems;

	public HSSEHazardCategoryAdapter(Context _context, ArrayList<HHSEHazardCategory> lstItems) {
		mContext = _context;
		mLstItems = lstItems;
	}

	@Override
	public int getCount() {
		return mLstItems.size();
	}

	@Override
	public HHSEHazardCategory getItem(int position) {
		return mLstItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the category's idHazardCategory, so the spinner's selected item id is the
		// category id itself.
		return mLstItems.get(position).idHazardCategory;
	}

	static class ViewHolder {
		public TextView txtName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and tagged; a recycled row reuses the holder from its tag, so
		// getView does no view lookup on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hsse_locationtype, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtName.setText(getItem(position).strHazardCatgName);

		return convertView;
	}
}
