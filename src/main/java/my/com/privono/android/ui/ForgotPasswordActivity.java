/*
 * Takes a login name and asks the server to reset its password through
 * UserConnection.PostForgotPassword. The call runs inside ResetTask, off the UI thread. The task
 * shows the wait dialog before the call and hides it afterwards, then shows either a failure or a
 * success alert. Closing the success alert leaves the screen through onBackPressed.
 */
package my.com.privono.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

import my.com.privono.android.R;
import my.com.privono.android.http.UserConnection;
import my.com.privono.android.model.ForgotPassword;

import org.apache.http.conn.ConnectTimeoutException;

public class ForgotPasswordActivity extends BaseActivity {

	private EditText txtLoginName;
	private Button btnGetPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		txtLoginName = (EditText) findViewById(R.id.et_username);
		btnGetPass   = (Button) findViewById(R.id.btn_getpass);
		btnGetPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is sent as typed; an empty field is not checked and still starts a
				// request.
				String userid = txtLoginName.getText().toString();				
				/* Do Get Pass */
				new ResetTask().execute(new String[]{userid});
			}
		});		
	}

	/**
	 * The data field carries the server response from doInBackground to onPostExecute. It stays
	 * null when the context is missing or the call throws. The Long result is always -1 and is not
	 * read.
	 */
	public class ResetTask extends AsyncTask<String, String, Long> {
		
		private ForgotPassword data;
		private String mLoginName;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
			ShowDialogWait();
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;
			mLoginName = params[0];
			try {
				// With no activity the task returns early, data stays null, and onPostExecute
				// shows the failure alert.
				BaseActivity context = getActivity();				
				if (context == null) {
					return result;
				}
				String strAppId  = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();

				UserConnection conn = new UserConnection();
				data = conn.PostForgotPassword(
						strAppId, strAppKey, strDeviceId, intDevicetype,
						mLoginName);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();			   
				// A timeout is reported with a toast and then still ends in the failure alert,
				// because data is null.
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();
			// Success needs both a response and a status of exactly 1; any other status counts as
			// failure.
			if (data == null || data.status != 1 ) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_NEGATIVE:
				        	/* Close dialog */
				        	dialog.dismiss();
				            break;
				        }
				    }
				};
				
				/* Show Alert Dialog */
				AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
				builder.setTitle(getResources().getString(R.string.text_fail)).setMessage(getResources().getString(R.string.text_fail_forgotpassword));
				builder.setNegativeButton("OK", dialogClickListener);				 
				builder.show();
			} else {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_NEGATIVE:
				        	/* Close dialog */
				        	dialog.dismiss();
				        	// After a success, dismissing the alert also leaves this screen.
				        	onBackPressed();
				            break;
				        }
				    }
				};
				
				/* Show Alert Dialog */
				AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
				builder.setTitle(getResources().getString(R.string.text_success)).setMessage(getResources().getString(R.string.text_success_forgotpassword));
				builder.setNegativeButton("OK", dialogClickListener);				 
				builder.show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only Home is handled, returning through back(); other items return false.
		switch (item.getItemId()) {
			case android.R.id.home:
				back();
				result = true;
				break;
		}
		return result;
	}
}
