/*
 * Logs a member in through a SOAP web service, then caches that member's loan numbers before
 * opening Home. If the "pref" preferences already hold a username and password, it goes straight
 * to Home. Otherwise the button checks both fields and the network, then runs ProgressTask, which
 * calls invokeJSONWS("logIn") off the UI thread. On a Success reply it saves the username and a
 * password digest, deletes the local database and calls displayMsg, which starts
 * getAllProgressTask. That task calls getAllLoanNo and sendOutPut, which refills the loan-number
 * rows and opens Home. The static responseJSON carries each reply from the background step to
 * onPostExecute, and the second task is started only after the first has read its reply.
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
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.InputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Also listens to the slide animation that sendOutPut starts on the form; all three listener
 * callbacks are empty.
 */
public class Login extends ActionBarActivity implements
		android.view.animation.Animation.AnimationListener {

	EditText et_username, et_password;
	Button btn_login;
	/**
	 * Set by ProgressTask.onPostExecute just before displayMsg reads it: true only when the
	 * service answered Success.
	 */
	boolean flag;

	/**
	 * username and password hold what onCreate read from "pref"; the stored password is the digest
	 * written at login, not the typed text.
	 */
	String username, password, MemberNo, LoanNumber;
	Animation anim;
	LinearLayout linear;
	SaccoDatabase dbHelper;
	SharedPreferences s;
	SharedPreferences.Editor se;

	static InputStream iStream = null;
	static JSONObject jobj, cn;
	static JSONArray jarray = null;
	/**
	 * Written by invokeJSONWS or getAllLoanNo on a background thread and read by the matching
	 * onPostExecute on the UI thread; static, so every Login instance shares the one value.
	 */
	private static String responseJSON;
	String result;

	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * A call's SOAPAction is this prefix with the method name appended, the same name used for the
	 * request element in NAMESPACE.
	 */
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://mobibank-api.example/Api/Service.asmx";
	Gson gson = new Gson();

	InternetConnection.NetworkChangeReceiver nc;
	Handler mHandler;
	Runnable mRunnable;
	TextView txt_title;
	RelativeLayout layout;
	/**
	 * Result of the network check made on the last button press.
	 */
	Boolean flag_nc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		s = getSharedPreferences("pref", Context.MODE_PRIVATE);
		se = s.edit();

		// Both keys must be non-null to skip the form; Logout clears them together.
		username = s.getString("username", null);
		password = s.getString("password", null);

		if (username != null && password != null) {
			Intent in = new Intent(Login.this, Home.class);
			startActivity(in);
			// finish() does not return from onCreate, so the rest of this method still runs on the
			// closing activity.
			finish();
		}

		cn = new JSONObject();

		et_username = (EditText) findViewById(R.id.et_userName);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);

		txt_title = (TextView) findViewById(R.id.txt_title_login);
		layout = (RelativeLayout) findViewById(R.id.title_login);
		linear = (LinearLayout) findViewById(R.id.Linear_Login);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#FFFFFF'>Log In </font>"));

		// Animation Listener
		anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
		anim.setAnimationListener(this);

		nc = new InternetConnection.NetworkChangeReceiver();

		mHandler = new Handler();
		// Hides the red offline banner; posted 5000 ms after an offline press.
		mRunnable = new Runnable() {
			public void run() {
				layout.setVisibility(View.GONE);
			}
		};

		btn_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// length() counts characters, so one character in each box is enough, a space
				// included.
				if (et_username.length() >= 1 && et_password.length() >= 1) {

					flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(Login.this);
					if (flag_nc) {
						new ProgressTask().execute();
						return;
					} else {
						layout.setBackgroundColor(Color.RED);
						txt_title.setText("Internet connection not available");
						// Removing the pending hide first makes repeated offline presses restart
						// the 5000 ms timer from the latest press.
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, 5000);
						layout.setVisibility(View.VISIBLE);
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Please Enter Username and Password", Toast.LENGTH_LONG)
							.show();
				}

			}

		});
	}

	/**
	 * Runs on ProgressTask's background thread: builds a SOAP 1.1 request named methodName with
	 * parameters u, p, device and computer, and leaves the reply text in responseJSON. The boxes
	 * are read when the task runs, not when the button was pressed. Any failure is printed and
	 * leaves responseJSON empty.
	 */
	public void invokeJSONWS(String methodName) {

		// cleared first, so a failed call leaves no reply to read
		responseJSON = new String();
		try {

			SoapObject request = new SoapObject(NAMESPACE, methodName);

			PropertyInfo u = new PropertyInfo();
			PropertyInfo p = new PropertyInfo();
			PropertyInfo device = new PropertyInfo();
			PropertyInfo computer = new PropertyInfo();

			u.setName("u");
			p.setName("p");
			device.setName("device");
			computer.setName("computer");

			u.setValue(et_username.getText().toString());
			p.setValue(et_password.getText().toString());
			// device and computer are sent as fixed values, a single space for computer.
			device.setValue("10001");
			computer.setValue(" ");

			u.setType(String.class);
			p.setType(String.class);
			device.setType(String.class);
			computer.setType(String.class);

			request.addProperty(u);
			request.addProperty(p);
			request.addProperty(device);
			request.addProperty(computer);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 write the parameters in the form an ASMX service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			try {
				androidHttpTransport.call(SOAP_ACTION + methodName, envelope);
				// A reply that is not a single primitive throws here and is caught, leaving
				// responseJSON empty.
				SoapPrimitive response = (SoapPrimitive) envelope
						.getResponse();
				responseJSON = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request and transport as invokeJSONWS, with parameters ip (empty), user and MemberNo;
	 * both user and MemberNo take the username box's text. The local MemberNo shadows the field of
	 * that name.
	 */
	public void getAllLoanNo(String methodName) {

		// cleared first, so a failed call leaves no reply to read
		responseJSON = new String();
		try {

			SoapObject request = new SoapObject(NAMESPACE, methodName);

			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();

			ip.setName("ip");
			user.setName("user");
			MemberNo.setName("MemberNo");

			ip.setValue("");
			user.setValue(et_username.getText().toString());
			MemberNo.setValue(et_username.getText().toString());

			ip.setType(String.class);
			user.setType(String.class);
			MemberNo.setType(String.class);

			request.addProperty(ip);
			request.addProperty(user);
			request.addProperty(MemberNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			try {
				androidHttpTransport
						.call(SOAP_ACTION + methodName, envelope);
				SoapPrimitive response = (SoapPrimitive) envelope
						.getResponse();
				responseJSON = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from ProgressTask.onPostExecute on the UI thread; the two ifs test opposite
	 * values, so exactly one branch runs.
	 */
	public void displayMsg() {

		if (flag) {

			new getAllProgressTask().execute();

		}
		if (!flag) {
			Toast.makeText(Login.this, "User Name Or Password Is Inccorect",
					Toast.LENGTH_LONG).show();
		}
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();

			try {

				Log.i("OnPreExecute", "onPreExecute FOR LOGIN");

				progressDialog = new ProgressDialog(Login.this.getApplicationContext());

				String chars = "Loging In !";
				SpannableString str = new SpannableString(chars);
				str.setSpan(new ForegroundColorSpan(Color
						.parseColor("#55ACEE")), 0, chars.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				progressDialog.setTitle(str);
				// ProgressDialog.show builds and shows a dialog bound to the activity; that
				// instance is the one dismissed in onPostExecute.
				progressDialog = ProgressDialog.show(Login.this, str,
						"Connecting to server......");
				// The platform title divider is looked up by name; if the theme has none,
				// findViewById returns null, and the exception is caught with the dialog still
				// shown.
				int divierId = progressDialog.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");

				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected Boolean doInBackground(String... params) {

			try {

				invokeJSONWS("logIn");

			} catch (Exception e) {
			}

			// Always null; onPostExecute judges the outcome from responseJSON instead.
			return null;
		}

		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);

			try {

				// The reply is read as a JSON string value and counts as success only when it
				// equals Success exactly, case included. An empty reply makes fromJson return
				// null, so equals throws and the catch below runs.
				if (gson.fromJson(responseJSON, String.class).equals("Success")) {

					s = getSharedPreferences("pref", Context.MODE_PRIVATE);
					se = s.edit();

					se.putString("username", et_username.getText().toString());
					// Saves the digest salted with the username, not the typed password; onCreate
					// checks only that the key is present.
					se.putString("password", digest(et_username.getText().toString(), et_password.getText().toString()));

					// commit writes synchronously, so both keys are on disk before the database is
					// deleted and the loan fetch starts.
					se.commit();
					// a new login starts from an empty cache, so no rows of an earlier member are shown
					deleteDatabase(SaccoDatabase.DATABASE_NAME);

					flag = true;
					displayMsg();

				} else {

					flag = false;
					displayMsg();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// no reply, or not the service's text
				Toast.makeText(Login.this, "Please Try Again Later !", Toast.LENGTH_LONG).show();
			} finally {

				// Runs on every path, including a thrown exception, so the dialog never stays up.
				progressDialog.dismiss();

			}
		}
	}

	/**
	 * Second step, started only by displayMsg after a successful login: fetches the member's loan
	 * numbers and stores them before Home opens.
	 */
	public class getAllProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog pd;

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				Log.i("OnPreExecute", "onPreExecute");

				pd = new ProgressDialog(Login.this.getApplicationContext());

				String chars = "Please Wait !";
				SpannableString str = new SpannableString(chars);
				str.setSpan(new ForegroundColorSpan(Color
						.parseColor("#55ACEE")), 0, chars.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				pd.setTitle(str);
				pd = ProgressDialog.show(Login.this, str,
						"Fetching All Information......");
				int divierId = pd.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");

				View divider = pd.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Boolean doInBackground(final String... args) {

			Log.i("DoInBackgroung", "DO IN BACKGROUND");

			try {
				getAllLoanNo("getAllmembersLoanNo");
			} catch (Exception e) {
				Log.e("Error", e.toString());
			}
			// Always null; onPostExecute passes responseJSON to sendOutPut instead.
			return null;

		}

		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			try {
				Log.i("OnPOstExecute", "onPostExecute");

				try {
					sendOutPut(responseJSON);

				} catch (Exception e) {
					Log.e("ERRRO", e.toString());

				} finally {
					// Dismisses even when sendOutPut throws something other than JSONException.
					pd.dismiss();
				}

			} catch (Exception e) {
			}

		}

		/**
		 * Expects a JSON array of objects with MemberNo and LoanNumber strings; for example,
		 * [{"MemberNo":"M1","LoanNumber":"L1"}] becomes one row. Existing rows are deleted only
		 * after the array parses. A missing key partway through throws after the earlier rows are
		 * inserted.
		 */
		private void sendOutPut(String resp) {

			// Opens a new helper over the database deleted at login and stores it in the shared
			// field.
			dbHelper = new SaccoDatabase(Login.this);
			dbHelper.open();

			try {

				JSONArray valarray = new JSONArray(resp);
				dbHelper.delete_Member_Loan_No();
				int len = valarray.length();

				for (int i = 0; i < len; i++) {

					dbHelper.insert_Member_Loan_No(
							valarray.getJSONObject(i).getString("MemberNo"),
							valarray.getJSONObject(i).getString("LoanNumber"));

				}

				linear.startAnimation(anim);
				Toast.makeText(Login.this, "Login Success !", Toast.LENGTH_LONG)
						.show();

				Intent inent = new Intent(Login.this, Home.class);
				startActivity(inent);
				finish();

				// Uses the application context, which stays valid after the finish() call above.
				Toast.makeText(getApplicationContext(),
						"Record Fetch Successfully..!", Toast.LENGTH_LONG).show();

			} catch (JSONException e) {

				Log.e("error", "ONPOST EXECUTE");
				Toast.makeText(Login.this, "Please Try Again Later !", Toast.LENGTH_LONG).show();
			}
		}

	}

	/** What "pref" keeps of a password: a salted PBKDF2 hash of it, never the password itself. */
	static String digest(String username, String password) {
		try {
			// Salt is "mobiBank:" plus the username, with 10000 iterations and a 256-bit key; the
			// 32 bytes encode to 44 Base64 characters.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("mobiBank:" + username).getBytes("UTF-8"), 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure is rethrown unchecked. Inside onPostExecute it lands in that method's
			// catch before commit, so nothing is saved.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
