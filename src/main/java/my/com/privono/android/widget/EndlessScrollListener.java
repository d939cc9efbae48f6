package my.com.privono.android.widget;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled near its end. onLoadMore returns whether more
 * data is being loaded; no further page is asked for until the item count grows.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	private static final int VISIBLE_THRESHOLD = 5;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public abstract boolean onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// A shorter list means a new data set: start counting again.
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = totalItemCount;
			loading = totalItemCount == 0;
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
			loading = onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
