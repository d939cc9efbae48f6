/*
 * Shows communication posts from the database as list rows, each with title, description, author
 * with the post's age, and any attached images. AddMoreData appends a batch, re-sorts the whole
 * list newest first and refreshes the list. getView reuses rows through a ViewHolder kept in the
 * view tag, works out the age from the create date, and queries the asset table by post id to show
 * one scaled image, a gallery, or no image. Tapping a row opens the comment screen for that post,
 * and tapping an image opens a picture dialog. The context must be a BaseActivity, because it
 * supplies the database, the cache directory and the fragment manager.
 */
package my.com.privono.android.ui.adapter;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.Communications_Comment;
import my.com.privono.android.ui.dialog.DetailPictureDialog;
import my.com.privono.android.widget.ScaleImageView;

public class CommunicationPostAdapter extends BaseAdapter
{
	/**
	 * Caches a row's child views, plus its gallery adapter, so a recycled row skips findViewById
	 * and can refill its gallery in place.
	 */
	private static class ViewHolder
	{
		LinearLayout lnlRoot;
		TextView title;
		TextView content;
		TextView username;
		ImageView ivImage;
		ScaleImageView siImg;
		Gallery galary;
		/**
		 * Set only the first time this row's gallery gets an adapter, then refilled for each later
		 * post the row shows.
		 */
		CommunicationMediaAdapter adapter;
		public int position = -1;
	}
	private BaseActivity activity;
	private Context context;
	private List<Tblopscomm> listItem; // Pass from DB

	
	
	/**
	 * Creates the adapter. The context must be a BaseActivity; listItems are
	 * the posts shown in the list view.
	 * 
	 * @param context
	 * @param listItems
	 */
	public CommunicationPostAdapter(Context context, List<Tblopscomm> listItems)
	{
		this.context = context;
		// Throws ClassCastException when the context is not a BaseActivity.
		this.activity = (BaseActivity) context;
		// Add to list
		listItem = listItems;
	}
	
	public void AddMoreData(List<Tblopscomm> lstData)
	{
		// A null list from the constructor is replaced so that addAll has a target.
		if (listItem == null)
		{
			listItem = new ArrayList<Tblopscomm>();
		}
		listItem.addAll(lstData);
		
		// Sorting by create date, newest first
		Collections.sort(listItem, new Comparator<Tblopscomm>() {
			@Override
			public int compare(Tblopscomm lhs, Tblopscomm rhs)
			{
				// Compares create dates as strings, with arguments swapped so the newest comes
				// first; with the zero-padded "yyyy-MM-dd HH:mm:ss" pattern that getView parses,
				// string order equals time order. A null create date throws.
				return rhs.getDTCREATEDATE().compareTo(lhs.getDTCREATEDATE());
			}
		});
		
		this.notifyDataSetChanged();
	}

	/**
	 * Count element of list view
	 */
	public int getCount()
	{
		// A null list counts as empty, so the list view can be built before any data arrives.
		return listItem == null ? 0 : listItem.size();

	}

	/**
	 * Return element of list view at the given position
	 */
	public Tblopscomm getItem(int position)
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		final Tblopscomm item = listItem.get(position); // Get item from list

		/** Check the "convertView" has value or "null" */
		if (convertView == null || convertView.getTag() == null)
		{
			convertView = inflater.inflate(R.layout.list_item_communication, null);
			Gallery gimage = (Gallery)convertView.findViewById(R.id.gallery1);
			TextView tvContent = (TextView) convertView.findViewById(R.id.txtContent);
			TextView tvtitle = (TextView) convertView.findViewById(R.id.txtTitle);
			TextView tvusername = (TextView) convertView.findViewById(R.id.txtUsername);
			ScaleImageView siImg = (ScaleImageView) convertView.findViewById(R.id.siImg);
			ImageView img = (ImageView) convertView.findViewById(R.id.imgAvatar);

			holder = new ViewHolder();
			holder.lnlRoot = (LinearLayout) convertView.findViewById(R.id.lnlroot);
			holder.siImg = siImg;
			holder.ivImage = img;
			holder.galary = gimage;
			holder.title = tvtitle;
			holder.content = tvContent;
			holder.username = tvusername;
			holder.position = position;

			convertView.setTag(holder);
		}

		else
			holder = (ViewHolder) convertView.getTag();

		// Set name for item
		holder.title.setText(item.getSTRTITLE());
		holder.content.setText(item.getSTRDESCRIPTION());


		// A date that fails to parse is swallowed and leaves date null, so no age unit is chosen
		// below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try
		{
			date = format.parse(item.getDTCREATEDATE());
			System.out.println(date);
		}
		catch (ParseException e)
		{
			
		}
		
		String strUnit = "";
		// Stays 0 with an empty unit when the post is under 60 seconds old or its date failed to
		// parse; -1 marks that strUnit holds the raw date.
		int iValue = 0;
		
		if (date != null)
		{
			Calendar cal = Calendar.getInstance();
			Date currentDate = cal.getTime();
			
			long duration  = currentDate.getTime() - date.getTime();
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(duration);
	
			// The checks run in rising order and each later match overwrites the earlier one, so
			// the largest unit wins; e.g. 90000 s gives 1500 minutes, then 25 hours, then 1 day,
			// and stops below 604800, so the row shows "1 days ago".
			if (diffInSec > 60)
			{
				iValue = (int)(diffInSec/60);
				strUnit = "minutes";
			}
			
			if (diffInSec > 3600)
			{
				iValue = (int)(diffInSec/3600);
				strUnit = "hours";
			}
	
			if (diffInSec > 86400)
			{
				iValue = (int)(diffInSec/86400);
				strUnit = "days";
			}
			
			if (diffInSec > 604800)
			{
				iValue = (int)(diffInSec/604800);
				strUnit = "weeks";
			}
			
			// Older than two weeks: show the raw create date instead
			if (diffInSec > 1209600)
			{
				// 1209600 s is 14 days, after which the stored create date string is shown with no
				// "ago".
				iValue = -1;
				strUnit = item.getDTCREATEDATE();
			}
		}

		if (iValue > -1)
			holder.username.setText(item.getSTRCREATEBY() + " - " + iValue + " " + strUnit + " ago");
		else
			holder.username.setText(item.getSTRCREATEBY() + " - " + strUnit);
		
		// onclick item of
		holder.lnlRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The comment screen gets the post id as the "id" extra.
				Intent toOPComments = new Intent(context, Communications_Comment.class);
				toOPComments.putExtra("id", item.getID());
				context.startActivity(toOPComments);
			}
		});
		
		// Runs a database query on every getView call, matching assets whose idopscomm equals this
		// post's id.
		Tblopscommasset db = new Tblopscommasset(activity.getDatabase());
		final List<Tblopscommasset> lstImgs = db.findAllTblopscommasset("idopscomm = '" + item.getID() + "'");
		
		if (lstImgs.size() > 0)
		{
			if (lstImgs.size() == 1)
			{
				holder.siImg.setVisibility(View.VISIBLE);
				holder.galary.setVisibility(View.GONE);
				
				// A path that does not start with "http" (any case) is taken as a file name inside
				// the activity's cache directory; otherwise it is loaded as a URL.
				if (!lstImgs.get(0).getSTRFILEPATH().toLowerCase().startsWith("http"))
				{
					Picasso.with(context).load("file://" + activity.getCacheDir() + "/" + lstImgs.get(0).getSTRFILEPATH()).into(holder.siImg);
				}
				else
				{
					Picasso.with(context).load(lstImgs.get(0).getSTRFILEPATH()).into(holder.siImg);
				}
				holder.siImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						// Opens the dialog on the single asset captured in lstImgs for this row.
						DetailPictureDialog newFragment = new DetailPictureDialog(lstImgs.get(0)); 
						FragmentTransaction ft = ((BaseActivity)context).getFragmentManager().beginTransaction(); 
						newFragment.show(ft, "Detail Picture");
					}
				});
			}
			else
			{
				holder.siImg.setVisibility(View.GONE);
				holder.galary.setVisibility(View.VISIBLE);

				// A recycled row keeps the gallery adapter from the post it showed before; its
				// list takes this post's images, which its click listener then opens too.
				if(holder.galary.getAdapter() != null)
				{
					holder.adapter.GetList().clear();
					holder.adapter.GetList().addAll(lstImgs);
					holder.adapter.notifyDataSetChanged();
				}
				else
				{
					// Built only the first time this row shows a gallery; the click listener keeps
					// this adapter, so refills through holder.adapter are what it reads later.
					holder.adapter = new CommunicationMediaAdapter(context, lstImgs, false, true); 
					holder.galary.setAdapter(holder.adapter);
					// Starts the gallery at the first image.
					holder.galary.setSelection(0);
					final CommunicationMediaAdapter adapter = holder.adapter;
					holder.galary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parentView, View view, int itemPosition,
								long id) {
							DetailPictureDialog newFragment = new DetailPictureDialog(adapter.getItem(itemPosition)); 
							FragmentTransaction ft = ((BaseActivity)context).getFragmentManager().beginTransaction(); 
							newFragment.show(ft, "Detail Picture");
						}
					});
				}	
			}
		}
		else
		{
			// Posts without assets hide both image views, so a recycled row shows none of the
			// previous post's images.
			holder.siImg.setVisibility(View.GONE);
			holder.galary.setVisibility(View.GONE);
		}
		
		// Return view to adapter
		return convertView;
	}

}
