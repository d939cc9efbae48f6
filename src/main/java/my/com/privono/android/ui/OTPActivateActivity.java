/*
 * Drives the one-time-password step of device registration. onCreate takes the security key,
 * registration id and user id from the intent extras, filling any missing one from cached values.
 * It then shows either the OTP entry controls or only a reset-registration option. Activate and
 * resend each run an AsyncTask whose background call stores the server response in the task's data
 * field, which onPostExecute then reads on the UI thread. Each finished activate or resend adds
 * one to mRegistrationTime, and checkRegisterManyTime uses that count to switch the screen to
 * reset mode; reset runs ResetRegistrationTask and moves on to RegisterActivity.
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
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import my.com.privono.android.R;
import my.com.privono.android.http.RegistrationConnection;
import my.com.privono.android.model.ApiData;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

import org.apache.http.conn.ConnectTimeoutException;

public class OTPActivateActivity extends BaseActivity {

	private TextView tvSecurityCode;
	private EditText txtOTPCode;
	private Button btnActivate;
	private Button btnReSendOTP;
	private TextView tvResetRegistration;
	private Button btnResetRegistration;
	/**
	 * These three values start as empty strings and are overwritten in onCreate. Bundle.getString
	 * returns null for an absent key, so later checks use isNullOrEmpty rather than a plain empty
	 * test.
	 */
	private String mSecurityKey = "";
	private String mIdDeviceRegistration = "";
	private String mUserId = "";
	
	private String mActivateMessage = "";
	/**
	 * Written only by setSubmitButtonEnableStatus; nothing else in the class reads it.
	 */
	private int mOTPTokenTextLength = 0;
	/**
	 * Counts completed activate and resend tasks for this activity instance only, since it starts
	 * at 0 on each creation; checkRegisterManyTime compares it with 10.
	 */
	private int mRegistrationTime = 0;
	
	/**
	 * Re-checks the field on every edit so that Activate is enabled only while the OTP field holds
	 * at least one character.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // needed only for checking the length of the adding chars
            setSubmitButtonEnableStatus();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) 
        {
        }
    };
    TextView tvSecurityCodeHelp;
	TextView tvResendOTPHelp;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	
	    setContentView(R.layout.activity_register_otp_activate);
	    
	    tvSecurityCode = (TextView) findViewById(R.id.tv_security_code);
	    txtOTPCode = (EditText)findViewById(R.id.et_otp_code);
	    tvSecurityCodeHelp=(TextView)findViewById(R.id.tv_help);
		tvResendOTPHelp=(TextView)findViewById(R.id.tv_resend_otp);
	    btnActivate = (Button) findViewById(R.id.btn_activate);
		btnReSendOTP=(Button)findViewById(R.id.btn_resend_otp);
		tvResetRegistration=(TextView)findViewById(R.id.tv_reset_registration);
		btnResetRegistration=(Button)findViewById(R.id.btn_reset_registration);
	    // Extras take priority, and each value falls back to the cache on its own: extras carrying
	    // only UserId still take the key and registration id from the cache.
	    Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			mSecurityKey = extras.getString(Util.getIntentName("SecurityKey"));
			mIdDeviceRegistration = extras.getString(Util.getIntentName("IdDeviceRegistration"));
			mUserId = extras.getString(Util.getIntentName("UserId"));
		}
		if (StringUtil.isNullOrEmpty(mSecurityKey))
		{
			mSecurityKey = getCacheStringKey("device_registration_security_key");
		}
		if (StringUtil.isNullOrEmpty(mIdDeviceRegistration))
		{
			mIdDeviceRegistration = getCacheStringKey("device_registration_id");
		}
		if (StringUtil.isNullOrEmpty(mUserId))
		{
			mUserId = getCacheStringKey("device_registration_user_id");
		}
	    txtOTPCode.addTextChangedListener(textWatcher);
	    
	    // Starts disabled because the field is empty on entry and the watcher only fires when the
	    // text changes.
	    btnActivate.setEnabled(false);
	    btnActivate.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View arg0) {        		 
				// Disabling before the task starts blocks a second submission while the request
				// runs; ActivateTask.onPostExecute enables it again.
				btnActivate.setEnabled(false);
				ShowDialogWait();
				doActivate();
           }
		});
	    
	    btnReSendOTP.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View arg0) {        		 
	        	   // The resend button is never disabled, so each tap starts another ReSendOTPTask
	        	   // and another increment of the attempt count.
	        	   ShowDialogWait();
	        	   doReSendOTP();
	           }
			});
		
		 // Without a security key, ActivateTask and ReSendOTPTask both skip their server call, so
		 // the screen offers only the reset path.
		 if (!StringUtil.isNullOrEmpty(mSecurityKey))
		 	{
			tvSecurityCode.setText("Security Code : " + mSecurityKey);
			// At creation the counter is 0, so this always shows the OTP controls at this point.
			checkRegisterManyTime();
		 } else {
			tvSecurityCode.setVisibility(View.GONE);
			txtOTPCode.setVisibility(View.GONE);    	
		    btnActivate.setVisibility(View.GONE);
			tvSecurityCodeHelp.setVisibility(View.GONE);
			tvResendOTPHelp.setVisibility(View.GONE);
			btnReSendOTP.setVisibility(View.GONE);
			tvResetRegistration.setVisibility(View.VISIBLE);
			btnResetRegistration.setVisibility(View.VISIBLE);
		
			btnResetRegistration.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {        		 
    				btnResetRegistration.setEnabled(false);
					ShowDialogWait();
					doResetRegistration(); 
    			}
    		});
    	}   
	}
	
	/**
	 * Picks between the OTP layout and the reset layout from the attempt count, clamping a
	 * negative count to 0 first.
	 */
	private void checkRegisterManyTime(){
		if (mRegistrationTime < 0)
		{
			mRegistrationTime = 0;
		}
		// Only more than ten attempts switch modes. After the 10th completion the count is 10 and
		// the OTP view stays; after the 11th it is 11 and the reset view appears.
		if (mRegistrationTime > 10)
		{			
			tvSecurityCode.setVisibility(View.GONE);
			txtOTPCode.setVisibility(View.GONE);    	
			btnActivate.setVisibility(View.GONE);
			tvSecurityCodeHelp.setVisibility(View.GONE);
			tvResendOTPHelp.setVisibility(View.GONE);
			btnReSendOTP.setVisibility(View.GONE);
			tvResetRegistration.setVisibility(View.VISIBLE);
			btnResetRegistration.setVisibility(View.VISIBLE);
			
			// This listener replaces any earlier one on the button, and unlike the one set in
			// onCreate it calls doResetRegistration without disabling the button or showing the
			// wait dialog.
			btnResetRegistration.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {        		 
    				doResetRegistration(); 
    			}
    		});
		} else {
			tvSecurityCode.setVisibility(View.VISIBLE);
			txtOTPCode.setVisibility(View.VISIBLE);    	
			btnActivate.setVisibility(View.VISIBLE);
			tvSecurityCodeHelp.setVisibility(View.VISIBLE);
			tvResendOTPHelp.setVisibility(View.VISIBLE);
			btnReSendOTP.setVisibility(View.VISIBLE);
			tvResetRegistration.setVisibility(View.GONE);
			btnResetRegistration.setVisibility(View.GONE);
		}
	}
	
	public void setSubmitButtonEnableStatus(){
		// Counts raw characters, so a field holding only spaces still counts as non-empty and
		// enables Activate.
		mOTPTokenTextLength = txtOTPCode.getText().length();
		if(mOTPTokenTextLength == 0)
		{
			btnActivate.setEnabled(false);
		} else {
			btnActivate.setEnabled(true);
		}
	}
	
	public void doActivate(){
		// The text is read here on the UI thread and passed in as the task parameter, so
		// doInBackground never touches the view.
		String mOTPToken = txtOTPCode.getText().toString();
		new ActivateTask().execute(mOTPToken);	
	}
	
	public void doReSendOTP(){
		new ReSendOTPTask().execute();
	}
	
	public void doResetRegistration(){
		new ResetRegistrationTask().execute();
	}
	
	/**
	 * The server response is kept in data for onPostExecute; the Long result from doInBackground
	 * is always -1, and onPostExecute does not read it.
	 */
	public class ActivateTask extends AsyncTask<String, String, Long> {
		ApiData data;
		private String mOTPToken;
		@Override
		protected void onCancelled() {           	
	    }

	    @Override
	    protected void onPreExecute() {
	
	    }

	    @Override
	    protected Long doInBackground(String... params) {
	    	long result = -1;
	    	mOTPToken = params[0];
	 	   try 
	 	   {
	 		   // If getActivity returns null, nothing is sent and data stays null.
	 		   BaseActivity context = getActivity();
	 		   if (null == context){
	 			   return result;
	 		   }
	 		   else if ((!StringUtil.isNullOrEmpty(mSecurityKey))&&(!StringUtil.isNullOrEmpty(mIdDeviceRegistration)))
			   {
	 			   String strAppId = context.getAppId();
	 			   String strAppKey = context.getAppKey();
	 			   String strDeviceId = context.getDeviceId_2();
	 			   int intDevicetype = context.getDeviceType();

	 			   RegistrationConnection conn = new RegistrationConnection();
	 			   data = conn.authenticateInternalDevice(strAppId,strAppKey,strDeviceId,intDevicetype,mIdDeviceRegistration, mSecurityKey, mOTPToken);
	 		   }
	 	   } 
	 	   catch (ConnectTimeoutException e) {
	 		   e.printStackTrace();
	 		   showToast(getResources().getString(R.string.text_connection_timeout));
	 	   }
	 	   catch (InterruptedException e) {
	 		   e.printStackTrace();
	 	   }
	 	   catch (Exception e) {
	 		   e.printStackTrace();
	 	   }	
	 	   return result;
	    }
	

	    @Override
	    protected void onPostExecute(Long result) {
	    	HideDialogWait();
			// Both buttons are re-enabled whatever the outcome, including the reset button, which
			// this task never disabled.
			btnActivate.setEnabled(true);
			btnResetRegistration.setEnabled(true);
	 	  if(null != data)
	 	  {
	 		  // Status 1 is success; the dialog cannot be cancelled, so the user must press OK to
	 		  // go on to LoginActivity.
	 		  if (data.status == 1){
				 mActivateMessage = getResources().getString(R.string.text_activate_successful);
		   			AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivateActivity.this); 
				   		builder.setMessage(mActivateMessage)
				    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				            	   Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
									startActivity(loginIntent, true);
				               }
				           });
				        builder.setCancelable(false);
				        AlertDialog alert = builder.create();
				        alert.show();
	 		  } else {
				  // Status 3 means a wrong OTP and 5 an expired one; any other status gets the
				  // generic failure text. All three dialogs only close, leaving the user on this
				  // screen.
				  switch (data.status) {
					case 3:
						AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivateActivity.this);
						builder.setTitle("Device Registration");
						builder.setMessage("Incorrect OTP entered. Please try again.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});						
						AlertDialog alert = builder.create();
						alert.show();
					break;
					case 5:
						builder = new AlertDialog.Builder(OTPActivateActivity.this);
						builder.setTitle("Device Registration");
						builder.setMessage("OTP is expired, please reset registion.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});						
						alert = builder.create();
						alert.show();
					break;
					default:
						builder = new AlertDialog.Builder(OTPActivateActivity.this);
						builder.setTitle("Device Registration");
						builder.setMessage(getResources().getString(R.string.text_activate_failure))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});						
						alert = builder.create();
						alert.show();
					break;
				}
 		  }
	 	  }
	 	  // The count rises after every completion, whether it succeeded, failed or got no
	 	  // response, and the layout is then re-evaluated.
	 	  mRegistrationTime = mRegistrationTime + 1;
		  checkRegisterManyTime();
	    }
	}
	
	public class ReSendOTPTask extends AsyncTask<String, String, Long> {
		ApiData data;
		@Override
		protected void onCancelled() {           	
	    }

	    @Override
	    protected void onPreExecute() {
	
	    }

	    @Override
	    protected Long doInBackground(String... params) {
	    	long result = -1;
	 	   try 
	 	   {
	 		   BaseActivity context = getActivity();
	 		   if (null == context){
	 			   return result;
	 		   }
	 		   else if (!StringUtil.isNullOrEmpty(mSecurityKey))
			   {
	 			   String strAppId = context.getAppId();
	 			   String strAppKey = context.getAppKey();
	 			   // Resend sends the stored registration id in the device-id argument, whereas
	 			   // ActivateTask sends getDeviceId_2 there.
	 			   String strDeviceId = mIdDeviceRegistration;
	 			  
	 			   RegistrationConnection conn = new RegistrationConnection();
	 			   data = conn.resendOTPToken(strAppId,strAppKey,strDeviceId, mSecurityKey);
	 		   }
	 	   } 
	 	   catch (ConnectTimeoutException e) {
	 		   e.printStackTrace();
	 		   showToast(getResources().getString(R.string.text_connection_timeout));
	 	   }
	 	   catch (InterruptedException e) {
	 		   e.printStackTrace();
	 	   }
	 	   catch (Exception e) {
	 		   e.printStackTrace();
	 	   }	
	 	   return result;
	    }
	

	    @Override
	    protected void onPostExecute(Long result) {
	    	HideDialogWait();
	 	  // On failure the server's message is shown as a toast only when a response exists; a
	 	  // null response shows nothing.
	 	  if(null == data || data.status != 1){
			if (null != data) {
				showToast(data.message);
			}
	 	  } else {
	 		  	AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivateActivity.this); 
			   		builder.setMessage(getResources().getString(R.string.text_otp_sent))
			    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
								
			               }
			           });
			        AlertDialog alert = builder.create();
			        alert.show(); 
	 	  }
		  // Resends use the same counter as activations, so eleven resends alone also switch the
		  // screen to reset mode.
		  mRegistrationTime = mRegistrationTime + 1;
		  checkRegisterManyTime();
	    }
	}
	
	/**
	 * Unlike the other two tasks, this one does not check for a security key; it sends only the
	 * user id along with the app and device values.
	 */
	public class ResetRegistrationTask extends AsyncTask<String, String, Long> {
		ApiData data;
		@Override
		protected void onCancelled() {           	
	    }

	    @Override
	    protected void onPreExecute() {
	
	    }

	    @Override
	    protected Long doInBackground(String... params) {
	    	long result = -1;
	 	   try 
	 	   {
	 		   BaseActivity context = getActivity();
	 		   if (null == context){
	 			   return result;
	 		   }
	 		   else 
			   {
	 			   String strAppId = context.getAppId();
	 			   String strAppKey = context.getAppKey();
	 			   String strDeviceId = context.getDeviceId_2();
	 			   int intDevicetype = context.getDeviceType();

	 			   RegistrationConnection conn = new RegistrationConnection();
	 			   data = conn.resetDeviceRegistration(strAppId,strAppKey,strDeviceId,intDevicetype,mUserId);
	 		   }
	 	   } 
	 	   catch (ConnectTimeoutException e) {
	 		   e.printStackTrace();
	 		   showToast(getResources().getString(R.string.text_connection_timeout));
	 	   }
	 	   catch (InterruptedException e) {
	 		   e.printStackTrace();
	 	   }
	 	   catch (Exception e) {
	 		   e.printStackTrace();
	 	   }	
	 	   return result;
	    }
	

	    @Override
	    protected void onPostExecute(Long result) {
		  HideDialogWait();
	      btnResetRegistration.setEnabled(true);
	 	  // Only status 1 moves on to RegisterActivity; a null response or any other status shows
	 	  // the failure toast. The attempt count is left unchanged.
	 	  if(null != data && data.status == 1)
	 	  {
	 		  Intent i = new Intent(getActivity(), RegisterActivity.class);
			  startActivity(i,true);
	 	  } else {
			  showToast(getResources().getString(R.string.text_activate_failure));
	 	  }
	    }
	}
	  
	@Override
	public void onPause()
	{
	  super.onPause();
	
	}
	
	@Override
	public void onResume()
	{
	  super.onResume();

	}
	@Override
	public void onStart()
	{
	  super.onStart();
	  // Analytics tracking is paired with the lifecycle: activityStart here and activityStop in
	  // onStop.
	  EasyTracker.getInstance().activityStart(this);
	}
		 
	@Override
	public void onStop()
	{
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}	
}
