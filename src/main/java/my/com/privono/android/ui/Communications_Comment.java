/*
 * Shows one post loaded from the local database by the "id" extra, with its media in a collapsible
 * gallery and its replies, and lets the user add a reply. onCreate binds SynsService; when the
 * service reports synced replies that belong to this post, the reply list is reloaded through
 * LoadComment. onStop unbinds the service and onRestart binds it again. PostData stores a new
 * reply locally under an OFFLINE_ id. After the first load, loadCurrentPost runs again from
 * onResume so that changes made on the edit screen show up.
 */
package my.com.privono.android.ui;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.task.CheckInternetTask;
import my.com.privono.android.task.GetListCommentTask;
import my.com.privono.android.ui.adapter.CommunicationCommentAdapter;
import my.com.privono.android.ui.adapter.CommunicationMediaAdapter;
import my.com.privono.android.ui.dialog.DetailPictureDialog;

/**
 * Handles the edit, show and send buttons itself through onClick. Its Up and Back handling depends
 * on whether it was opened from a notification.
 */
public class Communications_Comment extends BaseActivity implements
		View.OnClickListener {
	private CommunicationCommentAdapter mAdapter;
	private Tblopscomm mPost;
	private EditText etCommentBox;
	private Gallery gallery1;
	/**
	 * Tracks whether relativeLayout1, the media panel, is currently shown. It starts hidden and
	 * each tap on btn_show flips it.
	 */
	private boolean showed = false;
	private Button btnShow;
	/**
	 * Only loadCurrentPost sets this. A non-null value in onResume therefore means the first load
	 * has already run, so the resume that directly follows onCreate does not load the post a
	 * second time.
	 */
	public LinearLayout scrollview_imgs;

	private List<Object> imgList;
	private Double latitude;
	private Double longitude;
	private ServiceConnection mConnection;
	private SynsService mSynceService;
	private EditText txtTitle;
	private EditText txtContent;
	private ListView mListView;
	private String CommentRead = "";
	/**
	 * Taken from the "Notification" extra. It decides whether Up calls finishWithResult or back,
	 * and whether a result is set on finish.
	 */
	private boolean isNotification = false;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// mSynceService is non-null only between onServiceConnected and onServiceDisconnected. Any
		// exception from unbindService is ignored, so stopping always goes on to the tracker call.
		if (mSynceService != null) {
			try {
				unbindService(mConnection);
			} catch (Exception e) {
			}
		}
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop unbound the sync service, so it is bound again here, e.g. on return from the
		// edit screen; the connection sets the listener that reloads synced replies.
		getActivity().bindService(new Intent(getActivity(), SynsService.class),
				this.mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableDatabase();
		setContentView(R.layout.activity_communications_comment);
		this.mConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mSynceService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				SynsService.LocalBinder mLocalBinder = (SynsService.LocalBinder) service;
				mSynceService = mLocalBinder.getServerInstance();
				// OnSyncedPost does nothing. OnSyncedComment reloads the list if any synced reply
				// belongs to this post, and the break limits that to one reload per batch however
				// many replies match.
				mSynceService.SetEventData(new SynsService.EventData() {

					@Override
					public void OnSyncedPost() {
					}

					@Override
					public void OnSyncedComment(List<Tblopscommreply> lstComment) {
						for (Tblopscommreply comment : lstComment) {
							if (comment.getIDOPSCOMM().equals(
									mPost.getID())) {
								LoadComment();
								break;
							}
						}
					}
				});
			}
		};
		// Binding
		Intent mIntent = new Intent(getActivity(), SynsService.class);
		getActivity().bindService(mIntent, this.mConnection,
				Context.BIND_AUTO_CREATE);
		Intent intent = getIntent();
		isNotification = intent.getBooleanExtra("Notification", false);
		// Requires an "id" extra. A missing extras bundle throws here, and a post that is not
		// found leaves mPost null, which fails on the next calls.
		String key = intent.getExtras().getString("id");
		mPost = new Tblopscomm(getDatabase());
		// The key is escaped with sqlEscapeString before it is joined into the where clause.
		mPost = mPost.findTblopscomm("id=" + DatabaseUtils.sqlEscapeString(key));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		SetActionBarTitle(mPost.getSTRTITLE());
		etCommentBox = (EditText) findViewById(R.id.etCommentBox);
		mListView = (ListView) findViewById(R.id.lvComment);
		gallery1 = (Gallery) findViewById(R.id.gallery1);
		Button btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		loadCurrentPost();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (scrollview_imgs != null) {
			// Re-reads the same post by its id with a bound argument, so edits saved by
			// Communications_Edit are picked up on return.
			mPost = mPost.findTblopscomm("id=?", mPost.getID());
			loadCurrentPost();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	private void loadCurrentPost() {
		TextView txtTitle = (TextView) findViewById(R.id.item_name);
		txtTitle.setText(mPost.getSTRTITLE());
		TextView txtCategory = (TextView) findViewById(R.id.item_category_title);
		txtCategory.setText(mPost.getSTRCATEGORY());
		TextView txtDes = (TextView) findViewById(R.id.item_content);
		txtDes.setText(mPost.getSTRDESCRIPTION());
		TextView txtReporter = (TextView) findViewById(R.id.item_reporter);
		txtReporter.setText(mPost.getSTRCREATEBY());
		TextView txtTime = (TextView) findViewById(R.id.item_time);
		txtTime.setText(dateAgo(mPost.getDTCREATEDATE()));

		Button btnEdit = (Button) findViewById(R.id.btn_edit);
		String currentUser = this.getUserId_2();
		// The edit button is visible only when the post's creator equals the current user id from
		// getUserId_2. INVISIBLE keeps its space in the layout.
		if (mPost.getSTRCREATEBY().equals(currentUser)) {
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			btnEdit.setVisibility(View.INVISIBLE);
		}
		btnShow = (Button) findViewById(R.id.btn_show);
		btnShow.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		scrollview_imgs = (LinearLayout) findViewById(R.id.scrollview_imgs);
		Tblopscommasset dbMedia = new Tblopscommasset(getDatabase());
		// Loads the media assets linked to this post. btnShow is shown only when there is at least
		// one asset; a null list leaves btnShow's visibility as the layout set it.
		List<Tblopscommasset> lstMedia = dbMedia.findAllTblopscommasset("idopscomm=" + DatabaseUtils.sqlEscapeString(mPost.getID()));
		if (lstMedia != null) {
			if (lstMedia.size() > 0) {
				btnShow.setVisibility(View.VISIBLE);
				final CommunicationMediaAdapter mMeidaAdapter = new CommunicationMediaAdapter(this.getActivity(),
						lstMedia, false,false);
				gallery1.setAdapter(mMeidaAdapter);
				// Tapping a gallery item opens DetailPictureDialog with the adapter item at that
				// position.
				gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DetailPictureDialog newFragment = new DetailPictureDialog(
								mMeidaAdapter.getItem(position));
						FragmentTransaction ft = getActivity()
								.getFragmentManager().beginTransaction();
						newFragment.show(ft, "Detail Picture");
					}
				});
			} else {
				btnShow.setVisibility(View.GONE);
			}
		}
		LoadComment();
	}

	private void PostData() {
		String strContent = etCommentBox.getText().toString();
		// An empty box does nothing. Text is not trimmed, so a reply of only spaces is still
		// stored.
		if (!strContent.isEmpty()) {
			// clear EditText
			etCommentBox.setText("");
			// current DateTime
			final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
			// Local time in "yyyy-MM-dd HH:mm:ss". dateAgo can still parse this, because its
			// shorter pattern reads only the leading part of the string.
			SimpleDateFormat dateFormatter = new SimpleDateFormat(DEFAULT_FORMAT);
			Calendar calendar = Calendar.getInstance();
			String currentTimeString = dateFormatter.format(calendar.getTime());
			// Init Object
			Tblopscommreply objData = new Tblopscommreply(getDatabase());
			objData.setDTCREATEDATE(currentTimeString);
			objData.setDTLASTUPDATE(currentTimeString);
			objData.setIDOPSCOMM(mPost.getID());
			objData.setSTRDESCRIPTION(strContent);
			objData.setSTRTITLE("");
			objData.setINTSOURCE(1L);
			objData.setSTRCONTACTEMAIL(getUserProfile().email);
			objData.setSTRCONTACTNO(getUserProfile().phone);
			objData.setSTRCUSTOMERNAME(this.getUserId_2());
			objData.setINTPOST(1L);

			// set ID OFFLINE
			objData.setID("OFFLINE_"
					+ System.currentTimeMillis());
			// insert DB
			objData.insertTblopscommreply(objData);

			// Check Internet
			CheckInternetTask taskInternet = new CheckInternetTask();
			taskInternet.setOnSuccess(new CheckInternetTask.OnSuccess() {

				@Override
				public void onSuccess(boolean result) {
					// Without a connection the list is reloaded at once so the local reply
					// appears. With a connection nothing is reloaded here; the only other reload
					// comes from the OnSyncedComment listener.
					if (!result) {
						LoadComment();
					}
				}
			});
			taskInternet.execute(getActivity());
		}
	}

	private void LoadComment() {
		// The task gets the activity and the post id. Each success builds a new adapter and
		// replaces the old one, rather than updating it.
		GetListCommentTask task = new GetListCommentTask();
		task.setOnSuccess(new GetListCommentTask.OnSuccess() {

			@Override
			public void onSuccess(List<Tblopscommreply> result) {

				mAdapter = new CommunicationCommentAdapter(getActivity(),
						result);
				mListView.setAdapter(mAdapter);
			}
		});
		Object[] obj = { getActivity(), mPost.getID() };
		task.execute(obj);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.communications_reply, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only Home is handled; any other item returns false.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Opened from a notification, Up hands the result back to MenuActivity.
			if (isNotification) {
				finishWithResult();
			} else {
				back();
			}
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Converts a string date to an ago string.
	 * 
	 * @param date
	 *            date in the format "yyyy-MM-dd HH:mm"
	 * @return e.g. "2 hours ago", "Just now", or the formatted date when it
	 *         is more than two weeks old.
	 */
	private String dateAgo(String date) {
		// If parsing fails, mDate stays null and time stays 0, so the result is "Just now".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date mDate = null;
		try {
			mDate = format.parse(date);
		} catch (ParseException e) {
		}
		String result = "second";
		int time = 0;

		if (mDate != null) {
			Calendar c = Calendar.getInstance();
			Date now = c.getTime();
			long mills = now.getTime() - mDate.getTime();
			long intervals = TimeUnit.MILLISECONDS.toSeconds(mills);

			// The checks run in increasing order, so the last threshold passed wins. For example,
			// 7200 s passes the 60 and 3600 checks, giving time 2 and "2 hours ago"; 90000 s gives
			// "1 days ago".
			if (intervals > 60) {
				time = (int) (intervals / 60);
				result = "minutes";
			}
			if (intervals > 3600) {
				time = (int) (intervals / 3600);
				result = "hours";
			}
			if (intervals > 86400) {
				time = (int) (intervals / 86400);
				result = "days";
			}
			if (intervals > 604800) {
				time = (int) (intervals / 604800);
				result = "weeks";
			}
			// Past 1209600 s, which is two weeks, time becomes -1, so the code below returns the
			// formatted date as it is.
			if (intervals > 1209600) {
				time = -1;
				result = DateFormat.format("yyyy-MM-dd HH:mm", mDate)
						.toString();
			}

		}
		// Intervals of 60 s or less, and dates in the future (negative intervals), both land here.
		if (time == 0) {
			result = "Just now";
		} else {
			if (time > 0) {
				result = time + " " + result + " " + "ago";
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// The ids are tested with separate ifs; a view matches at most one of them.
		if (v.getId() == R.id.btn_edit) {
			Intent intent = new Intent(getActivity(), Communications_Edit.class);
			intent.putExtra("id", mPost.getID());
			startActivity(intent);
		}
		if (v.getId() == R.id.btn_show) {
			// Hides or shows the media panel and swaps the arrow icon to match the new state.
			if (showed) {
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
				relativeLayout.setVisibility(View.GONE);
				btnShow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_down, 0);
				showed = false;
			} else {
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
				relativeLayout.setVisibility(View.VISIBLE);
				btnShow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_up, 0);
				showed = true;
			}
		}
		if(v.getId() == R.id.btn_send) {
			PostData();
		}
	}

	/**
	 * Only when the screen was opened from a notification is RESULT_CANCELED set, with the
	 * original intent and its flag. Otherwise it finishes without setting a result.
	 */
	private void finishWithResult() {
		if (isNotification) {
			Intent notifyCommentIntent = getIntent();
			notifyCommentIntent.putExtra("Notification", isNotification);
			setResult(RESULT_CANCELED, notifyCommentIntent);
		}
		finish();
	}

}
