/*
 * Supplies location types for a selector, starting with two offline entries and switching to a
 * six-entry list when an internet check reports success. The check runs from the constructor; its
 * callback clears and refills the list, refreshes the adapter, then calls the optional Update
 * listener. setUpdate must be called before the callback fires, or that call is skipped. getItemId
 * returns each type's numeric value.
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
import my.com.privono.android.model.HSSELocationType;
import my.com.privono.android.task.CheckInternetTask;

public class HSSELocationTypeAdapter extends BaseAdapter{

	public interface Update{
		void UpdateInternet();
	}
	
	public Update mUpdate;
	public Context mContext;
	public ArrayList<HSSELocationType> mLstItem;
	public HSSELocationTypeAdapter mAdapter;
	public void setUpdate(Update _update)
	{
		mUpdate = _update;
	}
	public HSSELocationTypeAdapter(Context _context)
	{
		mContext = _context;
		mLstItem = new ArrayList<HSSELocationType>();
		// Lets the anonymous callback refresh this adapter.
		mAdapter = this;
		CheckInternetTask taskInternet = new CheckInternetTask();
		// With internet access the full list of location types is offered
		taskInternet.setOnSuccess(new CheckInternetTask.OnSuccess() {
			
			@Override
			public void onSuccess(boolean result) {
				// A false result keeps the two-entry offline list.
				if(result)
				{
					mLstItem.clear();
					mLstItem.add(new HSSELocationType("RSA", 1));
					mLstItem.add(new HSSELocationType("Layby", 2));
					mLstItem.add(new HSSELocationType("Toll Plaza", 3));
					mLstItem.add(new HSSELocationType("Petrol Station", 4));
					mLstItem.add(new HSSELocationType("HQ", 5));
					mLstItem.add(new HSSELocationType("Others", 6));	
					mAdapter.notifyDataSetChanged();
					if(mUpdate!=null)
					{
						mUpdate.UpdateInternet();
					}
				}
			}
		});
		// The callback clears the list before refilling it, so the two entries added below are not
		// duplicated when it runs after them.
		taskInternet.execute(_context);
		
		mLstItem.add(new HSSELocationType("HQ", 5));
		mLstItem.add(new HSSELocationType("Others", 6));		
		
	}
	
	@Override
	public int getCount() {
		return mLstItem == null ? 0 : mLstItem.size();
	}

	@Override
	public HSSELocationType getItem(int position) {
		return mLstItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The type's value serves as its id, e.g. "Others" gives 6.
		return mLstItem.get(position).Value;
	}

	static class ViewHolder
	{
		public TextView txtName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HSSELocationType item = getItem(position);
		ViewHolder holder;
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
