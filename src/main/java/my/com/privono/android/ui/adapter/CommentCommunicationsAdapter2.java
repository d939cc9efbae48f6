/*
 * Shows Comment items as reply rows built from list_item_communication_reply, keeping each
 * ViewHolder in the plain view tag. The age since DateCreate uses the thresholds 60, 3600, 86400,
 * 604800 and 1209600 seconds, the largest one passed choosing the unit, and the author name is
 * prefixed to the time text. Comments older than two weeks show the stored DateCreate text as it
 * is instead of an age.
 */
package my.com.privono.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privono.android.R;
import my.com.privono.android.model.Comment;

public class CommentCommunicationsAdapter2 extends ArrayAdapter<Comment> {

    public static final String TAG = PostCommunicationsAdapter.class.getSimpleName();


    private Context context;
    private List<Comment> listComments;

    @Override 
	public void clear() {
	    listComments.clear();
	    notifyDataSetChanged();
	}	
	
    /**
     * Returns the live list the adapter displays, not a snapshot.
     */
    public List<Comment> getComments() {
        return listComments;
    }
  

    public CommentCommunicationsAdapter2(Context context, List<Comment> comments) {
        super(context, R.layout.list_item_communication_reply, comments);
        this.context = context;
        this.listComments = comments;
    }

    private CommentCommunicationsAdapter2 getAdapter(){
    	return this;
    }


    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentCommunicationsAdapter2.ViewHolder holder;
        // A recycled view is reused only when it carries a holder; otherwise a new row is
        // inflated, filled and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (CommentCommunicationsAdapter2.ViewHolder) convertView.getTag();
        }
        else {
        	holder = new CommentCommunicationsAdapter2.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_communication_reply, null);          
            TextView tvContent = (TextView) convertView.findViewById(R.id.txtContent);
            TextView txtNickName = (TextView) convertView.findViewById(R.id.txtNickName);
            TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.txtNickName = txtNickName;
            holder.txtContent= tvContent;
            holder.txtTime= txtTime;
            convertView.setTag(holder);
        }
        
        Comment commentitem = listComments.get(position);
        holder.txtNickName.setText(commentitem.UserName);
        holder.txtContent.setText(commentitem.Content);
        // DateCreate must include seconds to parse; otherwise d stays null and the age stays 0.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
        	d = format.parse(commentitem.DateCreate);
        	System.out.println(d);
        } catch (ParseException ex) {                
        }
        
        // relative age of the comment; older than two weeks shows the raw date
        int iValue = 0;
        String strUnit = "";
        if (d != null)
			{
        	Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            long diff = currentDate.getTime() - d.getTime();
            long seconds =  TimeUnit.MILLISECONDS.toSeconds(diff);
            // Later tests overwrite earlier ones; 200 seconds gives 3 minutes, 90000 seconds gives
            // 1 days.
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
            // iValue -1 marks that strUnit now holds the original date text rather than a unit.
            if (seconds > 1209600)
            {
            	iValue = -1;
            	strUnit = commentitem.DateCreate;
            }
			}
        // An age of 60 seconds or less, or an unparsed date, keeps iValue 0 and an empty unit, so
        // it also takes this branch and prints name, " - 0 " and " ago".
        if (iValue > -1)
        	holder.txtTime.setText(commentitem.UserName + " - "+ iValue + " "+ strUnit + " ago");
        else 
        	holder.txtTime.setText(commentitem.UserName + " - "+ strUnit);
        
        // Updated on every bind, including reuse of a recycled row, so it always matches the item
        // shown.
        holder.position = position;
        return convertView;
    }
    
    static class ViewHolder {
        public TextView txtNickName;
		public TextView txtContent;
		public TextView txtTime;
        public Button btnComment;
        public int position = -1; 
    }
}
