/*
 * Runs the login screen. The login button is enabled only while both fields hold text, and a tap
 * starts LoginTask. LoginTask logs in on a background thread and, on success, fetches server
 * settings before opening the main screen. Other login results open dialogs that start further
 * tasks: ReleaseDeviceTask, RegisterTask, resetDeviceRegisty and ChangeAcount. On status 1, each
 * of those tasks except RegisterTask starts RegisterTask again, and a successful RegisterTask
 * hands its registration data to the OTP activation screen. A wait dialog is shown before each
 * task starts and hidden at the start of its onPostExecute; each task keeps its server reply in
 * its own fields between doInBackground and onPostExecute.
 */
package my.com.privono.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

import my.com.privono.android.R;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.http.RegistrationConnection;
import my.com.privono.android.http.UserConnection;
import my.com.privono.android.model.ApiData;
import my.com.privono.android.model.DeviceRegistrationData;
import my.com.privono.android.model.LoginData;
import my.com.privono.android.model.Settings;
import my.com.privono.android.util.Cons;
import my.com.privono.android.util.Util;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * This activity is used for login to client.
 * 
 */
public class LoginActivity extends BaseActivity{
	
	//Widgets
	private Button btnLogin;//Login button
	private Button btnRecovery;//Forget password button
	private Button btnRegister;//Register button
	
	/**
	 * Both inputs share one watcher, and their current lengths decide whether the login button is
	 * enabled.
	 */
	private EditText txtLoginName, txtPassword;
	
	//Variables
	private int mLoginNameTextLength = 0;
	/**
	 * These hold the lengths from the most recent text change; setLoginButtonEnableStatus
	 * recomputes both on every call, so neither is read stale.
	 */
	private int mPasswordTextLength = 0;
	//TextWatcher
	private TextWatcher textWatcher= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This runs on every edit in either field, so the button state follows both fields no
			// matter which one changed.
			setLoginButtonEnableStatus();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);

		//find
		txtLoginName = (EditText) findViewById(R.id.et_username);
		txtPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRecovery = (Button) findViewById(R.id.btn_login_recovery);
		
		//add textchange listener
		txtLoginName.addTextChangedListener(textWatcher);
		txtPassword.addTextChangedListener(textWatcher);
		
		//Set login button disabled on first launch, will enable when username & password not empty
		btnLogin.setEnabled(false);
		
		//===============================
		//Set on click listener
		//===============================
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabling the button before the task starts stops a second tap from launching a
				// parallel LoginTask; LoginTask.onPostExecute enables it again. Editing a field
				// while the task runs also enables it, through the watcher.
				btnLogin.setEnabled(false);
				// The wait dialog stays up until HideDialogWait is called at the start of
				// LoginTask.onPostExecute.
				ShowDialogWait();
				doLogin();
			}
		});
		
		btnRecovery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Context context = getActivity();
				startActivity(new Intent(context, ForgotPasswordActivity.class));
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), RegisterActivity.class), true);
			}
		});
		
	}//end onCreate

	
	/**
	 * Enable/Disable login button according to if the login name and password contains text
	 */
	public void setLoginButtonEnableStatus()
	{
		// Example: the name "bob" (length 3) with an empty password (length 0) disables the
		// button; any pair of non-zero lengths enables it. Raw length is counted, so a name made
		// only of spaces enables the button even though doLogin trims it to an empty string.
		mLoginNameTextLength = txtLoginName.getText().length();
		mPasswordTextLength = txtPassword.getText().length();
		if(mLoginNameTextLength==0 || mPasswordTextLength==0)
			btnLogin.setEnabled(false);
		else
			btnLogin.setEnabled(true);
	}
	
	/*
	 * Do login
	 */
	
	public void doLogin() {
		// Only the name is trimmed; the password is sent exactly as typed, including leading or
		// trailing spaces.
		String mLoginName = txtLoginName.getText().toString().trim();
		String mPassword = txtPassword.getText().toString();
		LoginTask loginTask = new LoginTask();
		// The name comes first and the password second, because LoginTask.doInBackground reads
		// them as params[0] and params[1].
		loginTask.execute( new String[] { mLoginName, mPassword });
	}
	
	// ===========================================================
	// Override 
	// ===========================================================
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics tracker gets activityStart here and the matching activityStop in onStop,
		// so the two calls come in pairs across the visible lifetime.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * RegisterTask starts this task for status 6 or 10. Its params are the device id, the login
	 * name and the action code, in that order. The action code chooses which identifier goes to
	 * resetRegistyDevice, and the other is sent as an empty string. On status 1 the task runs
	 * registration again for the same name.
	 */
	public class resetDeviceRegisty extends AsyncTask<String, String, Long> {

		String mLoginName;
		String strDeviceID;
		String mAction;
		ApiData data;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Long doInBackground(String... params) {
			strDeviceID = params[0];
			mLoginName = params[1];
			mAction = params[2];

			long result = -1;

			try {
                BaseActivity context = getActivity();
                // If the activity is gone, data stays null, so onPostExecute takes the
                // release-failure toast path.
                if (context == null) return result;

                String strAppId =  context.getAppId();

				String strAppKey = context.getAppKey();

				RegistrationConnection conn = new RegistrationConnection();

				// An action other than "6" or "10" makes no call at all, and data is left null.
				if (mAction.equals("6")) { //Username already in use
					data = conn.resetRegistyDevice(strAppId, strAppKey, "", mLoginName);
				}
				if (mAction.equals("10")) { //deviceID already in use
					data = conn.resetRegistyDevice(strAppId, strAppKey, strDeviceID, "");
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A timeout also leaves data null, so the user sees this toast and then the
				// release-failure toast from onPostExecute.
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This is still -1 at this point; onPostExecute decides from data, not from this
			// value.
			return result;
		}// end background

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			// The wait dialog is hidden first, so the "Register" wait dialog below can replace it.
			HideDialogWait();
			if (data != null) {
				// Any status besides 1 and -1 falls through with nothing shown beyond hiding the
				// wait dialog.
				if (data.status==1) {
					ShowDialogWait("Register");
					// This loops back into registration with the same name, and RegisterTask may
					// route to this task again with a new status.
					new RegisterTask().execute(mLoginName);
				} else if (data.status==-1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.text_fail)).setMessage(data.message);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			} else {
				showToast(getResources().getString(R.string.text_release_device_failure));
			}

		}// end post execute
	}

	/**
	 * LoginTask starts this task when the user confirms moving to this device after a status 4. It
	 * sends the name and password to releaseDevice and, on status 1, registers this device for the
	 * name.
	 */
	public class ReleaseDeviceTask extends AsyncTask<String, String, Long> {
	
		String mLoginName;
		String mPassword;
		String mIP;
		ApiData data;
		
		@Override
		protected void onPreExecute() {
			
		}// end preexecute

		@Override
		protected Long doInBackground(String... params) {
			mLoginName = params[0];
			mPassword = params[1];

			long result = -1;
			
			try {
                BaseActivity context = getActivity();
                if (context == null) return result;

                String strAppId = context.getAppId();

				String strAppKey = context.getAppKey();

				RegistrationConnection conn = new RegistrationConnection();
				
				// This is the only step that can fill data; an early return or any exception
				// leaves it null, which leads to the failure toast.
				data = conn.releaseDevice(strAppId, strAppKey, mLoginName, mPassword);
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}//end background
		
		@Override
		protected void onCancelled() {}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();
			if(data!=null){
				if(data.status==1)
				{
					ShowDialogWait("Register");
					// Registration gets only the login name; the password stays in this task.
					new RegisterTask().execute(mLoginName);
					
				}else if(data.status==-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.text_fail)).setMessage(data.message);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}else{
				showToast(getResources().getString(R.string.text_release_device_failure));
			}
		}//end post execute
	}
	
	/**
	 * Login task
	 * <p>
	 * After login, automatically get settings from server and store them in locals
	 */
	public class LoginTask extends AsyncTask<String, String, Long> {
		
		/**
		 * The fields are written in doInBackground and read in onPostExecute, and AsyncTask makes
		 * those writes visible on the UI thread.
		 */
		private String mLoginName;
		private String mPassword;
		
		LoginData data;
		/**
		 * This stays null unless the login status is 1, and also stays null when getSettings
		 * throws.
		 */
		private Settings mSettings;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... params) {
			mLoginName = params[0];
			mPassword = params[1];

			long result = -1;
			
			try {
                BaseActivity context = getActivity();
                if (context == null) return result;

                String strAppId = context.getAppId();//strAppID;

				String strAppKey = context.getAppKey();//strAppKey;
				String strDeviceId = context.getDeviceId_2();//strDeviceID;
				int intDevicetype = context.getDeviceType();// intDeviceType;
				String strWANIP = "127.0.0.1"; //strWANIP;
				// The push id is read from shared preferences under this key; when nothing is
				// stored there, the empty default is sent as is.
				String strPushId = mSharedPref.getString("gcm_registered_id", ""); //get gcmid 
				
				UserConnection conn = new UserConnection();
				data = conn.login(strAppId, strAppKey, strDeviceId, intDevicetype, mLoginName, mPassword, strWANIP, strPushId);
				// Settings are fetched only after a successful login, because the request needs
				// the idSession returned by login.
				if(data.status ==1){
					CommunicationConnection conm = new CommunicationConnection(getActivity());
					mSettings = conm.getSettings(strAppId, strAppKey, strDeviceId, mLoginName, data.idSession);
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The returned value is never changed; onPostExecute reads data and mSettings instead.
			return result;
		}//end background
		
		@Override
		protected void onCancelled() {
		}

		
		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();
			// The button is enabled again on every outcome; when data is null, nothing else
			// happens after this.
			btnLogin.setEnabled(true);
			if(data!=null){
				if(data.status ==1){
					// The session id from the login reply is stored together with the credentials
					// before any cached settings are read.
					getActivity().setLogged(mLoginName, mPassword, data.idSession, false);
					// setSetting is skipped unless the settings were fetched and report isSuccess,
					// but the cache reads below run either way.
					if(mSettings != null && mSettings.isSuccess)
						setSetting(mSettings);
					// These FTP values are copied into static fields of Cons, which are shared
					// across the process, before the main screen opens.
					Cons.FTP_HOST = getActivity().getCacheStringKey("settings.ftpHost");
					Cons.FTP_PASS = getActivity().getCacheStringKey("settings.ftpPassword");
					Cons.FTP_ROOTPATH = getActivity().getCacheStringKey("settings.ftpRootPath");
					Cons.FTP_USER = getActivity().getCacheStringKey("settings.ftpUser");
					Cons.FTP_IMGPATH = getActivity().getCacheStringKey("settings.imagePath");
					showMainActivity();
				}else{
					switch (data.status) {
					case 2:
						// This is an exact string match on the server message; any other wording
						// for status 2 goes to the generic error dialog.
						if(data.message.equals("User not registration.")){
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
							alertDialog.setTitle("Authentication Error.");
							alertDialog.setMessage("User not registered, do you want register to this device?");
							// Choosing Yes starts device registration for the login name only.
							alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ShowDialogWait("Register");
									RegisterTask registerTask = new RegisterTask();
									registerTask.execute(mLoginName);
									dialog.dismiss();
								}
							});
							alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}else{
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
							alertDialog.setTitle("Authentication Error");
							alertDialog.setMessage(data.message);
							alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
						break;
					case 4://User registered on another device
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
				        alertDialog.setTitle("Confirm release device...");
				        alertDialog.setMessage("This user is registered on another device, do you want change to this device?");
				        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	ShowDialogWait("Release device");
				            	// The name and password are passed in the order that
				            	// ReleaseDeviceTask.doInBackground reads them.
				            	new ReleaseDeviceTask().execute(mLoginName, mPassword);
				            	dialog.dismiss();
				            }
				        });
				        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        });
				        alertDialog.show();
						break;
					// Every status other than 1, 2 and 4 shows the server message as is.
					default:
						AlertDialog.Builder alertDialo1 = new AlertDialog.Builder(LoginActivity.this);
						alertDialo1.setTitle("Authentication Error");
						alertDialo1.setMessage(data.message);
						alertDialo1.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialo1.show();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Register Android device to services
	 */
	public class RegisterTask extends AsyncTask<String, String, Long> {

		/**
		 * This stays null if the activity is gone or registerDevice throws; in that case
		 * onPostExecute only hides the wait dialog.
		 */
		private DeviceRegistrationData mDeviceRegistrationData;
		private String mLoginName;

		@Override
		protected void onPreExecute() {
		}// end preexecute

		@Override
		protected Long doInBackground(String... params) {	
			mLoginName = params[0];
			long result = -1;

			try {
                BaseActivity context = getActivity();
                if (context == null) return result;

                String strAppId = context.getAppId();

				String strAppKey = context.getAppKey();
				String strDeviceId = context.getDeviceId_2();
				int intDevicetype = context.getDeviceType();
				String strVersion = context.getAppVersion();
                // Only whether a push id is stored gets logged, as true or false, not the id
                // itself.
                Log.d("dev gcm id in login activity", "gcmid set: " + !mSharedPref.getString("gcm_registered_id", "").isEmpty());
				String strPushid = mSharedPref.getString("gcm_registered_id", ""); //get gcmid 
				
				RegistrationConnection conn = new RegistrationConnection();
				
				mDeviceRegistrationData = conn.registerDevice(strAppId, strAppKey, strDeviceId, intDevicetype, strVersion, mLoginName, strPushid);
				// The result mirrors the status, but onPostExecute switches on
				// mDeviceRegistrationData.status rather than on this value.
				result = mDeviceRegistrationData.status;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}// end background
		
		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();
			if(mDeviceRegistrationData!=null)
			{
			    switch (mDeviceRegistrationData.status) {
			    case 1: //success
			    	Intent otpIntent =  new Intent(getActivity(), OTPActivateActivity.class);
					// The security key, registration id and user id go to the OTP screen as intent
					// extras, with keys built by Util.getIntentName, and are also written to the
					// cache under fixed keys.
					otpIntent.putExtra(Util.getIntentName("SecurityKey"), mDeviceRegistrationData.securityKey);
					otpIntent.putExtra(Util.getIntentName("IdDeviceRegistration"), mDeviceRegistrationData.idDeviceRegistration);
					otpIntent.putExtra(Util.getIntentName("UserId"), mLoginName);
					setCacheStringKey("device_registration_security_key", mDeviceRegistrationData.securityKey);
					setCacheStringKey("device_registration_id", mDeviceRegistrationData.idDeviceRegistration);
					setCacheStringKey("device_registration_user_id", mLoginName);
					startActivity(otpIntent);
			    	break;
			    case 2://User already registered on this device
			    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle("Device Registration");
					alertDialog.setMessage("User already registered on this device. Please login to continue.");
					alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
			    	break;
			    case 3://This user is registered on another device
			    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(final DialogInterface dialog, final int which) {
				            dialog.dismiss();
				            // After the dialog closes, back navigation runs.
				            onBackPressed();
				        };
				    };
			    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			    	builder.setTitle("Device Registration").setMessage("This user is registered on another device. Please login to switch to this device");
                    builder.setNegativeButton("OK", dialogClickListener);
                    builder.show();
                    break;
			    case 5://response code 5 if the device hasnt verified otp yet
			    	DialogInterface.OnClickListener unverifiedDeviceClickListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(mDeviceRegistrationData.status==5)
							{
								Intent otpIntent =  new Intent(getActivity(), OTPActivateActivity.class);
								// Unlike case 1, only the user id is passed here; no security key
								// or registration id is attached.
								otpIntent.putExtra(Util.getIntentName("UserId"), mLoginName);
								startActivity(otpIntent);
							}
							dialog.dismiss();
						}
					};
					AlertDialog.Builder unverifiedDeviceIdBuilder = new AlertDialog.Builder(getActivity());
			    	unverifiedDeviceIdBuilder.setTitle("Device Registration").setMessage(mDeviceRegistrationData.message);
                    unverifiedDeviceIdBuilder.setNegativeButton("OK", unverifiedDeviceClickListener);
                    unverifiedDeviceIdBuilder.show();
			    	break;
			    case 6 ://Username already in use
			    	ShowDialogWait();
    				// The arguments follow resetDeviceRegisty's params order: device id, login
    				// name, then the action code that selects which identifier is reset.
    				new resetDeviceRegisty().execute(getDeviceId_2(), mLoginName, "6");
			    	break;
			    case 10://deviceID already in use
			    	ShowDialogWait();
			    	new resetDeviceRegisty().execute(getDeviceId_2(), mLoginName, "10");
			    	break;
    			case 11://this device has been registered to another user
    				AlertDialog.Builder alertlogin = new AlertDialog.Builder(getActivity());
					alertlogin.setTitle("Device Registration");
					alertlogin.setMessage("This device is registered to another user. Do you want to register device to new user?");
					alertlogin.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ShowDialogWait();
            				// ChangeAcount reassigns this device to the name and, on success, runs
            				// RegisterTask again.
            				new ChangeAcount().execute(mLoginName);
							dialog.dismiss();
						}
					});
					alertlogin.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertlogin.show();
					break;
    			// Every status not listed above shows the server's message unchanged.
    			default://status message
    				AlertDialog.Builder alertlogin1 = new AlertDialog.Builder(getActivity());
					alertlogin1.setTitle("Device Registration");
					alertlogin1.setMessage(mDeviceRegistrationData.message);
					alertlogin1.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertlogin1.show();
    			}
			}


		}// end post execute
	}

	/**
	 * The status 11 dialog starts this task. It sends this device's id and the login name to
	 * changeAcount, and on status 1 it runs registration again for the same name. Its result
	 * handling matches resetDeviceRegisty and ReleaseDeviceTask: status -1 shows the server
	 * message, and a null reply shows the release-failure toast.
	 */
	public class ChangeAcount extends AsyncTask<String, String, Long> {

		ApiData data;
		String mLoginName;

		@Override
		protected void onPreExecute() {
	
		}

		@Override
		protected Long doInBackground(String... params) {
			long result = -1;
			mLoginName = params[0];

			try {
                BaseActivity context = getActivity();
                // When the activity is gone, data stays null and onPostExecute shows the failure
                // toast.
                if (context == null) return result;

                String strAppId = context.getAppId();
				String strAppKey = context.getAppKey();
				String strDeviceID = context.getDeviceId_2();

				RegistrationConnection conn = new RegistrationConnection();
				data = conn.changeAcount(strAppId, strAppKey, strDeviceID, mLoginName);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.text_connection_timeout));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is still -1; only data decides what onPostExecute shows.
			return result;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Long result) {
			HideDialogWait();
			if (data != null) {
				// Any status besides 1 and -1 shows nothing after the wait dialog is hidden.
				if (data.status==1) {
					ShowDialogWait("Register");
					new RegisterTask().execute(mLoginName);
				} else if(data.status==-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.text_fail)).setMessage(data.message);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			} else {
				showToast(getResources().getString(R.string.text_release_device_failure));
			}
		}// end post execute
	}
}//End Activity
