/*
 * Shows the signed-in member's share transfer history as an expandable list. A SOAP call to the
 * "shareTransfer" method fetches a JSON reply into the static responseJSON. SendOutPut then
 * replaces the rows of a local table with the parsed records, and showResults reads that table
 * back into groups with child rows for the adapter. On start, rows already stored are shown
 * without a network call, and a fetch runs only when the table is empty. The refresh button and
 * the pull gesture also fetch; with no network, a red banner is shown for five seconds. The SOAP
 * call runs in doInBackground, while storing and rebuilding the list run afterwards in
 * onPostExecute on the UI thread.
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

public class ShareTransfer extends ActionBarActivity{

	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://banking-api.example/Sacco_API/Member_Service.asmx";

	private ExpandableListAdapter ExpAdapter;
	private ArrayList<ExpandableGroup> ExpListItems;
	private ExpandableListView ExpandList;
	SaccoDatabase dbHelper;
	Gson gson = new Gson();
	JSONObject jobj;
	Intent in;
	JSONArray jsonArray;
	TextView txt_title;
	RelativeLayout layout_title;
	LinearLayout linear;
	Button btn_back,btn_refresh;
	/**
	 * Static and shared between threads: the background call writes it and onPostExecute reads it.
	 * It holds the last reply text, or an empty string after a failed call.
	 */
	private static String responseJSON;
	Runnable mRunnable;
	Handler mHandler;
	RelativeLayout rl;
	TextView txt;
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc = false;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		// The database is opened before the list is built, because showResults below queries it
		// during this method.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_transfer);

		layout_title = (RelativeLayout) findViewById(R.id.title_share_transfer);
		txt_title = (TextView) findViewById(R.id.txt_title_share_transfer);

		ExpandList=(ExpandableListView)findViewById(R.id.exp_list_share_transfer);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Transfer History </font>"));
   	    ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		// The refresh button lives in this custom action bar view. It runs ProgressTask, which
		// shows a dialog, while the pull gesture runs GetDataTask, which shows none.
		View v = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) v.findViewById(R.id.refresh);
		TextView txt_title_actionbar = (TextView)v.findViewById(R.id.txt_actionbar_title);
		txt_title_actionbar.setText("Transfer History");
		actionBar.setCustomView(v);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkInternet()){
					new ProgressTask().execute();
				}else{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending hide before posting it again restarts the five-second
					// timer, so repeated taps do not hide the banner early.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5000);
				}
			}
		});
		nc = new InternetConnection.NetworkChangeReceiver();

	    mHandler  = new Handler();
		// Hides the red banner; the handler posts it after a five-second delay.
		mRunnable = new Runnable(){
			public void run() {
				layout_title.setVisibility(View.GONE);
			}
		 };

    	((PullToRefreshExpandableListView) ExpandList).setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if(checkInternet()){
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
		// showResults returns null only when the table has no rows, so the network is used on
		// start only when nothing is stored.
		ExpListItems= showResults();
		if(ExpListItems != null){
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(ShareTransfer.this,ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
		}else{
			if(checkInternet()){
				new ProgressTask().execute();
			}else{
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 5000);
				layout_title.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Returns the network check's result and also keeps it in flag_nc.
	 */
	public Boolean checkInternet(){
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
		if(flag_nc){ return true; }
		else{ return false;	}
	}
	/**
	 * Sends a SOAP 1.1 request with three string parameters: "ip" empty, and "user" and "MemberNo"
	 * both set to the stored username. The dotNet flag formats the envelope for a .NET-style
	 * service. The call blocks on the network, so it is only run from doInBackground.
	 */
	public  void  invokeJSONWS(String SOAP_ACTION_FUNCTIONNAME) {
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		try {
			SoapObject request = new SoapObject(NAMESPACE,SOAP_ACTION_FUNCTIONNAME);
			
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();
	    	ip.setName("ip");
	    	user.setName("user");
	    	MemberNo.setName("MemberNo");
	    	
	    	// Falls back to an empty name when nothing was stored under "username".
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
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request); 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
			try
			{
				androidHttpTransport.call(SOAP_ACTION+SOAP_ACTION_FUNCTIONNAME, envelope);
				// The cast expects a primitive reply. Any other reply type throws and is caught
				// below, leaving responseJSON empty.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				ShareTransfer.responseJSON = response.toString();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Parses resp as a JSON array and rewrites the transfer table from it. Parsing happens before
	 * the delete, so an empty or malformed reply, such as the "" left by a failed call, throws
	 * first, keeps the stored rows and shows the retry toast.
	 */
	public void SendOutPut(String resp) {
	    	// Replaces the dbHelper field with a newly opened helper; showResults uses this one
	    	// afterwards.
	    	dbHelper = new SaccoDatabase(this);
			dbHelper.open();
			    	
	    	try {
					JSONArray valarray = new JSONArray(resp);
					dbHelper.delete_Share_Transfer();
					for(int i = 0 ; i < valarray.length() ; i++)
					{
						// Each element needs all eleven keys. A key missing in a later element
						// throws after the delete, so the table then keeps only the elements
						// before it.
						dbHelper.insert_Share_Transfer(valarray.getJSONObject(i).getString("MemberNo"),
								valarray.getJSONObject(i).getString("MemberFrom"),valarray.getJSONObject(i).getString("MemberTo"),
								valarray.getJSONObject(i).getString("ShareTypeName"),valarray.getJSONObject(i).getString("PaymentMode"),
								valarray.getJSONObject(i).getString("NumberOfShares"),valarray.getJSONObject(i).getString("SharesValue"),
								valarray.getJSONObject(i).getString("TotalValue"),valarray.getJSONObject(i).getString("Approved"),
								valarray.getJSONObject(i).getString("Cancelled"),valarray.getJSONObject(i).getString("Valid"));
					}
				    } catch (JSONException e) {
				    	Log.e(""+e.getStackTrace(), e.getMessage());
				    	Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
				    	return;
				} 
	    	Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
			
		}
	
	/**
	 * Builds one group per stored row. The group name is ShareTypeName, its two subitems are
	 * MemberFrom and MemberTo, and it has seven children labelled from name. Returns null for an
	 * empty table.
	 */
	private ArrayList<ExpandableGroup> showResults(){
		Cursor cursor1 = dbHelper.get_Share_Transfer();
	
		String name[] = new String[]{"PAYMENT MODE","NO OF SHARE","SHARE VALUE","TOTAL VALUE",
				"APPROVED","CANCELLED","VALID"};

		// The do-while reads before its first moveToNext, so it relies on the cursor already
		// sitting on the first row.
		if(cursor1.getCount() > 0)
		{
			// Flat array with a stride of seven, one block per row; two rows give 14 slots, with
			// the second row in slots 7 to 13.
			String child[] = new String[cursor1.getCount() * (name.length)];
			String group[] = new String[cursor1.getCount()];
			String memberto[] = new String[cursor1.getCount()];
			String memberfrom[] = new String[cursor1.getCount()];

			int i = 0, j = 0;
			int x = 0, y = 0;
			do{
				group[i] = cursor1.getString(cursor1.getColumnIndex("ShareTypeName"));
				child[j] = cursor1.getString(cursor1.getColumnIndex("PaymentMode"));
				child[j+1] = cursor1.getString(cursor1.getColumnIndex("NumberOfShares"));
				child[j+2] = cursor1.getString(cursor1.getColumnIndex("SharesValue"));
				child[j+3] = cursor1.getString(cursor1.getColumnIndex("TotalValue"));
				child[j+4] = cursor1.getString(cursor1.getColumnIndex("Approved"));
				child[j+5] = cursor1.getString(cursor1.getColumnIndex("Cancelled"));
				child[j+6] = cursor1.getString(cursor1.getColumnIndex("Valid"));
				memberto[x] = cursor1.getString(cursor1.getColumnIndex("MemberTo"));
				memberfrom[y] = cursor1.getString(cursor1.getColumnIndex("MemberFrom"));
				i++;
				// j moves by seven to match the seven fields read; i, x and y all equal the
				// current row index.
				j=j+7; 
				x++; y ++;
			} while(cursor1.moveToNext());

			ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
			ExpandableGroup gru = null;
			int l = 0, m= 0, n = 0;
			// l runs through child without resetting, so group g gets child[7g] to child[7g+6], in
			// the order of the name labels.
			for(String gr : group){
				gru = new ExpandableGroup();
				gru.setGroupName(gr);
				gru.setSubitem1(memberfrom[m]);
				gru.setSubitem2(memberto[n]);

				ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();
				ExpandableChild ch;
				for(int k=0;k<name.length;k++){
					ch = new ExpandableChild();
					ch.setName(name[k]);
					ch.setValue(child[l]);

					ch_list.add(ch);
					l++;
				}
				gru.setItems(ch_list);
				list.add(gru);
				m++;
				n++;
			}
			return list;
		}else{
			return null;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes up to the parent screen. Each of the other three items starts its screen and
		// finishes this one. True is returned for every item.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		
		case R.id.acc_info:
			in = new Intent(ShareTransfer.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.change_pass:
			in = new Intent(ShareTransfer.this, ChangePassword.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(ShareTransfer.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * Fetch used by pull-to-refresh. It waits one second after the call, and an interruption is
	 * ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				invokeJSONWS("shareTransfer");
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
	    	// Stores the reply, rebuilds the list and stops the pull indicator, in that order.
	    	SendOutPut(responseJSON);
	    	ExpListItems = showResults();
   		 	ExpAdapter = new ExpandableListAdapter(ShareTransfer.this,ExpListItems);
   		 	ExpandList.setAdapter(ExpAdapter);
			// Call onRefreshComplete when the list has been refreshed.
			((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetch used on start and by the refresh button, with a blocking progress dialog.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(getApplicationContext());
				String chars = "Please Wait !";
	            SpannableString str = new SpannableString(chars);
	            str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            progressDialog.setTitle(str);
				// Replaces the dialog made above with one shown on this activity, titled with the
				// coloured text.
				progressDialog = ProgressDialog.show(ShareTransfer.this, str, "Fetching Share Transfer History .....");
				// Looks up the platform's "titleDivider" view by name. If it is absent, the null
				// divider throws, which is caught below, and the dialog stays shown without the
				// tint.
				int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
				
				
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Boolean doInBackground(final String... args) {
			try{
				invokeJSONWS("shareTransfer");
			}catch (Exception e) {
				android.util.Log.e("Error In Doin BackGround",
						"Error In Do In BAck Ground .......");
			}
			return null;
		}
		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			try{
			  android.util.Log.i("OnPOstExecute", "onPostExecute");
	    	  SendOutPut(responseJSON);
	    	  ExpListItems = showResults();
	    	  ExpAdapter = new ExpandableListAdapter(ShareTransfer.this,ExpListItems);
	    	  ExpandList.setAdapter(ExpAdapter);
		    
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Dismissed in finally, so the dialog closes even when storing or rebuilding the
				// list throws.
				progressDialog.dismiss();
			}
		}

	}
	
}
