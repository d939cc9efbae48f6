package my.com.privono.android.ui.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import my.com.privono.android.R;

/**
 * A BaseFragment for list screens. prepareView wires the list (R.id.lv_data) and the loading view
 * (R.id.layout_loading) of the inflated root; mIsLoading is true between showLoading and
 * doneLoading.
 */
public class BaseListFragment extends BaseFragment implements AbsListView.OnScrollListener {

	protected boolean mIsLoading;
	private View mLoadingView;

	/**
	 * Replaces the list's own click listener: a click reaches onListItemClick with the position
	 * less the header rows.
	 */
	protected void prepareView(View root) {
		final ListView listView = (ListView) root.findViewById(R.id.lv_data);
		mLoadingView = root.findViewById(R.id.layout_loading);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position - listView.getHeaderViewsCount());
			}
		});
		listView.setOnScrollListener(this);
	}

	protected void onListItemClick(int index) {
	}

	protected void showLoading() {
		mIsLoading = true;
		mLoadingView.setVisibility(View.VISIBLE);
	}

	protected void doneLoading() {
		mIsLoading = false;
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
