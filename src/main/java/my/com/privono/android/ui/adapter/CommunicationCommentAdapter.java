/*
 * Lists Tblopscommreply replies with their creator, description and a relative age from the
 * creation date. getView inflates communication_comment_item, fills a ViewHolder, parses
 * DTCREATEDATE with seconds and turns its distance from now into minutes, hours, days or weeks, or
 * into the formatted date past two weeks.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.ui.BaseActivity;

public class CommunicationCommentAdapter extends BaseAdapter {

	private Context context;
	private BaseActivity activity;
	private List<Tblopscommreply> listItem;

	public CommunicationCommentAdapter(Context context,
			List<Tblopscommreply> listItem) {
		this.context = context;
		// The context must be a BaseActivity; any other Context makes this cast throw
		// ClassCastException.
		this.activity = (BaseActivity) context;
		this.listItem = listItem;
	}

	@Override public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return listItem == null ? 0 : listItem.size();
	}

	@Override public Tblopscommreply getItem(int position) {
		// No bounds or null check here; call only for positions below getCount.
		return listItem.get(position);
	}

	@Override public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		final Tblopscommreply item = listItem.get(position);
		
		if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
		}
		else {
			holder = new ViewHolder();
	        view = inflater.inflate(R.layout.communication_comment_item, null);		
			 // load views from layout
			TextView tvContent = (TextView) view.findViewById(R.id.item_content);
	        TextView txtNickName = (TextView) view.findViewById(R.id.item_name);
	        TextView txtTime = (TextView) view.findViewById(R.id.item_time);
	        holder.txtNickName = txtNickName;
	        holder.txtContent= tvContent;
	        holder.txtTime= txtTime;
	        holder.avatar = (ImageView) view.findViewById(R.id.item_avatar);
	        view.setTag(R.layout.communication_comment_item, holder);
		}
		
		// display information to view controls

		holder.txtNickName.setText(item.getSTRCREATEBY());
		holder.txtContent.setText(item.getSTRDESCRIPTION());
		// Creation dates must include seconds; a ParseException leaves d null and the row shows
		// "Just now".
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
        try {
        	d = format.parse(item.getDTCREATEDATE());
        	System.out.println(d);
        } catch (ParseException ex) {                
        }
        
        // relative age of the reply; older than two weeks shows the date
        int iValue = 0;
        String strUnit = "";
        if (d != null)
		{
	        	Calendar calendar = Calendar.getInstance();
	            Date currentDate = calendar.getTime();
	            long diff = currentDate.getTime() - d.getTime();
	            // Later tests overwrite earlier ones, so the largest unit wins; 10800 seconds
	            // gives 3 hours, 90000 seconds gives 1 days.
	            long seconds =  TimeUnit.MILLISECONDS.toSeconds(diff);
	            if (seconds > 60)
	            {
	            	iValue = (int)(seconds / 60);
	            	strUnit = "minutes";
	            }
	            if (seconds > 3600)
	            {
	            	iValue = (int)(seconds / 3600);
	            	strUnit = "hours";
	            }
	            if (seconds > 86400)
	            {
	            	iValue = (int)(seconds / 86400);
	            	strUnit = "days";
	            }
	            if (seconds > 604800)
	            {
	            	iValue = (int)(seconds / 604800);
	            	strUnit = "weeks";
	            }
	            // Past 1209600 seconds iValue is -1 and the date is shown down to minutes,
	            // dropping the seconds it was parsed with.
	            if (seconds > 1209600)
	            {
	            	iValue = -1;
	            	strUnit = DateFormat.format("yyyy-MM-dd HH:mm", d).toString(); 
	            }
			}
        // An age of 60 seconds or less, or a creation time in the future, keeps iValue 0.
        if (iValue == 0)
        	holder.txtTime.setText("Just now");
        else if (iValue > 0)
        	holder.txtTime.setText(iValue + " "+ strUnit + " ago");
        else 
        	holder.txtTime.setText(strUnit);
		
		return view;
	}

	static class ViewHolder {
        public TextView txtNickName;
		public TextView txtContent;
		public TextView txtTime;
        public ImageView avatar;
    }	
}
