/*
 * Binds a list of Posts to rows of the communication_item layout, showing name, title, content, a
 * relative age and the post's first image. The age is computed on every bind from the post's
 * creation string against the current clock. Tapping the image stores the row position in
 * iParentPosition and then forwards the click to the listener set through SetOnItemClick, which
 * can read that field to learn which post was tapped.
 */
package my.com.privono.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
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
import my.com.privono.android.model.Posts;

public class PostCommunicationsAdapter extends BaseAdapter {

	public final static String TAG = PostCommunicationsAdapter.class.getSimpleName();

	private Context context;
	private List<Posts> listPosts;
	/**
	 * Position of the post whose image was last tapped; -1 until the first tap.
	 */
	public int iParentPosition = -1;
	/**
	 * Must be set through SetOnItemClick before any image is tapped, since the image handler calls
	 * it without a null check.
	 */
	public View.OnClickListener itemClickListener;

	public PostCommunicationsAdapter(Context context, List<Posts> listPosts) {

		this.context = context;
		this.listPosts = listPosts;

	}

	@Override
	public int getCount() {

		return listPosts.size();
	}

	@Override
	public Posts getItem(int position) {
		return listPosts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the list passed to the constructor, as the adapter holds no copy, then refreshes the
	 * view.
	 */
	public void clear() {
		this.listPosts.clear();
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Posts post = listPosts.get(position);

		View view = convertView;

		// New rows cache their subviews under the layout id as tag key; recycled rows already
		// carry that tag.
		if (view == null) {

			final ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.communication_item, null);
			holder.avatar = (ImageView) view.findViewById(R.id.item_avatar);
			holder.name = (TextView) view.findViewById(R.id.item_name);
			holder.time = (TextView) view.findViewById(R.id.item_time);
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.content = (TextView) view.findViewById(R.id.item_content);
			holder.imageview = (ImageView) view.findViewById(R.id.item_picture);
			holder.comment = view.findViewById(R.id.item_comment);
			view.setTag(R.layout.communication_item, holder);
		}

		ViewHolder holder = (ViewHolder) view
				.getTag(R.layout.communication_item);

		holder.name.setText(post.Name);
		holder.title.setText(post.Title);
		holder.content.setText(post.Content);

		// The creation string must match this pattern; if parsing fails, date stays null and the
		// row reads "Just now".
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now;
		long seconds;
		Date date = null;
		try {
			date = sd.parse(post.DateCreate);
			System.out.println(date);
		} catch (ParseException e) {
		}

		int iValue = 0;
		String strOption = "second";
		// Each threshold overwrites the previous unit, so the largest passed wins: 7200 seconds
		// gives 120 minutes, then 2 hours, shown as "2 hours ago". Sixty seconds or less, or a
		// future date, keeps iValue at 0.
		if (date != null) {

			Calendar calendar = Calendar.getInstance();
			now = calendar.getTime();
			long diff = now.getTime() - date.getTime();

			seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

			if (seconds > 60) {
				iValue = (int) (seconds / 60);
				strOption = "minutes";
			}

			if (seconds > 3600) {

				iValue = (int) (seconds / 3600);
				strOption = "hours";
			}

			if (seconds > 86400) {

				iValue = (int) (seconds / 86400);
				strOption = "days";
			}
			if (seconds > 604800) {

				iValue = (int) (seconds / 604800);
				strOption = "weeks";
			}
			// Older than two weeks: show the raw creation date instead
			if (seconds > 1209600) {
				iValue = -1;

				strOption = post.DateCreate;
			}

		}
		// 0 means under a minute or an unparsed date, a positive value is a count with its unit,
		// and -1 marks the raw date string.
		if (iValue == 0)
			holder.time.setText("Just now");
		else if (iValue > 0)
			holder.time.setText((iValue) + " " + strOption + " ago");
		else
			holder.time.setText(strOption);

		Log.e("TAGGGGGGGGGGGGGGG",
				post.Title + " -- " + String.valueOf(post.imgs.size()));

		// Cleared first so a recycled row never shows a previous post's picture.
		holder.imageview.setImageDrawable(null);
		if (post.imgs.size() > 0) {

			holder.imageview.setVisibility(View.VISIBLE);
			holder.imageview.setImageBitmap(post.imgs.get(0).mImg);
			holder.imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recording the position before forwarding the click lets the shared listener
					// know which row's image was tapped.
					iParentPosition = position;
					itemClickListener.onClick(v);
				}
			});
		} else {

			holder.imageview.setVisibility(View.GONE);
		}

		return view;
	}

	public void SetOnItemClick(View.OnClickListener clickListener) {
		itemClickListener = clickListener;
	}

	private PostCommunicationsAdapter getAdapter() {
		return this;
	}

	static class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView time;
		public TextView title;
		public TextView content;
		public ImageView imageview;
		public View comment;
	}

}
