package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tbloperationscategory;

public class ComunicationCategoryAdapter extends BaseAdapter
{
	private Context context;
	private List<Tbloperationscategory> listItem; // Pass from DB

	public ComunicationCategoryAdapter(Context context, List<Tbloperationscategory> listItems)
	{
		this.context = context;

		// Add to list
		listItem = listItems;
	
	}

	/**
	 * Count element of list view
	 */
	public int getCount()
	{
		return listItem == null ? 0 : listItem.size();

	}

	/**
	 * Return element of list view at the given position
	 */
	public Tbloperationscategory getItem(int position)
	{
		return listItem.get(position);

	}

	public long getItemId(int position)
	{
		return 0;

	}

	/**
	 * Return layout to adapter
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		Tbloperationscategory item = listItem.get(position); // Get item from list

		/** Check the "convertView" has value or "null" */
		if (convertView == null || convertView.getTag() == null)
		{
			convertView = inflater
					.inflate(R.layout.spn_item_category, null);
			holder.txtName = (TextView)convertView.findViewById(R.id.txtText);
			
			convertView.setTag(holder);
		}

		else
			holder = (ViewHolder) convertView.getTag();

		// Set name for item
		holder.txtName.setText(item.getSTRTITLE());
		

		// Return view to adapter
		return convertView;
	}

	static class ViewHolder
	{
		public TextView txtName;
		
	}
}
