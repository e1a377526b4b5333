/*
 * Shows a member's share capital as a sectioned list, reading it first from the local database and
 * fetching it from a SOAP web service when nothing is stored or the user asks for a refresh.
 * onCreate calls showResults on the cached rows and starts ProgressTask only if the cursor is
 * empty and the network is up. Both tasks call invokeJSONWS on a worker thread, which leaves the
 * reply in the static responseJSON. Their onPostExecute then runs SendOutPut to replace the stored
 * rows and showResults to rebuild the list. With no network, a red banner appears and mRunnable
 * hides it five seconds later.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import apps.mobibiashara.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShareCurrentCapital extends ActionBarActivity {
	
	RelativeLayout rl,rl1,layout_title;
	LinearLayout linear;
	SaccoDatabase dbHelper;
	Boolean flag_nc = false;
	//loading views
	TextView  txt_title;
	ListView list;
	/**
	 * Row labels for every section, in the same order as the three columns each database row puts
	 * into value: TotalShares, SharesValue, SharesWorth.
	 */
	String[] name = new String[]{"TOTAL SHARE", "SHARE VALUE", "SHARE WORTH"};
	
	/**
	 * Filled by showResults: header has one share type name per row, and value has three entries
	 * per row, so value is always three times the length of header.
	 */
	String[] header,value;
	Intent in;// for launching activities
	InternetConnection.NetworkChangeReceiver nc;
	Button btn_back, btn_refresh;
	Gson gson = new Gson();
	JSONObject jobj;
	JSONArray jsonArray;
	/**
	 * Written by invokeJSONWS on the task's background thread and read by SendOutPut in
	 * onPostExecute on the UI thread, so each fetch overwrites the previous reply.
	 */
	private static String responseJSON;
	///website
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The SOAP action header is this prefix followed by the method name, as built in invokeJSONWS.
	 */
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://service.example/Api/Service.asmx";
	//end website
	Handler mHandler;
	Runnable mRunnable;
	public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";
    
    /**
     * The two keys here must match the from-array passed to SimpleAdapter in showResults:
     * ITEM_TITLE fills lblListname and ITEM_CAPTION fills lblListItem.
     */
    public Map<String,?> createItem(String title, String caption) {
        Map<String,String> item = new HashMap<String,String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is opened before anything else because showResults, called at the end of
		// onCreate, reads from it.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_current_capital);
		//text views
		layout_title = (RelativeLayout)findViewById(R.id.title_share_current_capital);
		txt_title = (TextView)findViewById(R.id.txt_title_share_current_capital);
		//end text views
		list = (ListView)findViewById(R.id.list_share_current_capital);
		//ACTIONBAR
		
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          
                
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Current Capital </font>"));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
        // This local button comes from the inflated custom action bar view and shadows the
        // btn_refresh field, which stays unset.
        Button btn_refresh = (Button)view.findViewById(R.id.refresh);
        TextView txt = (TextView)view.findViewById(R.id.txt_actionbar_title);
        txt.setText("Current Capital");
        actionBar.setCustomView(view);
        
		//END ACTIONBAR
        btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(ShareCurrentCapital.this.checkInternet())
				{
					new ProgressTask().execute();
					
				}else
				{
					
					layout_title.setVisibility(View.VISIBLE);
	        		layout_title.setBackgroundColor(Color.RED);
	        		txt_title.setText("Internet connection not available");
	        		mHandler.removeCallbacks(mRunnable);
	    			mHandler.postDelayed(mRunnable, 5000);
				}
				
			}
		});
		
		((PullToRefreshListView)list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				if(checkInternet())
				{
					
					// GetDataTask shows no progress dialog, since the pull-to-refresh header
					// already indicates loading, and it ends by calling onRefreshComplete.
					new GetDataTask().execute();
					
				}else
				{
					
					layout_title.setVisibility(View.VISIBLE);
	        		layout_title.setBackgroundColor(Color.RED);
	        		txt_title.setText("Internet connection not available");
	        		mHandler.removeCallbacks(mRunnable);
	    			mHandler.postDelayed(mRunnable, 5000);
				}
				
				
			}
		});
		
		
		
		nc = new InternetConnection.NetworkChangeReceiver();
		
		
		//hiding the status bar again after a delay
		mHandler = new Handler();
		mRunnable = new Runnable() {   
			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);
			}
			
		};
		//end hide status bar
		 Cursor cur = showResults();
	        // Stored rows are shown without a network call. Only an empty table triggers an
	        // automatic fetch on start.
	        if(cur.getCount() < 1)
	      		{
	      		if(checkInternet())
	        	{
	        		
	      			new ProgressTask().execute();
	        	
	        	}
	        	else
	        	{
	        		layout_title.setBackgroundColor(Color.RED);
	        		txt_title.setText("Internet connection not available");
			    	mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5000);
					layout_title.setVisibility(View.VISIBLE);
	        		
	        	}
		   }	     
	}
	
	public Boolean checkInternet()
	{
		Boolean result;
		// The result is also kept in flag_nc, and the method returns the same value.
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(ShareCurrentCapital.this);
		if(flag_nc == true)
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}

	///method to invoke webservice
			public void invokeJSONWS(String methodName)
			{
				// Cleared first, so a failed call is not taken for the previous reply.
				responseJSON = new String();
				try
				{
					
					SoapObject request = new SoapObject(NAMESPACE, methodName);//shareCurrentCapital
					PropertyInfo ip = new PropertyInfo();
					PropertyInfo user = new PropertyInfo();
					PropertyInfo MemberNo = new PropertyInfo();
					ip.setName("ip");
					user.setName("user");
					MemberNo.setName("MemberNo");
					String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
					ip.setValue("");
					// Both user and MemberNo carry the "username" preference saved under "pref".
					user.setValue(member);
					MemberNo.setValue(member);
					ip.setType(String.class);
					user.setType(String.class);
					MemberNo.setType(String.class);
					request.addProperty(ip);
					request.addProperty(user);
					request.addProperty(MemberNo);
					
				
					
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					
				    // dotNet makes ksoap2 serialize parameters the way ASP.NET ASMX services
				    // expect them.
				    envelope.dotNet = true;
				    envelope.setOutputSoapObject(request);
					//END OF APPENDING THE USER DATA
					
					
				   HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
				   
				 
					
				   try
				   {
						   androidHttpTransport.call(SOAP_ACTION + methodName, envelope);
					 
			            // The service is expected to return a single primitive whose string is the
			            // JSON array text. Any exception, including a failed cast, is caught
			            // below, and responseJSON then keeps the cleared value.
			            SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			            responseJSON=response.toString();
				   }
				  catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}       
			}
		///end of method
		/////////send output to db
			public void SendOutPut(String resp)
			{
				// nothing was fetched, keep the stored records
				if(resp == null)
				{
					return;
				}
				dbHelper = new SaccoDatabase(this);
		    	dbHelper.open();
				 JSONArray valarray;
				try {
				   // Parsing comes before the delete, so a reply that is not a JSON array throws
				   // here and the stored rows stay untouched.
				   valarray = new JSONArray(resp);
				   dbHelper.delete_Share_Capital();
				    // Each element must contain all five keys, because getString throws
				    // JSONException for a missing one.
				    for(int i = 0;i<valarray.length();i++)
				       { 
				          String MemberNo = valarray.getJSONObject(i).getString("MemberNo");
				          String ShareTypeName = valarray.getJSONObject(i).getString("ShareTypeName");
				          String TotalShares = valarray.getJSONObject(i).getString("TotalShares");
				          String SharesValue = valarray.getJSONObject(i).getString("SharesValue");
				          String SharesWorth = valarray.getJSONObject(i).getString("SharesWorth");
				          dbHelper.insert_Share_Capital(MemberNo,ShareTypeName,TotalShares,SharesValue,SharesWorth);
				       }
				} catch (JSONException e) {
				    Log.e("" + e.getStackTrace(),e.getMessage());
				    Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
				    return;
				}
	   			Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
			}
		/////end db to send output

	 private Cursor showResults () {
	        Cursor cursor = dbHelper.get_Share_Capital();

	        // With no rows, the list's current adapter is left in place and only the cursor is
	        // returned.
	        if(cursor.getCount() > 0) {
	        // Allocate a String array to hold the results
	        value = new String[cursor.getCount() * 3];
	        header = new String[cursor.getCount()];

	        int index = 0;
	  int headerIndex = 0;
	        // Put the results in the array
	        do {
	        	// Each row adds one section header and three values. For example, two rows give
	        	// header length 2 and value length 6, with the second row's values at 3, 4 and 5.
	        	header[headerIndex] = cursor.getString(cursor.getColumnIndex("ShareTypeName"));
	            value[index] = cursor.getString(cursor.getColumnIndex("TotalShares"));
	            value[index + 1] = cursor.getString(cursor.getColumnIndex("SharesValue"));
	            value[index + 2] = cursor.getString(cursor.getColumnIndex("SharesWorth"));
	           
	            index = index + 3;
	            headerIndex = headerIndex + 1;
	        } while (cursor.moveToNext()); 
	        // Build the sectioned adapter
	        SeparatedListAdapter adapter = new SeparatedListAdapter(this);

	        int position = 0;
	        // position walks value in step with the labels, so section i takes value[3i],
	        // value[3i+1] and value[3i+2] as TOTAL SHARE, SHARE VALUE and SHARE WORTH.
	        for (int i = 0; i < header.length; i++) {
	            List<Map<String,?>> listChild = new LinkedList<Map<String,?>>();
	            for (int j = 0; j < name.length; j++) {
	            	
	                listChild.add(createItem(name[j],value[position]));
	                position++;
	            }

	            adapter.addSection(header[i], new SimpleAdapter(this,listChild , R.layout.expandable_list_item,
	                      new String[] { ITEM_TITLE, ITEM_CAPTION },
	                      new int[] { R.id.lblListname, R.id.lblListItem }));
	  
	        }    
	  
	  list.setAdapter(adapter);
	        }
	        // onCreate uses this cursor's count to decide whether to fetch from the service.
	        return cursor;    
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
            // Up navigation returns to the parent activity.
            NavUtils.navigateUpFromSameTask(this);
            break;
            
		case R.id.acc_info:
			in = new Intent(this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.change_pass:
			in = new Intent(this, ChangePassword.class);
			startActivity(in);
			finish();
			break;	
		case R.id.logout:
			in = new Intent(this, Logout.class);
			startActivity(in);
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			
			
			invokeJSONWS("shareCurrentCapital");
			

			try {
				
				// A one-second pause after the call holds the refresh indicator visible a little
				// longer. An interrupt only cuts it short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Nothing
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			
			// onPostExecute runs on the UI thread, so the database write, the toasts and the
			// adapter change all happen there.
			SendOutPut(responseJSON);
			showResults();
			// Call onRefreshComplete when the list has been refreshed.
			((PullToRefreshListView)list).onRefreshComplete();

			super.onPostExecute(result);
		}
	}//end asynch data class
	private class ProgressTask extends AsyncTask<String,Void,Boolean>
	{
		private ProgressDialog progressDialog;
		

		protected void onPreExecute() 
		{
			super.onPreExecute();
			try
			{
				progressDialog = new ProgressDialog(getApplicationContext());

				//Specifies the animated color to appear on the progress dialog
				String chars = "Please Wait !";
				SpannableString s = new SpannableString(chars);
				s.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				//sets the spannable color for the string being displayed in the progress dialog 
				progressDialog.setTitle(s);
				//sets the spannable color for the text being displayed in the progress dialog
				progressDialog = ProgressDialog.show(ShareCurrentCapital.this,s,"Fetching ShareCurrentCapital Information .....");


				// getIdentifier returns 0 when the platform has no "titleDivider" id. findViewById
				// then returns null, and the resulting NullPointerException is caught below,
				// leaving the dialog shown without the colored divider.
				int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				//sets the color of the divider that appears in the colo of title and the title text
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}



		@Override
		protected Boolean doInBackground(String... urls)
		{

				try
			{
			
				invokeJSONWS("shareCurrentCapital");

			}
			catch(Exception ex)
			{
				Log.e("Error In Doin BackGround","Error In Do In BAck Ground .......");
			}
			return null;
		}// end of doin background


		protected void onPostExecute(Boolean result) 
		{

			//this is the interface on what to change or post execute data once 
			//doinbackground completes
			
			super.onPostExecute(result);
			
			
			try
			{
				
				Log.i("OnPOstExecute", "onPostExecute");
				
				SendOutPut(responseJSON);
				showResults();
					
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// The dismiss is in finally so the dialog closes even if storing or displaying the
				// reply throws.
				progressDialog.dismiss();
			}

		}// end of onPost Execute method

	}// end of ProgressTask class


}
