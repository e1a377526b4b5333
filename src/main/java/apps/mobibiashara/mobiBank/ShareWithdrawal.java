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
import android.text.SpannableString;
import android.text.Spanned;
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

public class ShareWithdrawal extends ActionBarActivity {
    
	/*****************************************************************************************
	 * Instantiate variables
	 */
	//Layout component
	TextView txt,txt_title;
	LinearLayout linear;
	RelativeLayout rl, layout_title;
	Button btn_refresh, btn_back;

	//Web service parameters
	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://api.sacco.example/Sacco_API/Sacco_Service.asmx";

	/**
	 * Expandable listview components
	 */
	private ExpandableListAdapter ExpAdapter;
	private ExpandableListView ExpandList;
	private ArrayList<ExpandableGroup> ExpListItems;

	//network change listener
	InternetConnection.NetworkChangeReceiver nc;

	//flag for network connection
	Boolean flag_nc = false;
	//database helper class
	SaccoDatabase dbHelper;

	//Gson library
	Gson gson = new Gson();

	//Handler and runnable
	Runnable mRunnable;
	Handler mHandler;

	//response in JSON format
	private static String responseJSON;
	Intent in;
	JSONObject jobj;
	JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//instantiate database helper class object
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		
		super.onCreate(savedInstanceState);

		//load layout
		setContentView(R.layout.share_withdrawal);
		
		//initialize layout components
		layout_title = (RelativeLayout) findViewById(R.id.title_share_withdrawal);
		txt_title = (TextView) findViewById(R.id.txt_title_share_withdrawal);
		ExpandList = (ExpandableListView) findViewById( R.id.exp_list_share_withdrawal );
		//----->End of initialization block

		//create actionbar
		//set up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Withdrawal History </font>"));

        //set actionbar layout for customization
        ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		//get actionbar layout components
		View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar,null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_actionbar_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText("Withdrawal History");
	    //replace the default action bar with our custom action bar
		actionBar.setCustomView(view);
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(checkInternet()) 
				{
					new ProgressTask().execute();
				}//if(flag_nc) Internet connection active 
				else{ //internet disconnected do
					layout_title.setVisibility(View.VISIBLE);
	    			layout_title.setBackgroundColor(Color.RED);
	    			txt_title.setText("Internet connection not available");
	    			mHandler.removeCallbacks(mRunnable);
	    			mHandler.postDelayed(mRunnable, 5000);
				}
			}
		});
		// ----->End of Actionbar configuration<----------

		//change network status information
		nc = new InternetConnection.NetworkChangeReceiver();

		//runs auto remove thread
		mHandler = new Handler();
		mRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				layout_title.setVisibility(View.GONE);   
			}
		};

		//pull to refresh listener
		((PullToRefreshExpandableListView) ExpandList).setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				if(checkInternet()) {
					// Do work to refresh the list here.
					new GetDataTask().execute();

				} else { //internet disconnected do
					layout_title.setVisibility(View.VISIBLE);
	    			layout_title.setBackgroundColor(Color.RED);
	    			txt_title.setText("Internet connection not available");
	    			mHandler.removeCallbacks(mRunnable);
	    			mHandler.postDelayed(mRunnable, 5000);
				}
			}
		});

		ExpListItems = showResults(); //get results from local database if not null 
		if(ExpListItems != null)
		{
			ExpListItems = showResults(); //get results from local database if not null 
			ExpAdapter = new ExpandableListAdapter(ShareWithdrawal.this,ExpListItems); //populate expandable list
			ExpandList.setAdapter( ExpAdapter ); //set populated list to adapter
		}//if(ExpListItems != null)
		else //fetch data from web service if database is null
		{ //invoke json wesbservice

			//if online fetch data from web service 1st time
			if(checkInternet()) {
				//executes worker thread to fetch data from web service
				new ProgressTask().execute();
			} else { //internet disconnected do
				layout_title.setBackgroundColor(Color.RED);
    			txt_title.setText("Internet connection not available");
    			mHandler.removeCallbacks(mRunnable);
    			mHandler.postDelayed(mRunnable, 5000);
    			layout_title.setVisibility(View.VISIBLE);
			}

		}//else fetch data from web service
	}

	/**
	 * This method checks if network connection is present
	 * @return true if network connection is present
	 */
	public Boolean checkInternet()
	{
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(ShareWithdrawal.this);
		if(flag_nc) //Internet connection active 
		{
			return true;
		}
		return false;
	}

	/*
	 * Method to invoke JSON Web Service
	 */
	public void invokeJSONWS(String method)
	{
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		try 
		{
			//Instantiate SoapObject as method to accept webservice parameter
			SoapObject request = new SoapObject(NAMESPACE, method);

			//instantiate PropertyInfo class object
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();

			//values to pass to the web service
			ip.setName("ip");
			user.setName("user");
			MemberNo.setName("MemberNo");

			//value of the property
			String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
			ip.setValue("");
			user.setValue(member);
			MemberNo.setValue(member);
			//set property type
			ip.setType(String.class);
			user.setType(String.class);
			MemberNo.setType(String.class);

			//adds property to the request
			request.addProperty(ip);
			request.addProperty(user);
			request.addProperty(MemberNo);

			//instantiate SoapSerializationEnvelope class to add request and tags to send as SOAP envelop
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			//instantiate HttpTransportSE class to point to a web service url
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			//SOAP Action + "/Method to be invoked"

			try { //call url to invoke the webservice

				androidHttpTransport.call(SOAP_ACTION + method, envelope);
				SoapPrimitive response = (SoapPrimitive)envelope.getResponse();

				//display response
				responseJSON = response.toString();
			} catch(Exception e) {
				e.printStackTrace();
			}//webservice invocation
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * function receivesJSONString and splits it to individual fields.
	 * Function stores individual fields in local database
	 * @param resp
	 */
	public void SendOutPut(String resp)
	{
		//select database to show data
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();

		try {
			JSONArray valarray = new JSONArray(resp);
			//Clear database to avoid populating content in the database when refresh button is clicked
			dbHelper.delete_Share_Withdrawal();
			for(int i=0; i<valarray.length(); i++)
			{
				dbHelper.insert_Share_Withdrawal(
						valarray.getJSONObject(i).getString("MemberNo"),
						valarray.getJSONObject(i).getString("Name"),
						valarray.getJSONObject(i).getString("ShareTypeName"),
						valarray.getJSONObject(i).getString("PaymentMode"),
						valarray.getJSONObject(i).getString("NumberOfShares"),
						valarray.getJSONObject(i).getString("SharesValue"),
						valarray.getJSONObject(i).getString("TotalValue"),
						valarray.getJSONObject(i).getString("WithDrawalReason"),
						valarray.getJSONObject(i).getString("Approved"),
						valarray.getJSONObject(i).getString("Cancelled"),
						valarray.getJSONObject(i).getString("Valid")
						);
			}//for loop
		}//try block
		catch (JSONException e) {
			Log.e(e.getStackTrace()+"", e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			return;
		}//catch block

		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
	}

	/**
	 * Function gets results from local database and 
	 * @return expandable list
	 */
	private ArrayList<ExpandableGroup> showResults()
	{
		Cursor cursor = dbHelper.get_Share_Withdrawal();
		String[] name = { "NAME", "PAYMENT MODE", "SHARE VALUE", "REASON", "APPROVED", "CANCELLED", "VALID"};
		String[] child;
		String[] group,noofshare,totalvalue;
		//for loop to store values in array from cursor
		if(cursor.getCount() > 0)
		{
			//declare array size for values that are to populate expanded list
			// 7 = no of parameter to expand
			child = new String[cursor.getCount()*7];
			//declare array
			group = new String[cursor.getCount()];
			noofshare = new String[cursor.getCount()];
			totalvalue = new String[cursor.getCount()];

			int value=0,child_counter=0,i = 0,j=0;

			do {
				group[value] = cursor.getString(cursor.getColumnIndex("ShareTypeName"));
				child[child_counter] = cursor.getString(cursor.getColumnIndex("Name"));
				child[child_counter+1] = cursor.getString(cursor.getColumnIndex("PaymentMode"));
				child[child_counter+2] = cursor.getString(cursor.getColumnIndex("SharesValue"));
				child[child_counter+3] = cursor.getString(cursor.getColumnIndex("WithDrawalReason"));
				child[child_counter+4] = cursor.getString(cursor.getColumnIndex("Approved"));
				child[child_counter+5] = cursor.getString(cursor.getColumnIndex("Cancelled"));
				child[child_counter+6] = cursor.getString(cursor.getColumnIndex("Valid"));
				noofshare[i] = cursor.getString(cursor.getColumnIndex("NumberOfShares"));
				totalvalue[j] = cursor.getString(cursor.getColumnIndex("TotalValue"));

				//incremental variables
				value++; //array group length
				child_counter=child_counter+7; //array child length
				i++; //array noofshares length
				j++; //array totalvalue length

			}while(cursor.moveToNext()); 

			ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
			int count = 0,k = 0,l = 0;

			for( String group_name : group )
			{
				ExpandableGroup gru = new ExpandableGroup();
				gru.setGroupName( group_name );
				gru.setSubitem1(noofshare[k]);
				gru.setSubitem2(totalvalue[l]);
				ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();

				for( int i1 = 0; i1 < name.length; i1++ ) {
					ExpandableChild ch = new ExpandableChild();
					ch.setName( name[i1] );
					ch.setValue( child[count] );
					ch_list.add( ch );
					count+=1;
				}//inner loop to set name and value to be displayed

				gru.setItems( ch_list );
				list.add( gru );
				k++; //array position for noofshare
				l++; //array position for totalvalue
			}//for lopp to add group name and two sub items to display

			return list;
		}//if database has records
		else
		{
			return null;
		}
	}//showResults method 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
        return true;
	}

	/*
	 * onOptionsItemSelected returns boolean value when an item in action bar is clicked
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.acc_info:
			in = new Intent(ShareWithdrawal.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.change_pass:
			in = new Intent(ShareWithdrawal.this, ChangePassword.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(ShareWithdrawal.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}//closes switch
		return true;
	}
	//----->End of Actionbar configuration<----------

	/**
     * Worker Thread for Expandable ListView
     */
    //Worker Thread
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try 
			{ //invoke json web service here
				invokeJSONWS("shareWithdrawals"); //call web service
				Thread.sleep(1000); //waits 1 second after the web service call
			}//closes try block
			catch (InterruptedException e) {}
			
			return null;
		}//*closes doInBackground method

		@Override
		protected void onPostExecute(String[] result) {

			SendOutPut(responseJSON);
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(ShareWithdrawal.this, ExpListItems);
			ExpandList.setAdapter( ExpAdapter );
			((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();
			super.onPostExecute(result);
		}//onPostExecute
	}//private class GetDataTask

	
	/**
	 * worker thread for progress dialog
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog;

		//outside async 
		@Override
		protected void onPreExecute() {

			// before executing doInBackground 
			// update your view that u r starting bgrnd processing here.
			super.onPreExecute();
			try
			{
				progressDialog = new ProgressDialog(getApplicationContext());
				
		        String chars = "Please Wait !";
		        SpannableString str = new SpannableString(chars);
		        str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        progressDialog.setTitle(str);
				progressDialog = ProgressDialog.show(ShareWithdrawal.this,str, "Fetching Share Withdrawal History .....");
				int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			}//try block

			catch (Exception e) {
				e.printStackTrace();
			}//catch block

		}//onPreExecute

		/**
		 * Jobs performed in background
		 */
		@Override
		protected Boolean doInBackground(String... params) {

			try {
				//call web service
				invokeJSONWS("shareWithdrawals");
			} catch (Exception e) {
				Log.e("Error In Doin BackGround","Error In Do In BAck Ground .......");
			}
			return null;
		}//doinBackground(); / inside async
		
		/**
		 * @param success the background result is passed to this method 
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			//When background worker completes
			//update your view here.
			super.onPostExecute(success);
			try
			{
				Log.i("OnPOstExecute","onPostExecute");
				SendOutPut(responseJSON);
				ExpListItems = showResults();
				ExpAdapter = new ExpandableListAdapter(ShareWithdrawal.this, ExpListItems);
				ExpandList.setAdapter( ExpAdapter );
			}//try

			catch (Exception e) {
				e.printStackTrace();
			}//catchblock
			finally {  
				//dismiss progress dialog when service call 1st time is made
				progressDialog.dismiss();
			}
		}//OnPostExecute

	}//private class ProgressTask
	
}//public class ShareWithdrawal extends ActionBarActivity
