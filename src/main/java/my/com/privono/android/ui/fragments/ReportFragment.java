/*
 * Drives one ListView through two stages. A LoadTask with no report id fetches the report list and
 * keeps it in mReports. A tap on a name starts a second LoadTask with that report's id and filter,
 * whose rows replace the list. Both stages call ChartConnection on a background thread and parse
 * the returned text in onPostExecute; text that is missing or cannot be parsed counts as zero rows
 * and shows the empty text.
 */
package my.com.privono.android.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.com.privono.android.R;
import my.com.privono.android.http.ChartConnection;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.MenuActivity;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the reports by name; choosing one replaces the list with that report's rows of label and
 * value. strData is JSON array text: reports {"idReports","strReportName","tblReportsFilter":[..]},
 * report rows {"strLabel","strValue"}.
 */
public class ReportFragment extends BaseFragment {

	private ListView mListView;
	private TextView tvEmpty;
	/**
	 * The reports while their list is shown; null once a report is chosen.
	 */
	private JSONArray mReports;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_report, container, false);
		SetActionBarTitle("Report");

		mListView = (ListView) root.findViewById(R.id.list);
		tvEmpty = (TextView) root.findViewById(R.id.empty);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap counts only while report names are shown; clearing mReports before the
				// load makes later taps do nothing, including taps on the report rows that replace
				// the names.
				if (mReports != null) {
					// position indexes mReports directly because the names adapter was built from
					// it in the same order.
					JSONObject report = mReports.optJSONObject(position);
					mReports = null;
					new LoadTask(report.optString("idReports"),
							report.optJSONArray("tblReportsFilter")).execute();
				}
			}
		});

		createTracker("Report");
		new LoadTask(null, null).execute();
		return root;
	}

	@Override
	public boolean onBackPress() {
		((MenuActivity) getActivity()).SelectItem(0);
		((MenuActivity) getActivity()).invalidateOptionsMenu();
		return true;
	}

	/**
	 * Fetches the report list (idReports null) or one report's data off the main thread.
	 */
	private class LoadTask extends AsyncTask<String, String, String> {

		private String idReports;
		private JSONArray filter;
		private boolean timeout;

		LoadTask(String idReports, JSONArray filter) {
			this.idReports = idReports;
			this.filter = filter;
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when the activity is gone or the call throws, which onPostExecute parses as
			// no rows.
			String strData = "";
			try {
				BaseActivity activity = (BaseActivity) getActivity();
				if (activity != null) {
					ChartConnection connection = new ChartConnection();
					if (idReports == null)
						strData = connection.getReportList(activity.getAppId(), activity.getAppKey(),
								activity.getDeviceId_2(), activity.getDeviceType(),
								activity.getUserId_2(), activity.getSessionId());
					else
						strData = connection.getReportData(activity.getAppId(), activity.getAppKey(),
								activity.getDeviceId_2(), activity.getDeviceType(),
								activity.getUserId_2(), activity.getSessionId(), idReports, filter);
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				timeout = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strData;
		}

		@Override
		protected void onPostExecute(String strData) {
			// The fragment may have been detached while loading; returning here avoids needing a
			// missing context for resources and adapters.
			if (getActivity() == null)
				return;
			if (timeout)
				showToast(getResources().getString(R.string.text_connection_timeout));

			JSONArray rows;
			try {
				rows = new JSONArray(strData);
			} catch (JSONException e) {
				rows = new JSONArray();
			}

			// For example, two reports give two names and mReports is set again, so taps work;
			// zero reports give an empty adapter and show the empty text.
			if (idReports == null) {
				String[] names = new String[rows.length()];
				for (int i = 0; i < rows.length(); i++)
					names[i] = rows.optJSONObject(i).optString("strReportName");
				mReports = rows;
				mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1, names));
			} else {
				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.optJSONObject(i);
					Map<String, String> item = new HashMap<String, String>();
					// optString gives "" for a missing label or value, so the row still shows,
					// with a blank line.
					item.put("strLabel", row.optString("strLabel"));
					item.put("strValue", row.optString("strValue"));
					data.add(item);
				}
				// SimpleAdapter puts strLabel into text1 and strValue into text2 of the two-line
				// row layout.
				mListView.setAdapter(new SimpleAdapter(getActivity(), data,
						android.R.layout.simple_list_item_2, new String[] { "strLabel", "strValue" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
			tvEmpty.setVisibility(rows.length() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
