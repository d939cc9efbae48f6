/*
 * Shows Comment items as rows with the author name, the text and a relative age computed from
 * DateCreate. getView reuses recycled rows, keeping their ViewHolder under a keyed tag, parses the
 * creation time and converts its distance from now into the largest fitting unit, falling back to
 * the formatted date for comments older than two weeks. clear and getComments work on the same
 * list the adapter displays.
 */
package my.com.privono.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privono.android.R;
import my.com.privono.android.model.Comment;

public class CommentCommunicationsAdapter extends ArrayAdapter<Comment> {

    public static final String TAG = PostCommunicationsAdapter.class.getSimpleName();


    private Context context;
    private List<Comment> listComments;

    /**
     * Empties the backing list itself and refreshes, so a list obtained from getComments is empty
     * afterwards as well.
     */
    @Override 
	public void clear() {
	    listComments.clear();
	    notifyDataSetChanged();
	}	
	
    /**
     * Returns the live list; changes made through it appear after notifyDataSetChanged.
     */
    public List<Comment> getComments() {
        return listComments;
    }
  

    public CommentCommunicationsAdapter(Context context, List<Comment> comments) {
        super(context, R.layout.list_item_communication_reply, comments);
        this.context = context;
        this.listComments = comments;
    }

    private CommentCommunicationsAdapter getAdapter(){
    	return this;
    }


    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        View row = convertView;
        if (row == null) {
        	holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.communication_comment_item, null);
            
            TextView tvContent = (TextView) row.findViewById(R.id.item_content);
            TextView txtNickName = (TextView) row.findViewById(R.id.item_name);
            TextView txtTime = (TextView) row.findViewById(R.id.item_time);
            holder.txtNickName = txtNickName;
            holder.txtContent= tvContent;
            holder.txtTime= txtTime;
            holder.avatar = (ImageView) row.findViewById(R.id.item_avatar);
            // Stored under the layout id as key, and the recycled branch below reads it back with
            // that same key.
            row.setTag(R.layout.communication_comment_item, holder);
        }
        else {
        	holder = (ViewHolder)row.getTag(R.layout.communication_comment_item);
        }
        
        Comment commentitem = listComments.get(position);
        holder.txtNickName.setText(commentitem.UserName);
        holder.txtContent.setText(commentitem.Content);
        // DateCreate must match this pattern; on ParseException d stays null, iValue stays 0 and
        // the row shows "Just now".
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
        	d = format.parse(commentitem.DateCreate);
        	System.out.println(d);
        } catch (ParseException ex) { 
                
        }
        
        // relative age of the comment; older than two weeks shows the date
        int iValue = 0;
        String strUnit = "";
        if (d != null)
			{
        	Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            long diff = currentDate.getTime() - d.getTime();
            long seconds =  TimeUnit.MILLISECONDS.toSeconds(diff);
            // Each later test overwrites the earlier one, so the largest unit wins: 5400 seconds
            // first gives 90 minutes, then 1 hours, shown as "1 hours ago".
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
            // Ages above 604800 and up to 1209600 seconds show 1 or 2 weeks; 700000 seconds gives
            // "1 weeks ago".
            if (seconds > 604800)
            {
            	iValue = (int)(seconds / 604800);
            	strUnit = "weeks";
            }
            // Past 1209600 seconds iValue becomes -1, which selects the last branch below and
            // shows the date alone.
            if (seconds > 1209600)
            {
            	iValue = -1;
            	strUnit = DateFormat.format("yyyy-MM-dd HH:mm", d).toString(); 
            }
			}
        // Anything 60 seconds old or less, including a creation time in the future, keeps iValue
        // 0.
        if (iValue == 0)
        	holder.txtTime.setText("Just now");
        else if (iValue > 0)
        	holder.txtTime.setText(iValue + " "+ strUnit + " ago");
        else 
        	holder.txtTime.setText(strUnit);
        
        return row;
    }
    
    static class ViewHolder {
        public TextView txtNickName;
		public TextView txtContent;
		public TextView txtTime;
        public ImageView avatar;
    }
}
