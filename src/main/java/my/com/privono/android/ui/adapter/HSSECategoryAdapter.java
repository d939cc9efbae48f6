/*
 * Serves a fixed list of four categories, keyed by constants from HSSEFragment, to a list or
 * spinner. getItemId returns each category's id, so a selection callback's id argument is that
 * constant; rows reuse a ViewHolder kept in the view tag.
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
import my.com.privono.android.model.HSSECategory;
import my.com.privono.android.ui.fragments.HSSEFragment;

public class HSSECategoryAdapter extends BaseAdapter{

	private Context mContext;	
	private ArrayList<HSSECategory> mLstItems;
	
	public HSSECategoryAdapter(Context _context)
	{
		mContext = _context;
		// Insertion order sets display order.
		mLstItems = new ArrayList<HSSECategory>();		
		mLstItems.add(new HSSECategory(HSSEFragment.CATEGORY_HEALTH, "Health"));
		mLstItems.add(new HSSECategory(HSSEFragment.CATEGORY_SAFETY, "Safety"));
		mLstItems.add(new HSSECategory(HSSEFragment.CATEGORY_SECURITY, "Security"));
		mLstItems.add(new HSSECategory(HSSEFragment.CATEGORY_ENVIRONMENT, "Emvironment"));
	}
	
	@Override
	public int getCount() {
		return mLstItems.size();
	}

	@Override
	public HSSECategory getItem(int position) {
		return mLstItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the category's own id, not the position.
		return mLstItems.get(position).id;
	}

	static class ViewHolder
	{
		public TextView txtName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HSSECategory item = getItem(position);
		ViewHolder holder;
		// Only a null convertView is inflated; every view made here carries a holder tag, so a
		// reused one always has one.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hsse_locationtype, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		holder.txtName.setText(item.Name);
		
		return convertView;
	}

}
