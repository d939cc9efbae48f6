/*
 * Collects a login name, registers this device for it with the server, then branches on the status
 * code the server returns. The continue button is enabled only while the name field is non-empty.
 * Pressing it disables the button, shows a wait dialog and starts RegisterTask with the typed
 * name. RegisterTask's status picks the next step: 1 opens OTP activation, 6 and 10 start
 * resetDeviceRegisty, and 11 offers ChangeAcount. Both follow-up tasks call doRegister again when
 * they get status 1, so registration is retried after a reset or an account change. Each task's
 * onPostExecute hides the wait dialog shown before it started.
 */
package my.com.privono.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

import my.com.privono.android.R;
import my.com.privono.android.http.RegistrationConnection;
import my.com.privono.android.model.ApiData;
import my.com.privono.android.model.DeviceRegistrationData;
import my.com.privono.android.util.Util;

import org.apache.http.conn.ConnectTimeoutException;

public class RegisterActivity extends BaseActivity{

	private EditText txtLoginName;
	/**
	 * Holds the length of the name field as of the last edit; it is written and read only inside
	 * setContinousButtonEnableStatus.
	 */
	private int mLoginNameTextLength=0;

	/**
	 * Assigned by RegisterTask on its background thread, then read in onPostExecute and in the
	 * dialog listeners it builds; it keeps its previous value (null at first) when the
	 * registration call throws.
	 */
	DeviceRegistrationData mDeviceRegistrationData;
	private Button btnContinuos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		txtLoginName = (EditText) findViewById(R.id.et_username);	
		btnContinuos = (Button) findViewById(R.id.btn_continuos);
		txtLoginName.addTextChangedListener(textWatcher);

		// Starts disabled because the name field begins empty; the text watcher enables it once a
		// character is typed.
		btnContinuos.setEnabled(false);
		btnContinuos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabling the button before the request keeps a second tap from starting another
				// RegisterTask while one is running; RegisterTask.onPostExecute enables it again.
				btnContinuos.setEnabled(false);
				ShowDialogWait();				
				doRegister();
			}
		});

	}
	
	/**
	 * Only onTextChanged does work: every edit, including clearing the field, re-evaluates whether
	 * the button may be pressed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			setContinousButtonEnableStatus();
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		public void afterTextChanged(Editable s)
		{
		}
	};
	public void setContinousButtonEnableStatus(){

		// No trimming is done, so a single space gives length 1 and enables the button.
		mLoginNameTextLength = txtLoginName.getText().length();
		if(mLoginNameTextLength == 0)
		{
			btnContinuos.setEnabled(false);
		}else
			btnContinuos.setEnabled(true);
	}


	/**
	 * Called from the button and also by ChangeAcount and resetDeviceRegisty after a status of 1,
	 * always reading the field's current text.
	 */
	public void doRegister(){

		btnContinuos.setEnabled(false);
		String mLoginName = txtLoginName.getText().toString();

		new RegisterTask().execute(mLoginName);

	}
	/**
	 * Asks the server to move this device to the login name in params[0]. The returned Long is
	 * always -1; onPostExecute decides from data alone, which stays null when the activity is gone
	 * or the call throws.
	 */
	public class ChangeAcount extends AsyncTask<String,String,Long>{
		ApiData data;
		String mLoginName;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Long doInBackground(String... params) {
			long result =-1;
			mLoginName = params[0];
			try {

				// A null activity means there is no context for credentials; returning early
				// leaves data null, so onPostExecute shows the release-failure toast.
				BaseActivity context = getActivity();
				if(context == null)
					return result;

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceID = context.getDeviceId_2();

				RegistrationConnection conn = new RegistrationConnection();
				data = conn.changeAcount(strAppId, strAppKey, strDeviceID, mLoginName);

			}catch(ConnectTimeoutException ex1){
				ex1.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			}catch(InterruptedException ex2){
				ex2.printStackTrace();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();				
			if(data!=null){
				// Status 1 means the change went through, so registration runs again with the
				// current name; -1 shows the server's message; any other status only hides the
				// wait dialog.
				if(data.status == 1){

					ShowDialogWait("Register");
					doRegister();

				}
				else if(data.status == -1){

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.text_fail)).setMessage(data.message);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}

			}else showToast(getResources().getString(R.string.text_release_device_failure));

		}
		@Override
		protected void onCancelled() {
		}


	}

	/**
	 * Resets the device registration using params[0] as device ID and params[1] as login name;
	 * RegisterTask fills exactly one of them, sending only the name for status 6 and only this
	 * device's ID for status 10. Result handling matches ChangeAcount.
	 */
	public class resetDeviceRegisty extends AsyncTask<String,String,Long>{
		ApiData data;
		String strDeviceID;
		String mLoginName;

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Long doInBackground(String... params) {
			long result =-1;
			strDeviceID = params[0];
			mLoginName = params[1];
			try {

				BaseActivity context = getActivity();
				if(context == null)
					return result;

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();

				RegistrationConnection conn = new RegistrationConnection();
				data = conn.resetRegistyDevice(strAppId, strAppKey, strDeviceID, mLoginName);


			}catch(ConnectTimeoutException ex1){
				ex1.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			}catch(InterruptedException ex2){
				ex2.printStackTrace();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();				
			if(data!=null){
				if(data.status == 1){
					ShowDialogWait("Register");
					doRegister();
				}
				else if(data.status == -1){

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.text_fail)).setMessage(data.message);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}

			}else showToast(getResources().getString(R.string.text_release_device_failure));
		}
		@Override
		protected void onCancelled() {
		}


	}
	/**
	 * Sends app ID and key, device ID, device type, app version, login name and push ID to the
	 * registration call. The returned Long is the server status, or -1 when the activity is gone
	 * or the call throws.
	 */
	public class RegisterTask extends AsyncTask<String,String,Long>{
		private String mLoginName;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Long doInBackground(String... params) {
			mLoginName = params[0];
			long result =-1;
			try {

				BaseActivity context = getActivity();
				if(context == null)
					return result;

				String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strVersion = context.getAppVersion();
				// An empty string is sent when no push ID has been stored under gcm_registered_id
				// yet.
				String strPushid = mSharedPref.getString("gcm_registered_id", "");

				RegistrationConnection conn = new RegistrationConnection();

				mDeviceRegistrationData = conn.registerDevice(strAppId, strAppKey, strDeviceId,intDevicetype, strVersion, mLoginName,strPushid );
				// Copying the status into result lets onPostExecute tell a finished call from a
				// thrown one; a server status of -1 is therefore treated like a failure.
				result =mDeviceRegistrationData.status ;
			}catch(ConnectTimeoutException ex1){
				ex1.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			}catch(InterruptedException ex2){
				ex2.printStackTrace();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			return result;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();				
			// Re-enabled for every outcome, failures included, so the user can try again.
			btnContinuos.setEnabled(true);
			if(result != -1 && mDeviceRegistrationData!=null){
				switch(mDeviceRegistrationData.status){
				// Status 1: open OTP activation with the key, registration ID and name, then leave
				// this screen with onBackPressed.
				case 1:					showOTPActivity();    
				onBackPressed();
				break;



				// Status 2: the user is already registered here; pressing Ok closes the dialog and
				// leaves this screen.
				case 2:					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle("Device Registration");     
					alertDialog.setMessage("User already registered on this device. Please login to continue.");
					alertDialog.setNegativeButton("Ok",new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 

							dialog.dismiss(); 
							onBackPressed();
						} 
					});
					alertDialog.show();
					break;

				case 3:

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();        	
							onBackPressed();

						}
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Device Registration").setMessage("This user is registered on another device. Please login to switch to this device");
					builder.setNegativeButton("OK", dialogClickListener);
					builder.show();

					break;                
				// Status 6: reset by login name with an empty device ID. On success,
				// resetDeviceRegisty registers again.
				case 6:
					ShowDialogWait();	
					new resetDeviceRegisty().execute("",mLoginName);

					break;
				// Status 10: reset by this device's ID with an empty login name.
				case 10:
					ShowDialogWait();	
					new resetDeviceRegisty().execute(getDeviceId_2(),"");
					break;
				case 5:	
					DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Unlike showOTPActivity, this path passes only the user ID to the OTP
							// screen, with no security key or registration ID.
							if(mDeviceRegistrationData.status == 5){

								Intent otpIntent = 
										new Intent(getActivity(),OTPActivateActivity.class);
								otpIntent.putExtra(Util.getIntentName("UserId"), mLoginName);
								startActivity(otpIntent);

							}
							dialog.dismiss();        	
						}
					};
					AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
					builder2.setTitle("Device Registration").setMessage(mDeviceRegistrationData.message);
					builder2.setNegativeButton("OK", dialogClickListener2);
					builder2.show();

					break;

				// Status 11: the device belongs to another user. Yes runs ChangeAcount with an
				// empty login name; No only closes the dialog.
				case 11:	
					AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getActivity());

					alertDialog2.setTitle("Device Registration");
					alertDialog2.setMessage("This device is registered to another user. Do you want to register device to new user?");
					alertDialog2.setPositiveButton("Yes",new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							ShowDialogWait();			
							new ChangeAcount().execute(""); 
							dialog.dismiss(); 
						} 
					});
					alertDialog2.setNegativeButton("No",new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss(); 
						} 
					});
					alertDialog2.show();
					break;	

				// Any other status shows the server's message and keeps the user on this screen.
				default:
					AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(getActivity());
					alertDialog3.setTitle("Device Registration");     
					alertDialog3.setMessage(mDeviceRegistrationData.message);
					alertDialog3.setNegativeButton("Ok",new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 

							dialog.dismiss(); 
						} 
					});
					alertDialog3.show();
					break;


				}

			}else{ showToast(getResources().getString(R.string.text_register_failure));}

		}
		@Override
		protected void onCancelled() {
		}

		private void deactivatePreviousInstallation() {

		}
		private void showLoginActivity() {    	
			startActivity(new Intent(getActivity(),LoginActivity.class), true);
		}



		/**
		 * Passes the security key, registration ID and login name as extras named through
		 * Util.getIntentName, and also writes cache entries through setCacheStringKey before
		 * starting the OTP activity.
		 */
		private void showOTPActivity() {
			Intent otpIntent = 
					new Intent(getActivity(),OTPActivateActivity.class);
			otpIntent.putExtra(Util.getIntentName("SecurityKey"), 
					mDeviceRegistrationData.securityKey);
			otpIntent.putExtra(Util.getIntentName("IdDeviceRegistration"),
					mDeviceRegistrationData.idDeviceRegistration);
			otpIntent.putExtra(Util.getIntentName("UserId"), mLoginName);
			setCacheStringKey("device_registration_security_key", mDeviceRegistrationData.securityKey);
			setCacheStringKey("device_registration_id", mDeviceRegistrationData.idDeviceRegistration);
			setCacheStringKey("device_registration_user_id", mLoginName);
			startActivity(otpIntent);
		}

	}



	@Override
	public void onPause() {
		super.onPause();	
	}  
	@Override
	public void onResume() {
		super.onResume();    	
	}
	public void onStart() {
		super.onStart();
		// Analytics tracking starts here and is stopped in onStop, keeping the two calls paired.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}



}
