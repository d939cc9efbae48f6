/*
 * Lists communication posts for the category chosen in a spinner, loading a first page and
 * appending further pages as the list scrolls. Categories are fetched once in onResume and put
 * into the spinner, and each selection calls DoLoadData. DoLoadData needs SynsService bound
 * through mConnection; if that service is syncing, it shows a waiting message and polls on a
 * background thread until the sync ends. LoadData then runs GetPostTask and replaces the adapter,
 * while the scroll listener requests the next page only while intTotalPage exceeds
 * mIntCurrentPage. The service is bound in onCreateView and onStart, and unbound in onStop when
 * mBounded is set.
 */
package my.com.privono.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.task.GetCategoryTask;
import my.com.privono.android.task.GetPostTask;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.Communications_Comment;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.adapter.CommunicationPostAdapter;
import my.com.privono.android.ui.adapter.ComunicationCategoryAdapter;
import my.com.privono.android.widget.EndlessScrollListener;

public class CommunicationsFragment extends BaseFragment {

	public static final String TAG = CommunicationsFragment.class.getSimpleName();

	private ServiceConnection mConnection;
	private SynsService mSynceService;
	private boolean mBounded;

	private ComunicationCategoryAdapter mAdapterCategory;
	private CommunicationPostAdapter mAdapterPost;

	private ListView mListView;
	private Spinner spnCategory;
	private BroadcastReceiver broadcastr;

	/**
	 * Both page counters come from the last GetPostTask result and drive the scroll listener's
	 * check; mIntCurrentPage starts at 1.
	 */
	private int intTotalPage;
	private int mIntCurrentPage = 1;

	private TextView tv_loading, lbeSyncStatus;
	private List<Tblopscomm> lstCounication;
	private List<Tbloperationscategory> lstCategory;
	private String mStrRead, strMatrix, documentId;
	private Button btnShowAll, btnThisweek, btnThismonth, btnYesterday;
	private String[] ArrayMatrix;
	private String[] ArrCategory;
	private IntentFilter mIntentFilter;
	private RelativeLayout rl_loading;
	private boolean firstTime = false;

	private int preLast;
	private boolean loading = true;
	/**
	 * True while a background thread waits for a sync to end; DoLoadData returns early during that
	 * time.
	 */
	private boolean isWaiting = false;
	private boolean isLoadingMore = false;

	public CommunicationsFragment() {
		mIntentFilter = new IntentFilter("syncing");
		mAdapterPost = new CommunicationPostAdapter(getActivity(),
				new ArrayList<Tblopscomm>());

		// The callbacks keep mSynceService and mBounded in step with the binding; DoLoadData does
		// nothing while mSynceService is null.
		mConnection = new ServiceConnection() {

			public void onServiceDisconnected(ComponentName name) {
				mSynceService = null;
				mBounded = false;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				SynsService.LocalBinder mLocalBinder = (SynsService.LocalBinder) service;
				mSynceService = mLocalBinder.getServerInstance();
				mBounded = true;
			}
		};
	}

	public CommunicationsFragment newInstance() {
		CommunicationsFragment sf = new CommunicationsFragment();
		return sf;
	}

	/**
	 * Returns 0 if the spinner lookup throws, as when spnCategory is not yet assigned; with
	 * nothing selected, the spinner itself reports -1.
	 */
	public int getCategoryPosition() {
		int position = 0;
		try {
			position = spnCategory.getSelectedItemPosition();
		} catch (Exception e) {
		}

		return position;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.communications_fragment, menu);
	}

	private void DoLoadData() {
		// Skips a second load while one wait is in progress, and waits for the service to be
		// bound and for a category to be selected.
		if(isWaiting || mSynceService == null || spnCategory.getSelectedItem() == null) return;
		
		// Wait for a running sync to finish before loading posts
		if (mSynceService.isSyncing()) {
			// Set before the thread starts, so spinner selections or onResume calls made during
			// the wait do not start a second poller.
			isWaiting = true;
			rl_loading.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			tv_loading.setText("System is syncing data to server");

			// Polls the service every 100 ms on its own thread so the main thread stays free; the
			// load itself must run on the main thread, hence the Handler post.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					while (mSynceService.isSyncing()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Posted to the main thread, where a fragment detached before the sync ended
					// has no activity and loads nothing.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							isWaiting = false;
							if (getActivity() != null)
								LoadData();
						}
					});

				}
			});
			thread.start();

		} else {
			// DoLoadData is reached from main-thread callbacks, where runOnUiThread runs LoadData
			// at once.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoadData();
				}
			});
		}
	}

	private void LoadData() {
		rl_loading.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		tv_loading.setText(getString(R.string.text_loading));

		GetPostTask getPostTask = new GetPostTask();
		getPostTask.setOnSuccess(new GetPostTask.OnSuccess() {

			@Override
			public void onSuccess(List<Tblopscomm> result, int intCurrentPage,
					int totalPage) {

				// Unless the task reports a total of -1, each cache file ending in ".tmp" is
				// marked for deletion when the VM exits; no file is removed now.
				if(totalPage != -1) {
					File tempDir = getActivity().getCacheDir();
					if (tempDir.isDirectory()) {
						for (File child : tempDir.listFiles()) {
							if (child.getName().endsWith(".tmp")) {
								child.deleteOnExit();
							}
						}
					}
				}
				rl_loading.setVisibility(View.GONE);
				
				// A new adapter replaces the old one, so a fresh load discards the pages that
				// scrolling appended.
				mAdapterPost = new CommunicationPostAdapter(getActivity(), result);
				mListView.setAdapter(mAdapterPost);
				mListView.setVisibility(View.VISIBLE);
				
				intTotalPage = totalPage;
				mIntCurrentPage = intCurrentPage;
			}
		});

		// The first load always asks for page 0 of the selected category; the current page
		// reported back is then the base for scrolling.
		Object[] objData = {
				getActivity(),
				0,
				((Tbloperationscategory) spnCategory.getSelectedItem()).getID() };
		getPostTask.execute(objData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View root = inflater.inflate(R.layout.fragment_communications,
				container, false);

		Intent mIntent = new Intent(getActivity(), SynsService.class);
		getActivity().bindService(mIntent, mConnection,
				Context.BIND_AUTO_CREATE);

		rl_loading = (RelativeLayout) root.findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		tv_loading = (TextView) root.findViewById(R.id.tv_loading);

		// Read from preferences, with "" as the value when nothing is stored.
		mStrRead = ((BaseActivity) getActivity()).getSharedPreferences()
				.getString("ComunicationRead", "");

		mListView = (ListView) root.findViewById(R.id.listView1);
		spnCategory = (Spinner) root.findViewById(R.id.spnCategory);
		spnCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						DoLoadData();
					}

					@SuppressWarnings("rawtypes")
					@Override
					public void onNothingSelected(AdapterView parent) {

					}

				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked post's ID is passed under "id" to the comment screen.
				Tblopscomm com = mAdapterPost.getItem(position);

				Intent intent = new Intent(getActivity(),
						Communications_Comment.class);
				intent.putExtra("id", com.getID());
				startActivity(intent);
			}
		});

		mListView.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {

				// Worked example: after a result of page 1 of 3, scrolling asks for page 2, then
				// page 3, and stops once mIntCurrentPage equals intTotalPage; each new page is
				// appended to the current adapter rather than replacing it.
				if (intTotalPage > mIntCurrentPage) {
					GetPostTask getPostTask = new GetPostTask();
					getPostTask.setOnSuccess(new GetPostTask.OnSuccess() {

						@Override
						public void onSuccess(List<Tblopscomm> newResult,
								int intCurrentPage, int totalPage) {
							mAdapterPost.AddMoreData(newResult);

							intTotalPage = totalPage;
							mIntCurrentPage = intCurrentPage;

						}
					});
					Object[] objData = {
							getActivity(),
							mIntCurrentPage + 1,
							((Tbloperationscategory) spnCategory
									.getSelectedItem()).getID() };
					getPostTask.execute(objData);

				}

				// Returns true whether or not a page was requested.
				return true;

			}
		});

		createTracker("CommunicationList");

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();

		Intent mIntent = new Intent(getActivity(), SynsService.class);
		getActivity()
				.bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void onResume() {
		super.onResume();

		Log.i("test", "onResume");
		// Categories load once per fragment instance; once the adapter is set, the spinner's
		// initial selection triggers onItemSelected and so DoLoadData.
		if (mAdapterCategory == null) {
			GetCategoryTask task = new GetCategoryTask();
			Object[] obj = { getActivity() };
			task.setOnSuccess(new GetCategoryTask.OnSuccess() {

				@Override
				public void onSuccess(List<Tbloperationscategory> result) {
					mAdapterCategory = new ComunicationCategoryAdapter(
							getActivity(), result);
					spnCategory.setAdapter(mAdapterCategory);
				}
			});
			task.execute(obj);
		}
		// Returns early if the service is not yet bound or no category is selected, in which case
		// the spinner selection starts the load.
		DoLoadData();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Guarded because unbindService throws IllegalArgumentException for a connection that is
		// not bound.
		if (mBounded) {
			getActivity().unbindService(mConnection);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true when any non-empty entry of ArrayMatrix occurs in strContent; empty entries are
	 * skipped because indexOf("") is 0 and would match every string.
	 */
	private boolean CheckMatrix(String strContent) {

		for (int i = 0; i < ArrayMatrix.length; i++) {
			if (ArrayMatrix[i].length()>0 && strContent.indexOf(ArrayMatrix[i]) > -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same back handling as the CCTV screen: the host must be a MenuActivity, item 0 is selected
	 * and the press is reported as handled.
	 */
	@Override
	public boolean onBackPress() {
		((MenuActivity) getActivity()).SelectItem(0);
		((MenuActivity) getActivity()).invalidateOptionsMenu();

		return true;
	}
}
