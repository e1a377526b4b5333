/*
 * Shows the signed-in member's savings withdrawal history as an expandable list, with one group
 * per payment. Records come from a SOAP call whose reply is kept in the static responseJSON.
 * SendOutPut then replaces the local database rows with the parsed JSON array, and showResults
 * rebuilds the list groups from those rows. On start the stored rows are shown if there are any.
 * Otherwise a background task fetches them if the network check passes, as the refresh button and
 * pull-to-refresh also do. Without a connection a red banner appears and is hidden again after
 * five seconds.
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

public class SavingWithdrawal extends ActionBarActivity{
	
	SaccoDatabase dbHelper;
	Gson gson = new Gson();
	private ArrayList<ExpandableGroup> ExpListItems;
	/**
	 * Written by invokeJSONWS on a background thread and read by the tasks' onPostExecute, which
	 * runs after doInBackground returns.
	 */
	private static String responseJSON;
	private ExpandableListView ExpandList;
	private ExpandableListAdapter ExpAdapter;
	Intent in;
	JSONObject jobj;
	JSONArray jsonArray;
	Button btn_refresh,btn_back;
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc = false;
	TextView txt_title;
	Handler mHandler;
	Runnable mRunnable;
	RelativeLayout layout_title;
	RelativeLayout rl;
	TextView txt;
	LinearLayout linear;
	
    /**
     * The SOAP action sent is this namespace followed by the method name, as built in
     * invokeJSONWS.
     */
    private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://api.example/Sacco_API/Sacco_Service.asmx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opened here because showResults reads the stored rows later in onCreate.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saving_withdrawal);
		layout_title = (RelativeLayout) findViewById(R.id.title_saving_withdrawal);
		txt_title = (TextView) findViewById(R.id.txt_title_saving_withdrawal);
		
		ExpandList = (ExpandableListView) findViewById(R.id.exp_list_saving_withdrawal);
		
		// get the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Withdrawal History </font>"));
        ActionBar actionBar = getSupportActionBar();
        //Enabling Home Button
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
    	// The custom action bar view supplies the refresh button and carries its own title text.
    	View custom_view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
    	Button btn_refresh = (Button) custom_view.findViewById(R.id.refresh);
    	((TextView) custom_view.findViewById(R.id.txt_actionbar_title)).setText("Withdrawal History");
    	actionBar.setCustomView(custom_view);
    	
    	btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
						// Same online check and banner handling as pull-to-refresh, but with a
						// modal progress dialog instead of the list's refresh indicator.
						if(checkInternet()){
							new ProgressTask().execute();
						}
						else{
							 layout_title.setVisibility(View.VISIBLE);
							 layout_title.setBackgroundColor(Color.RED);		
		         			 txt_title.setText("Internet connection not available");
		         			 
		         			 // Cancelling the pending hide first restarts the five-second timer on
		         			 // repeated failures, so an earlier post cannot hide the banner early.
		         			 mHandler.removeCallbacks(mRunnable); 
		         			 mHandler.postDelayed(mRunnable, 5000);
						}
			}
		});
    	
    	nc = new InternetConnection.NetworkChangeReceiver();
    	
    	// Created after the listeners above are set, which works because clicks and refreshes only
    	// arrive once onCreate has returned.
    	mHandler = new Handler();
        mRunnable = new Runnable() {
            
			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);
			}
          };
		
		// Set a listener to be invoked when the list should be refreshed.
		((PullToRefreshExpandableListView) ExpandList).setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Do work to refresh the list here.
				if(checkInternet()){
					new GetDataTask().execute();
				}
				else{
					 layout_title.setVisibility(View.VISIBLE);
					 layout_title.setBackgroundColor(Color.RED);		
         			 txt_title.setText("Internet connection not available");
         			 
         			 mHandler.removeCallbacks(mRunnable); 
         			 mHandler.postDelayed(mRunnable, 5000);
				}
				
			}
		});
		
    	// showResults returns null when the table has no rows, and that is what triggers the
    	// network fetch below.
    	ExpListItems = showResults(); 
		if (ExpListItems != null) {
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(SavingWithdrawal.this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
		}
		else {
			if(checkInternet()){
				new ProgressTask().execute();
			}
			else{
				layout_title.setBackgroundColor(Color.RED);		
       			txt_title.setText("Internet connection not available");
       			 
       			mHandler.removeCallbacks(mRunnable); 
       			mHandler.postDelayed(mRunnable, 5000);
       			
				layout_title.setVisibility(View.VISIBLE);
			}
		}
	}
	
/**
 * Stores the result in flag_nc as well as returning it.
 */
public Boolean checkInternet() { 
           flag_nc  = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(SavingWithdrawal.this);
                  if (flag_nc ) { 
                     return true; 
                  } else { 
                      return false;
                  } 
	  }
	  
/**
 * Blocking network call, so it is only invoked from doInBackground. The member number is the
 * username kept in the "pref" shared preferences and is sent as both user and MemberNo. The reply
 * is read as a single primitive whose text becomes responseJSON. Any failure is only printed,
 * which leaves responseJSON cleared.
 */
public void invokeJSONWS(String Cmd) {
	// Cleared first, so a failed call is not taken for the previous reply.
	responseJSON = new String();
	try {
		SoapObject request = new SoapObject(NAMESPACE, Cmd);
		PropertyInfo ip = new PropertyInfo();
		PropertyInfo user = new PropertyInfo();
		PropertyInfo MemberNo = new PropertyInfo();
		PropertyInfo valid = new PropertyInfo();
		ip.setName("ip");
		user.setName("user");
		MemberNo.setName("MemberNo");
		valid.setName("valid");
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
		ip.setValue("");
		user.setValue(member);
		MemberNo.setValue(member);
		valid.setValue("1");
		ip.setType(String.class);
		user.setType(String.class);
		MemberNo.setType(String.class);
		valid.setType(String.class);
		request.addProperty(ip);
		request.addProperty(user);
		request.addProperty(MemberNo);
		request.addProperty(valid);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 format the envelope the way .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		try {
			androidHttpTransport.call(NAMESPACE + Cmd, envelope);
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			responseJSON = response.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

/**
 * Expects a JSON array of objects with the nine fields read below. Old rows are deleted only after
 * the array parses, so a reply that is not an array keeps the stored history and shows a retry
 * toast. A field missing from any element throws after the delete, which leaves only the elements
 * before it stored.
 */
public void SendOutPut(String response) {
	dbHelper = new SaccoDatabase(this);
	dbHelper.open();
	try {

		JSONArray jsonArray = new JSONArray(response);
		dbHelper.delete_Saving_Withrawal();

		for (int i = 0; i < jsonArray.length(); i++) {

			dbHelper.insert_Saving_Withdrawal(jsonArray.getJSONObject(i).getString("MemberNo"),jsonArray.getJSONObject(i).getString("Amount"),jsonArray
							.getJSONObject(i).getString("ReceiptNumber"),jsonArray
							.getJSONObject(i).getString("PaymentDescription"),jsonArray
							.getJSONObject(i).getString("DateOfPayment"),jsonArray
							.getJSONObject(i).getString("PostedBy"),jsonArray
							.getJSONObject(i).getString("Year"),jsonArray
							.getJSONObject(i).getString("Month"),jsonArray
							.getJSONObject(i).getString("Valid"));
									
			
		}

	} catch (JSONException e) {
		Log.e("" + e.getStackTrace(), e.getMessage());
		Toast.makeText(getApplicationContext(), "Please Try Again Later !",Toast.LENGTH_LONG).show();
		return;
	}
	Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!",Toast.LENGTH_LONG).show();
}

/**
 * Turns each stored row into one group named by its payment date. Amount and poster become the
 * group's subitems, and the five children are labelled by name. Returns null, not an empty list,
 * when there are no rows.
 */
private ArrayList<ExpandableGroup> showResults() { 
	 
	 Cursor cursor = dbHelper.get_Saving_Withdrawal();
	 String[] name = {"RECEIPT NO","PAYMENT DEC","YEAR","MONTH","VALID"};
						
	// The do-while reads the current row before the first moveToNext, so it relies on the cursor
	// already being on the first row.
	if(cursor.getCount()>0){
	// Five child values per row, stored flat: with two rows, row 0 fills child[0..4] and row 1
	// fills child[5..9].
	String[] child = new String[cursor.getCount()*5];
	String[] group = new String[cursor.getCount()];
	
	String[] amount = new String[cursor.getCount()];
	String[] postedby = new String[cursor.getCount()];
	int i=0;
	int j=0;
	int x=0;
	int y=0;
	do{
		
		group[i]= cursor.getString(cursor.getColumnIndex("DateOfPayment"));
		
		child[j] = cursor.getString(cursor.getColumnIndex("ReceiptNumber"));
		child[j+1] = cursor.getString(cursor.getColumnIndex("PaymentDescription"));
		child[j+2] = cursor.getString(cursor.getColumnIndex("Year"));
		child[j+3] = cursor.getString(cursor.getColumnIndex("Month"));
		child[j+4] = cursor.getString(cursor.getColumnIndex("Valid"));
		
		amount[x] = cursor.getString(cursor.getColumnIndex("Amount"));
		postedby[y] = cursor.getString(cursor.getColumnIndex("PostedBy"));
		
		i++;
		j+=5;
		x++;
		y++;
	}while(cursor.moveToNext()) ;
	
		 ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
	            
			 int a=0;
			 int b=0;
			 int c=0;
			 // a keeps counting across groups, so group k takes child[5k] to child[5k+4], in the
			 // same order as the five labels in name.
			 for( String group_name:group){
	    	   
	    	    ExpandableGroup gru = new ExpandableGroup();
	    	    gru.setGroupName(group_name);
	    	    
	    	    gru.setSubitem1(amount[b]);
	    	    gru.setSubitem2(postedby[c]);
	    	    ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();
	    	   
	    	    	for(String child_name:name){
	    	    		
	    	    		ExpandableChild ch = new ExpandableChild();
	    	       		ch.setName(child_name);
	    	       		ch.setValue(child[a]);
	    	       		ch_list.add(ch);
	    	       		a++;
	    	    	}
	    	        
	    	    gru.setItems(ch_list);
	    	    list.add(gru);
	    	    b++;
	    	    c++;
	     } 
	 
		
	 
		return list;
	}
	else
	{
		
		return null;
	}
}


@Override	
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Inflate the menu; this adds items to the action bar if it is present. 
		getMenuInflater().inflate(R.menu.main, menu);
		return true; 
	} 
	  
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
				
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) { 
		case android.R.id.home:
			 NavUtils.navigateUpFromSameTask(this);
        	break; 
		// Each menu destination is started and this screen is finished, so Back does not return
		// here.
		case R.id.acc_info:
		        in = new Intent(this,MemberInfo1 .class);
		 		startActivity(in);
		 		finish();
		 		break;
		 case R.id.change_pass:
			    in = new Intent(this,ChangePassword .class);
		 		startActivity(in);
		 		finish();
		 		break;
		 case R.id.logout:
			    in = new Intent(this,Logout .class);
		 		startActivity(in);
		 		finish();
		 		break;
		} 
		return true; 
	} 
    
	
	/**
	 * Used by pull-to-refresh: fetches off the UI thread, then stores and redisplays the rows and
	 * ends the list's refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Fetches the records, then waits a second.
			try {
				invokeJSONWS("savingWithrawal");
				// An interruption only cuts the pause short; onPostExecute still processes
				// whatever reply was fetched.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
 
		@Override
		protected void onPostExecute(String[] result) {

			// Runs on the UI thread after invokeJSONWS has set responseJSON.
			SendOutPut(responseJSON);
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(SavingWithdrawal.this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
			// Call onRefreshComplete when the list has been refreshed.
			((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Used on first load and by the refresh button: shows a modal progress dialog while fetching,
	 * then stores and redisplays the rows.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
	    private ProgressDialog progressDialog ;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        try{
	        	progressDialog=new ProgressDialog(getApplicationContext());
	    		String chars="Please Wait !";
	    		SpannableString title=new SpannableString(chars);
	    		title.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		progressDialog.setTitle(title);
		
	    		// ProgressDialog.show builds the dialog on this activity with the coloured title
	    		// and shows it.
	    		progressDialog = ProgressDialog.show(SavingWithdrawal.this, title, "Fetching Withdrawal Information .....");
		
	    		// Looks up the platform's title divider by name to colour it. If the lookup fails,
	    		// the exception is caught below and the dialog stays as shown.
	    		int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
	    		View divider = progressDialog.findViewById(divierId);
	    		
	    		divider.setBackgroundColor(Color.parseColor("#55ACEE"));
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	    }
	    @Override
	    protected Boolean doInBackground(String... params) {
	        try{
	        	invokeJSONWS("savingWithrawal");
	        }catch(Exception e){
	        	Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
	        }
	        return null;
	    }
	    @Override
	    protected void onPostExecute(Boolean success) {
	        super.onPostExecute(success);
	        try{
	        	 Log.i("OnPOstExecute", "onPostExecute");
	 	        SendOutPut(responseJSON);
			 	   ExpListItems = showResults(); 
			 	   ExpAdapter = new ExpandableListAdapter(SavingWithdrawal.this, ExpListItems);
			 	   ExpandList.setAdapter(ExpAdapter);	
			 	 
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        finally{
	        	// Dismissed in finally so the dialog closes even if storing or redisplaying
	        	// throws.
	        	progressDialog.dismiss();
	        }
	    }
	}

}
