/*
 * Supplies a fixed list of responsible parties for a selector, each built with the same string for
 * both constructor arguments. Rows reuse the location-type row layout, show the model's name
 * field, and keep a ViewHolder in the view tag. getItemId returns 0 for every row, so callers must
 * read getItem(position) to learn which party was chosen.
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
import my.com.privono.android.model.HSSEResponsibleParties;

public class HSSEResponsiblePartiesAdapter extends BaseAdapter{

	private Context mContext;	
	private ArrayList<HSSEResponsibleParties> mLstItems;
	
	public HSSEResponsiblePartiesAdapter(Context _context)
	{
		mContext = _context;
		// The 23 adds below set the display order; position is the only way to tell entries apart,
		// since ids are all 0.
		mLstItems = new ArrayList<HSSEResponsibleParties>();
		mLstItems.add(new HSSEResponsibleParties("Ibu Pejabat/FMD", "Ibu Pejabat/FMD"));	
		mLstItems.add(new HSSEResponsibleParties("LPT2", "LPT2"));
		mLstItems.add(new HSSEResponsibleParties("Pejabat Wilayah  Selatan", "Pejabat Wilayah  Selatan"));
		mLstItems.add(new HSSEResponsibleParties("Pejabat Wilayah  Tengah", "Pejabat Wilayah  Tengah"));
		mLstItems.add(new HSSEResponsibleParties("Pejabat Wilayah Utara", "Pejabat Wilayah Utara"));
		mLstItems.add(new HSSEResponsibleParties("PHS", "PHS"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen C1", "Seksyen C1"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen C2", "Seksyen C2"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen C3", "Seksyen C3"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen C4", "Seksyen C4"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen C5", "Seksyen C5"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen C6", "Seksyen C6"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen N1", "Seksyen N1"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen N2", "Seksyen N2"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen N3 & N7", "Seksyen N3 & N7"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen N4", "Seksyen N4"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen N5", "Seksyen N5"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen N6", "Seksyen N6"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen S1", "Seksyen S1"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen S2", "Seksyen S2"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen S3", "Seksyen S3"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen S4", "Seksyen S4"));
		mLstItems.add(new HSSEResponsibleParties("Seksyen S5", "Seksyen S5"));
	}
	
	@Override
	public int getCount() {
		return mLstItems.size();
	}

	@Override
	public HSSEResponsibleParties getItem(int position) {
		return mLstItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so a selection callback's id argument cannot identify the party.
		return 0;
	}

	static class ViewHolder
	{
		public TextView txtName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HSSEResponsibleParties item = getItem(position);
		ViewHolder holder;
		// Only a null convertView is inflated; every view created here gets a holder tag, so a
		// reused one always has one.
		if (convertView == null)
		{
			// Shares the location-type layout, which must keep a txtName TextView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hsse_locationtype, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Shows the name field of the model.
		holder.txtName.setText(item.name);
		
		return convertView;
	}

}
