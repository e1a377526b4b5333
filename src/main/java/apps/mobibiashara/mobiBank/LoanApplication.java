/*
 * Shows a loan application form and sends the entered values, with the stored username, to a SOAP
 * web service. Pressing the apply button checks connectivity first: if offline, a red banner
 * appears for five seconds; if online, ProgressTask runs invokeJSONWS off the main thread.
 * invokeJSONWS leaves the raw reply in the static responseJSON, which onPostExecute decodes with
 * Gson. onPostExecute sets flag before calling displayMsg, which either opens Home on "Success" or
 * shows a retry toast.
 */
package apps.mobibiashara.mobiBank;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoanApplication extends ActionBarActivity {
	EditText et_form_no,et_amount_apply,et_referance_no,et_approved_by,et_date_apply;
	Spinner sp_lon_type;
	Button btn_apply_loan,btn_back;
	RelativeLayout layout,rl,layout_title;
	TextView txt_title;
	LinearLayout linear;
	InternetConnection.NetworkChangeReceiver nc ;
	Handler mHandler ;
	Runnable mRunnable;
	Gson gson = new Gson();
	/**
	 * Refreshed on every click of the apply button, so it always holds the result of the latest
	 * network check.
	 */
	Boolean flag_nc = false;
	String sdate;

	/**
	 * Starts at the current time, so the picker opens on today until the user picks a date;
	 * afterwards it keeps the last picked date.
	 */
	Calendar myCalendar = Calendar.getInstance();
	
	public ProgressDialog progressDialog;
	static InputStream iStream = null;
	static JSONArray jarray	= null;
	static JSONObject jobj, cn ;
	/**
	 * Written on the background thread by invokeJSONWS and read on the UI thread by onPostExecute;
	 * it is reset to null at the start of each call, so a failed call leaves it null.
	 */
	private static String responseJSON;
	Intent in;
	/**
	 * Set in onPostExecute just before displayMsg reads it, so it only means something inside that
	 * call.
	 */
	Boolean flag=false;

	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://soap-service.example/Api/Service.asmx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_application);

		et_form_no = (EditText)findViewById(R.id.et_apply_loan_formno);
		et_amount_apply = (EditText)findViewById(R.id.et_apply_loan_amount_applied);
		et_referance_no = (EditText)findViewById(R.id.et_apply_loan_referance_number);
		et_approved_by = (EditText)findViewById(R.id.et_apply_loan_approve_by);
		et_date_apply = (EditText)findViewById(R.id.et_apply_loan_date_apply);
		btn_apply_loan = (Button)findViewById(R.id.btn_apply_loan);
		sp_lon_type = (Spinner) findViewById(R.id.sp_apply_loan_type);

		cn = new JSONObject();

		txt_title=(TextView)findViewById(R.id.txt_title_loan_application);
		layout_title = (RelativeLayout)findViewById(R.id.title_loan_application);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Loan Application </font>"));

		//Spinner Adapters to display loan type/name
		SpinnerAdapter ad = new SpinnerAdapter(getApplicationContext(),getResources().getStringArray(R.array.loan_type));
		sp_lon_type.setAdapter(ad);

		//customized Action bar......
		ActionBar actionBar = getSupportActionBar();
		// Combining these flags shows the custom view together with the home icon, the title and
		// the up arrow.
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM| actionBar.DISPLAY_SHOW_HOME| actionBar.DISPLAY_SHOW_TITLE| actionBar.DISPLAY_HOME_AS_UP);

		View view=View.inflate(getApplicationContext(), R.layout.custom_actionbar,null);

		Button btn_refresh =(Button)view.findViewById(R.id.refresh);
		TextView txt_actionbar_title =(TextView)view.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText("Loan Application");

		btn_refresh.setVisibility(View.GONE);
		actionBar.setCustomView(view);

		//create object for internet connection listener
		nc = new InternetConnection.NetworkChangeReceiver();
		
		mHandler = new Handler();
		// Hides the status banner; it is posted with a delay after a failed network check.
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);
			}
		};

		et_date_apply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The picker opens only when the field gains focus, so losing focus does nothing.
				if (hasFocus){
					// The dialog is seeded from myCalendar, so reopening it shows the previously
					// chosen date.
					new DatePickerDialog(LoanApplication.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}
				
			}
		});

		btn_apply_loan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(LoanApplication.this);

				//check if internet connection is available
				//if available then send the loan application to the server else show no internet connection
				//in action bar layout
						
				if(flag_nc){
					new ProgressTask().execute();
				}else{
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending hide before posting a new one restarts the five-second
					// timer on repeated clicks, so the banner stays up for five seconds after the
					// last click.
					mHandler.removeCallbacks( mRunnable );
					mHandler.postDelayed( mRunnable, 5000 );
					
					layout_title.setVisibility(View.VISIBLE);	
				}
			}
		});
		
	} //end of OnCreate
	
	//Date Picker
	 private void updateLabel() {

		    String myFormat = "dd/MM/yyyy";
		    // Locale.US keeps the digits and separators fixed whatever the device locale is; day
		    // and month come out zero-padded.
		    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		    et_date_apply.setText(sdf.format(myCalendar.getTime()));
		}
	 //Date Picker............
	 
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		        // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
		        // adjustment.
		        myCalendar.set(Calendar.YEAR, year);
		        myCalendar.set(Calendar.MONTH, monthOfYear);
		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        updateLabel();
		    }
	 
	};
	 //Date Picker...............


	//Invoke JSON using KsoapWebService 
	public void invokeJSONWS(String methodName) {
		responseJSON = null;

		try {
			SoapObject request = new SoapObject(NAMESPACE,methodName);

			// Property which holds input parameters
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();

			// Set the Name of property which you want to send
			ip.setName("ip");
			user.setName("user");

			// Set value of property using the Name that you've above set
			ip.setValue("");
			// Read from the "pref" preferences file; if no username was saved, an empty string is
			// sent.
			user.setValue(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));

			ip.setType(String.class);
			user.setType(String.class);

			request.addProperty(ip);
			request.addProperty(user);

			// The form's entered values, each under the name of its field
			String[] fields = {"loanType", "formNumber", "amountApplied", "referenceNumber", "approvedBy", "dateOfApplication"};
			String[] values = {sp_lon_type.getSelectedItem().toString(), et_form_no.getText().toString(), et_amount_apply.getText().toString(),
					et_referance_no.getText().toString(), et_approved_by.getText().toString(), et_date_apply.getText().toString()};
			for (int i = 0; i < fields.length; i++) {
				PropertyInfo field = new PropertyInfo();
				field.setName(fields[i]);
				field.setValue(values[i]);
				field.setType(String.class);
				request.addProperty(field);
			}


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 serialize the request the way .NET ASMX services expect.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			try {

				androidHttpTransport.call(SOAP_ACTION + methodName,envelope);

				// The reply is expected to be a single primitive value; any other reply type
				// throws, the inner catch handles it, and responseJSON stays null.
				SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

				responseJSON = resultsRequestSOAP.toString();
				
			} catch (Exception e) {
				// The error is only logged; the null responseJSON later counts as a failure in
				// onPostExecute.
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
		
	public void displayMsg(){
		//Navigate back to welcome page...
		if (flag){
			// On success, Home opens and this form is finished, so Back does not return to the
			// submitted form.
			Intent inent = new Intent(LoanApplication.this,Home.class);
			startActivity(inent);
			finish();
			Toast.makeText(LoanApplication.this, "Successfully Applied For Loan !", Toast.LENGTH_LONG).show();
		}
		
		//If Operation Fails......
		if(!flag){
			// flag is a plain boolean set just before the call, so exactly one of the two branches
			// runs.
			Toast.makeText(LoanApplication.this, "Please Try Again Later !", Toast.LENGTH_LONG).show();
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch(item.getItemId()){
		case R.id.acc_info:
			in= new Intent(LoanApplication.this, MemberInfo1.class);
			startActivity(in);
			finish();

			break;

		case R.id.change_pass:

			in= new Intent(LoanApplication.this, ChangePassword.class);
			startActivity(in);
			finish();

			break;

		case R.id.logout:
			in= new Intent(LoanApplication.this, Logout.class);
			startActivity(in);
			finish();
			break;

		// Goes to the parent activity declared for this one, instead of starting a new screen like
		// the other items.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;

		}// end switch case

		// Returns true for every item, including ones not listed, marking the event as handled.
		return true;
	}


	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground makes the blocking SOAP call
	 * off the main thread, and onPostExecute reads the shared responseJSON back on the UI thread.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try {
				Log.i("OnPreExecute", "onPreExecute");

				progressDialog = new ProgressDialog(getApplicationContext());
				String chars = "Please Wait !";
				SpannableString str = new SpannableString(chars);

				// The span covers the whole title, from index 0 to its length.
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressDialog.setTitle(str);

				// Replaces the dialog built above with one that is actually shown, reusing the
				// coloured title.
				progressDialog =  ProgressDialog.show(LoanApplication.this, str,
						"Appling For Loan ......");
				
				// The framework divider is looked up by name; if the platform has none, the lookup
				// gives 0, findViewById returns null, and the resulting exception is caught, so
				// the dialog stays on screen with its default divider.
				int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");

				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {

				// The name becomes both the SOAP operation and the suffix of the SOAP action.
				invokeJSONWS("loanApplication");

			} catch (Exception e) {
				Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
			}

			// The outcome travels through responseJSON, not through this return value;
			// onPostExecute ignores its parameter.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);

			try {
				Log.i("OnPOstExecute", "onPostExecute");

				String resp;
				// The reply is decoded as a JSON string; when responseJSON is null, Gson returns
				// null.
				resp=gson.fromJson(responseJSON, String.class);

				// Dismissed before displayMsg, so the dialog is closed before this activity may
				// finish.
				progressDialog.dismiss();

				// Only an exact, case-sensitive "Success" counts; any other text, or null, leads
				// to the retry message.
				if("Success".equals(resp)){
					flag=true;
					displayMsg();
					

				}else{
					flag=false;
					displayMsg();
					
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

}
