/*
 * Shows the signed-in member's share fee payment history as an expandable list, read from a local
 * SaccoDatabase table that is refilled from a SOAP web service. onCreate first builds the list
 * from cached rows and fetches from the network only when that table is empty. Every fetch takes
 * the same path: invokeJSONWS runs the "shareFeesPayment" call on a background thread and leaves
 * the reply in responseJSON, then on the UI thread SendOutPut replaces the table rows and
 * showResults rebuilds the groups for a new adapter. With no network, a red banner appears and
 * mHandler hides it five seconds later.
 */
package apps.mobibiashara.mobiBank;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.mobibiashara.model.ExpandableChild;
import apps.mobibiashara.model.ExpandableGroup;
import apps.mobibiashara.pulltorefresh.PullToRefreshExpandableListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShareFeePayment extends ActionBarActivity {
	Intent in;
	/**
	 * Groups built by showResults; null when the payment table has no rows.
	 */
	private ArrayList<ExpandableGroup> ExpListItems;
	private ExpandableListView ExpandList;
	private ExpandableListAdapter ExpAdapter;
	
	// GET SaccoDatabase 
	SaccoDatabase dbHelper;
	
	//INIT LAYOUT
	RelativeLayout rl,layout_title;
	LinearLayout linear;
	TextView txt,txt_title;
	Button btn_back,btn_refresh;
	
	Gson gson = new Gson();
	
	JSONArray jsonArray;
	JSONObject jobj;

	//---------implement Pull to refresh expandableListView---------------------------
	Handler mHandler;
	Runnable mRunnable;
	//-------SOAP web service-----------------
	private final static String NAMESPACE = "http://tempuri.org/";
	private final static String SOAP_ACTION = "http://tempuri.org/";
	/**
	 * Written by invokeJSONWS on a background thread and read by the tasks' onPostExecute on the
	 * UI thread; being static, it is shared by every instance of this activity.
	 */
	private static String responseJSON;
	private final static String url = "https://cloud.sacco-service.example/Sacco_API/Sacco_Service.asmx";
	InternetConnection.NetworkChangeReceiver nc;
	/**
	 * Holds the result of the most recent checkInternet call.
	 */
	Boolean flag_nc = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opened before showResults runs below, which reads the cached rows through this helper.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_fee_payment);
		//	INITIALIZE ID
		layout_title = (RelativeLayout) findViewById(R.id.title_share_fee_payment);
		txt_title = (TextView) findViewById(R.id.txt_title_share_fee_payment);
		 ExpandList = (ExpandableListView) findViewById(R.id.exp_list_share_fee_payment);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ "Fee Payment "+ "</font>"));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		// This button belongs to the custom action bar view, so it is found in the inflated view
		// rather than in the content layout.
		final Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt = (TextView) view.findViewById(R.id.txt_actionbar_title);
		txt.setText("Fee Payment");
		actionBar.setCustomView(view);
		
//		--------------REFRESH EXPANDABLELIST VIEW--------
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button fetches through ProgressTask, which shows a progress dialog, unlike
				// pull-to-refresh, which uses GetDataTask.
				if(checkInternet()){
					new ProgressTask().execute();
				}else{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending hide first means repeated failures restart the 5000 ms
					// timer, so the banner stays up until 5 seconds after the last failure.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5000);
				}
			}
		});
		
//		----------------------INITIALIZE TO CHECK INTERNET CONNECTION AVAILABLE  ---------------
		nc = new InternetConnection.NetworkChangeReceiver();
		mHandler = new Handler();
		// Hides the "no internet" banner once the delay posted to mHandler runs out.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);

			}
		};
		// set a listener to be invoked when the list should be refreshed
				((PullToRefreshExpandableListView) ExpandList)
						.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								// Do work to refresh the list here.

								// ---------------------SUPPORT IF-ELSE STATEMENT IF INTERNET CONNENCTION EXIST ?
								if(checkInternet()){
									// GetDataTask calls onRefreshComplete when it finishes, which
									// stops the pull-to-refresh indicator.
									new GetDataTask().execute();
								}else{
									layout_title.setVisibility(View.VISIBLE);
									layout_title.setBackgroundColor(Color.RED);
									txt_title.setText("Internet connection not available");
									mHandler.removeCallbacks(mRunnable);
									mHandler.postDelayed(mRunnable, 5000);
								}
								}
						});
		
		// A null result means the table is empty, which is the only case where opening the screen
		// triggers a network fetch.
		ExpListItems = showResults();
		if (ExpListItems != null) {
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);

		} else {
			if(checkInternet()){
				new ProgressTask().execute();
				//---------------------SUPPORT IF-ELSE STATEMENT IF INTERNET CONNENCTION EXIST ?---------------
				}else{
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 5000);
				layout_title.setVisibility(View.VISIBLE);
			}
			
		}
	}
//	-------------INTERNET CONNECTION CHECKING METHOD ---------------------
		public Boolean checkInternet(){
			// Returns the value of isNetworkAvailable unchanged and keeps a copy in flag_nc.
			flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
			if(flag_nc){
				return true;
			}else{
				return false;
			}
	}

	/**
	 * Builds a SOAP 1.1 request named by Methodname with three string properties: "ip" set to an
	 * empty string, and "user" and "MemberNo" both set to the username saved in the "pref"
	 * preferences, or an empty string if none is stored. It must run off the UI thread because it
	 * does blocking network I/O, and here it is called only from doInBackground. Any exception is
	 * printed and leaves responseJSON as the empty string set at the start.
	 */
	public void invokeJSONWS(String Methodname) {

		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();

		try {

			final SoapObject request = new SoapObject(NAMESPACE, Methodname);

			PropertyInfo ip = new PropertyInfo(); 
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();
			ip.setName("ip");
			user.setName("user");
			MemberNo.setName("MemberNo");

			String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
			ip.setValue("");
			user.setValue(member);
			MemberNo.setValue(member);

			ip.setType(String.class);
			user.setType(String.class);
			MemberNo.setType(String.class);

			request.addProperty(ip);
			request.addProperty(user);
			request.addProperty(MemberNo);

			final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// Sets the envelope's dotNet flag, which ksoap2 provides for ASP.NET .asmx services
			// such as the one at url.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			try {

				androidHttpTransport.call(NAMESPACE + Methodname, envelope);

				// The reply is expected to be a single primitive, its JSON text; any other reply
				// type throws ClassCastException, which the surrounding catch handles.
				final SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

				responseJSON = response.toString();

			} catch (final Exception e) {

				e.printStackTrace();

			}

		} catch (final Exception e) {

			e.printStackTrace();

		}
		
	}
	
	/**
	 * Replaces the cached payment rows with the JSON array in resp and reports the outcome in a
	 * toast. An empty or non-array reply fails in the JSONArray constructor, before the delete, so
	 * the old rows stay. If a later element lacks one of the nine keys, the table has already been
	 * cleared and keeps only the elements inserted before that one.
	 */
	public void SendOutPut(String resp) {
		// Opens a new helper and stores it in dbHelper, so showResults, which is called right
		// after this, reads through this instance.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		
		try {
			JSONArray valarray = new JSONArray(resp);
			// delete
			dbHelper.delete_Share_Fee_Payment();
			for (int i = 0; i < valarray.length(); i++) {

				// Each element's nine fields are read as strings and passed in the order the
				// insert method takes them.
				dbHelper.insert_Share_Fee_Payment(
						valarray.getJSONObject(i).getString("MemberNo"),
						valarray.getJSONObject(i).getString("FeesName"),
						valarray.getJSONObject(i).getString("PaymentMode"),
						valarray.getJSONObject(i).getString("Name"),
						valarray.getJSONObject(i).getString("PayableAmount"),
						valarray.getJSONObject(i).getString("PaidAmount"),
						valarray.getJSONObject(i).getString("Balance"),
						valarray.getJSONObject(i).getString("PaidOnDate"),
						valarray.getJSONObject(i).getString("Valid")
						);
				}
		} catch (JSONException e) {
			Log.e("" + e.getStackTrace(), e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !",
					Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!",
				Toast.LENGTH_LONG).show();
	}
	

	/**
	 * Reads every cached row into two passes of arrays, then into groups. Each group is titled by
	 * PaidOnDate, carries PaymentMode and PaidAmount as sub-items, and has five children labelled
	 * by name. Returns null when the cursor has no rows.
	 */
	private ArrayList<ExpandableGroup> showResults() {
		Cursor cursor = dbHelper.get_Share_Fee_Payment();
		final String[] name = { "FEES NAME","NAME","PAYABLE AMT","BALANCE","VALID" };
		
		ArrayList<ExpandableGroup> list;
		if (cursor.getCount() > 0) {
			// Child values are stored flat with five slots per row: row r uses indices 5r to 5r+4.
			// With 3 rows there are 15 slots, and the second row's FeesName is at index 5.
			String[] child = new String[cursor.getCount()*name.length];
			String[] group = new String[cursor.getCount()];
			String[] paymentmode = new String[cursor.getCount()];
			String[] paidamt = new String[cursor.getCount()];
			
			int i = 0;
			int j = 0;
			int x = 0;
			int y = 0;
			// i, x and y advance together, so all three equal the current row index; j advances by
			// name.length to the start of the next row's five slots.
			do {

				group[i] = cursor.getString(cursor
						.getColumnIndex("PaidOnDate")); 
				child[j] = cursor.getString(cursor.getColumnIndex("FeesName")); 
				child[j+1] = cursor.getString(cursor.getColumnIndex("Name"));
				child[j+2] = cursor.getString(cursor.getColumnIndex("PayableAmount"));
				child[j+3] = cursor.getString(cursor.getColumnIndex("Balance"));
				child[j+4] = cursor.getString(cursor.getColumnIndex("Valid"));
				
				paymentmode[x] = cursor.getString(cursor.getColumnIndex("PaymentMode"));
				paidamt[y] = cursor.getString(cursor.getColumnIndex("PaidAmount"));
				i++;
				j+=name.length;
				x++;
				y++;
			} while (cursor.moveToNext());

			list = new ArrayList<ExpandableGroup>();
			int k = 0;
			
			int m = 0;
			int n = 0;
			// k walks the flat child array in step with the groups, so group g receives child[5g]
			// to child[5g+4], labelled "FEES NAME" through "VALID". m and n pick the same row's
			// payment mode and paid amount.
			for (final String group_name : group) {
				ExpandableGroup gru = new ExpandableGroup();
				gru.setGroupName(group_name);
				
				gru.setSubitem1(paymentmode[m]);
				gru.setSubitem2(paidamt[n]);

				final ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();

				// i is reused here as the label index, since the first pass no longer needs it.
				for (i = 0; i < name.length; i++) {
					ExpandableChild ch = new ExpandableChild();
					ch.setName(name[i]);
					ch.setValue(child[k]);
					ch_list.add(ch);
					k++;
				}
				gru.setItems(ch_list);
				list.add(gru);
				
				m++;
				n++;
			}
			
			return list;
			
		}

		return null;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	
	/**
	 * Home navigates up the task. The other three items open their screen and finish this one so
	 * it is not kept on the back stack.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;

		case R.id.acc_info:

			in = new Intent(ShareFeePayment.this, MemberInfo1.class);
			startActivity(in);
			finish();
			return true;
		case R.id.change_pass:

			in = new Intent(ShareFeePayment.this, ChangePassword.class);
			startActivity(in);
			finish();
			return true;

		case R.id.logout:

			in = new Intent(ShareFeePayment.this, Logout.class);
			startActivity(in);
			finish();
			return true;
		default:
			break;
		}

		return true;
	}
	//-------REFRESH DATA ACTION FOR Pull to refresh expandablelistview------------------
		private class GetDataTask extends AsyncTask<Void, Void, String[]> {

			@Override
			protected String[] doInBackground(Void... params) {
				try {
					invokeJSONWS("shareFeesPayment");
					
					// Short pause after the web service call.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				// If the call failed, responseJSON is empty and SendOutPut keeps the old rows, so
				// the list is rebuilt from the previous cache.
				SendOutPut(responseJSON);
				ExpListItems = showResults();
				ExpAdapter = new ExpandableListAdapter(ShareFeePayment.this, ExpListItems);
				ExpandList.setAdapter(ExpAdapter);
				// Call onRefreshComplete when the list has been refreshed.
				((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();		

				super.onPostExecute(result);
			}
		}
		
		
//		----------------------GET DATA FUNCTION-----------------
		
		private class ProgressTask extends AsyncTask<String, Void, Boolean> {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				// Things to be done before execution of long running operation. For
				// example showing ProgessDialog
				super.onPreExecute();
				try {
					progressDialog = new ProgressDialog(getApplicationContext());
					String chars = "Please Wait !";
					SpannableString title = new SpannableString(chars);					
					title.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
					progressDialog.setTitle(title);
					// ProgressDialog.show replaces the dialog created above with one attached to
					// this activity, using the blue-coloured title.
					progressDialog = ProgressDialog.show(ShareFeePayment.this, title,
							"Fetching ShareFeesPayment History .....");
					// Looks up the platform's "titleDivider" id by name to tint the divider. If
					// the lookup or the tint fails, the exception is caught and only the styling
					// is lost.
					int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
					View divider = progressDialog.findViewById(divierId);
					divider.setBackgroundColor(Color.parseColor("#55ACEE"));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Boolean doInBackground(final String... args) {
				try {
					invokeJSONWS("shareFeesPayment");
				} catch (Exception e) {
					Log.e("Error In Doin BackGround",
							"Error In Do In BAck Ground .......");
				}
				// The Boolean result is unused; onPostExecute does not depend on it.
				return null;

			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try {
					Log.i("OnPOstExecute", "onPostExecute");
					SendOutPut(responseJSON);
					ExpListItems = showResults();
					ExpAdapter = new ExpandableListAdapter(ShareFeePayment.this, ExpListItems);
					ExpandList.setAdapter(ExpAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even if saving or rebuilding throws, so the dialog is always closed
					// once the fetch finishes.
					progressDialog.dismiss();
				}
			}

		}

}
