/*
 * Lets a logged-in user change their password: it checks the input locally, then asks a SOAP web
 * service to make the change. The submit listener requires all three fields, a working network, a
 * match between the stored digest and the digest of username plus old password, and equal new and
 * confirm entries. Only when every check passes does it start ProgressTask. The task runs
 * invokeJSONWS off the UI thread, which leaves the raw reply in the static responseJSON.
 * onPostExecute parses that reply with Gson, stores the new digest on success, and reports the
 * outcome through displayMsg by way of the flag field.
 */
package apps.mobibiashara.mobiBank;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChangePassword extends ActionBarActivity {
	
	/**
	 * Set in onPostExecute just before displayMsg and read only there; true means the service
	 * replied Success.
	 */
	boolean flag;
	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://service.example/Member_API/Member_Service.asmx";
	/**
	 * Static so that invokeJSONWS on the worker thread and onPostExecute on the UI thread share
	 * one reply.
	 */
	private static String responseJSON;

	RelativeLayout layout_title;
	TextView txt_title;
	Button btn_submit;
	EditText et_old_pass, et_new_pass, et_confirm;
	/**
	 * username and password are read from preferences; password holds the stored digest, since it
	 * is compared with the result of Login.digest.
	 */
	String username, password, newPass, oldPass, conPass;
	Intent in;
	SharedPreferences s;
	SharedPreferences.Editor se;

	static InputStream iStream = null;
	static JSONArray jarray = null;
	static JSONObject jobj,cn;
	public ProgressDialog progressDialog;
	Gson gson = new Gson();

	InternetConnection.NetworkChangeReceiver nc;
	/**
	 * Holds the result of the most recent network check made on submit.
	 */
	Boolean flag_nc = false;
	Handler mHandler;
	Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		et_old_pass = (EditText) findViewById(R.id.et_old_password);
		et_new_pass = (EditText) findViewById(R.id.et_new_password);
		et_confirm = (EditText) findViewById(R.id.et_confirm_password);
		btn_submit = (Button) findViewById(R.id.btn_change_password);

		// If either saved value is missing, both fields stay null and the submit listener then
		// does nothing: no request and no message.
		s = getSharedPreferences("pref", Context.MODE_PRIVATE);
		se = s.edit();
		username = s.getString("username", null);
		password = s.getString("password", null);
		cn = new JSONObject();

		txt_title = (TextView) findViewById(R.id.txt_title_changepassword);
		layout_title = (RelativeLayout) findViewById(R.id.title_changepassword);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Change Password </font>"));

		nc = new InternetConnection.NetworkChangeReceiver();

		// Created on the UI thread, so the banner-hiding runnable posted to it runs there.
		mHandler = new Handler();

		// Hides the connection warning banner again
		mRunnable = new Runnable() {

			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);

			}
		};

		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newPass = et_new_pass.getText().toString();
				conPass = et_confirm.getText().toString();
				oldPass = et_old_pass.getText().toString();

				// Only an empty check: a single space counts as a filled field.
				if (oldPass.length() >= 1 && newPass.length() >= 1
						&& conPass.length() >= 1) {

					flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(ChangePassword.this);

					if (flag_nc) {
						if (username != null && password != null) {
							// The stored value must equal Login.digest(username, oldPass) exactly;
							// otherwise the old-password toast shows and no request is sent.
							if (Login.digest(username, oldPass).equals(password)) {
								if (newPass.equals(conPass)) {
									new ProgressTask().execute();
								}else{
									Toast.makeText(getApplicationContext(),
											"New Password And Confirm Password Are Not Matched !",
											Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(getApplicationContext(),
										"Old Password Is Incorrect !",
										Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						layout_title.setBackgroundColor(Color.RED);
						txt_title.setText("Internet connection not available");
						// Removing any pending hide first restarts the timer, so the banner stays
						// up 5000 ms after the latest failed tap.
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, 5000);
						layout_title.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"All fields Are Medatory !", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	// Calls the SOAP service and keeps the raw response in responseJSON
	public void invokeJSONWS(String methodName) {

		// cleared first, so a failed call leaves no reply to read
		responseJSON = new String();
		try {
			// The method name and the three property names must match the service's parameters;
			// username and both passwords travel as strings.
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			PropertyInfo user = new PropertyInfo();
			PropertyInfo oldpassword = new PropertyInfo();
			PropertyInfo NewPassword = new PropertyInfo();

			user.setName("user");
			oldpassword.setName("oldpassword");
			NewPassword.setName("NewPassword");

			user.setValue(username);
			oldpassword.setValue(oldPass);
			NewPassword.setValue(newPass);

			user.setType(String.class);
			oldpassword.setType(String.class);
			NewPassword.setType(String.class);

			request.addProperty(user);
			request.addProperty(oldpassword);
			request.addProperty(NewPassword);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet mode makes ksoap2 format the request the way .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			try {
				// The SOAP action is the namespace followed by the method name, so changePassword
				// is sent as the namespace plus changePassword.
				androidHttpTransport.call(SOAP_ACTION + methodName, envelope);
				// A reply that is not a single primitive makes this cast throw; the exception is
				// caught and responseJSON stays empty.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				responseJSON = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A true flag opens Home and finishes this screen; a false flag, meaning any reply other than
	 * Success, shows the special-character message.
	 */
	public void displayMsg() {
		if (flag) {
			Intent inent = new Intent(ChangePassword.this, Home.class);
			startActivity(inent);
			finish();
			Toast.makeText(this, "Password Changed Successfully !",
					Toast.LENGTH_LONG).show();

		}
		if (!flag) {
			Toast.makeText(
					this,
					"Please Enter Atleast One Special Character !",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Choosing change password here starts a fresh instance of this screen and finishes the
	 * current one.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(ChangePassword.this);
			break;
		
		case R.id.change_pass:
			in = new Intent(ChangePassword.this, ChangePassword.class);
			startActivity(in);
			finish();
			break;
		case R.id.acc_info:
			in = new Intent(ChangePassword.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(ChangePassword.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}

	/**
	 * Wraps the service call in a progress dialog; the outcome reaches onPostExecute through
	 * responseJSON, not through the task's result.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				Log.i("OnPreExecute", "onPreExecute");
				progressDialog = new ProgressDialog(getApplicationContext());

				String chars = "Please Wait !";
				SpannableString str = new SpannableString(chars);
				str.setSpan(
						new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0,
						chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				progressDialog.setTitle(str);
				// show builds and displays a dialog bound to this activity with the colored title,
				// and this field now refers to that dialog.
				progressDialog = ProgressDialog.show(ChangePassword.this, str,
						"Changing Password ......");

				// Looks up the platform title divider by name so it can be tinted; if there is no
				// such id, findViewById returns null and the exception is caught, leaving the
				// dialog untinted.
				int divierId = progressDialog.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);

				divider.setBackgroundColor(Color.parseColor("#55ACEE"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Boolean doInBackground(final String... args) {
			try {
				// The method name becomes both the request element and the end of the SOAP action.
				invokeJSONWS("changePassword");
			} catch (Exception e) {
				Log.e("Error In Doin BackGround",
						"Error In Do In BAck Ground .......");
			}

			return null;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {

				Log.i("OnPOstExecute", "onPostExecute");
				// The reply is a JSON string literal, so Gson turns a quoted Success into plain
				// Success; an empty responseJSON gives null, and the equals call below then throws
				// into the catch.
				String resp = gson.fromJson(responseJSON, String.class);
				// The dialog is dismissed before any navigation, so it is gone before Home starts.
				progressDialog.dismiss();

				if (resp .equals("Success")) {
					s = getSharedPreferences("pref", Context.MODE_PRIVATE);
					se = s.edit();
					// Saves the new digest under the key the old-password check reads, so the next
					// change must start from the new password.
					se.putString("password", Login.digest(username, newPass));
					// commit writes to disk before returning, so the new digest is stored before
					// Home starts.
					se.commit();
					flag = true;
					displayMsg();

				}else {
					flag = false;
					displayMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// no reply, or not the service's text
				Toast.makeText(ChangePassword.this, "Please Try Again Later !", Toast.LENGTH_LONG).show();
			}
		}
	}
}
