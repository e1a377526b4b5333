/*
 * Shows a member's loan collaterals as a three-level expandable list: loan number, then asset name
 * with current value, then nine detail rows. At start the stored rows are read from the local
 * database. When none exist, or on the refresh button or a pull-to-refresh, a background task
 * calls the SOAP service once per loan number and joins the replies into one JSON object in the
 * static responseJSON. Back on the UI thread, SendOutPut replaces the stored rows and showResults
 * rebuilds the list from them. invokeJSONWS relies on onCreate having filled loannumber, and when
 * there is no network a red banner is shown and hidden five seconds later by a Handler.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.mobibiashara.model.SomeObject;
import apps.mobibiashara.model.SomeObjectForChild;
import apps.mobibiashara.model.SomeObjectForSubGroup;
import apps.mobibiashara.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoanCollaterals extends ActionBarActivity {
    
	SaccoDatabase dbHelper;
	List<NLevelItem> nlist;
	/**
	 * group, sub_group and amt are parallel arrays filled by showResults, one entry per stored row
	 * in cursor order.
	 */
	String[] group;
	String[] sub_group;
	/**
	 * Flattened detail values, nine per stored row: row r uses value[r*9] to value[r*9+8].
	 */
	String[] value;
	String[] amt;
	/**
	 * Labels for the nine detail rows under each asset; their order must match the nine slots per
	 * row written into value, and name.length is also used as that row stride.
	 */
	String[] name = new String[]{"SERIAL NO", "INITIAL COST", "PURCHASE DATE", "REFERANCE NO", "PERCENTAGE", "SECURITY VALUE", "SECURITY PERCENTAGE", "ASSETS LOCKED", "VALID"};
	ListView list;
	Gson gson = new Gson();
	Intent in;

	ImageView img_group;
	ImageView img_sub_group;
	
	//false is no access...
	Boolean flag_nc = false;
    InternetConnection.NetworkChangeReceiver nc;
    
    /**
     * Hides the no-connection banner five seconds after it is shown; each show first removes any
     * pending hide so the delay restarts.
     */
    Handler mHandler;
	Runnable mRunnable;
	
	LinearLayout linear; 
	RelativeLayout rl;
	RelativeLayout layout_title;
	TextView txt_title;
	
	Button btn_refresh;
	Button btn_back;

	/**
	 * Static, so both background tasks and every instance of this activity share one joined reply;
	 * invokeJSONWS writes it and SendOutPut reads it.
	 */
	private static String responseJSON;
	String[] memberno;
	/**
	 * Loan numbers of the member, read in onCreate; invokeJSONWS makes one service call per entry.
	 */
	String[] loannumber;
	JSONObject jobj;
	JSONArray jsonArray;
	// Namespace of the Webservice - can be found in WSDL
	private final String NAMESPACE = "http://tempuri.org/";
	// Webservice URL - in WSDL, see soap:address
	private final String url = "https://service.example/Sacco_API/Sacco_Service.asmx";
	// SOAP Action URI again Namespace + Web method name
	private final String SOAP_ACTION = "http://tempuri.org/";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
		// Opened before the view is built because the loan numbers and stored collaterals are read
		// from it later in this method.
		dbHelper = new SaccoDatabase(this);
	    dbHelper.open();
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_collaterals);
        
        layout_title = (RelativeLayout) findViewById(R.id.title_loan_collaterals);
		txt_title = (TextView) findViewById(R.id.txt_title_loan_collaterals);
        
        list = (ListView) findViewById(R.id.list_loan_collaterals);
        nlist = new ArrayList<NLevelItem>();
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle(
	            Html.fromHtml("<font color='#FFFFFF'>Loan Collaterals </font>"));

	    //SET THE CUSTOM ACTIONBAR
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
	                | ActionBar.DISPLAY_SHOW_HOME
	                | ActionBar.DISPLAY_HOME_AS_UP
	                | ActionBar.DISPLAY_SHOW_TITLE);  	
	      
	    final View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
	    
	    // Local button inside the custom action bar view; it shadows the btn_refresh field, which
	    // stays unassigned.
	    Button btn_refresh = (Button) view.findViewById(R.id.refresh);
	    
	    TextView title = (TextView) view.findViewById(R.id.txt_actionbar_title);
	    title.setText("Loan Collaterals");
	        
	    actionBar.setCustomView(view);
	    
	    // Get Loan Number 
	    Cursor cur = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
		// Both arrays are sized to the row count, so with no loans they are empty and invokeJSONWS
		// makes no call.
		memberno = new String[cur.getCount()];
		loannumber = new String[cur.getCount()];
		
		if(cur.getCount() > 0){
			int i = 0;
			int j = 0;
			// do-while reads the current row before advancing, so it relies on the cursor already
			// sitting on its first row; i and j always move together.
			do{
				memberno[i] = cur.getString(cur.getColumnIndex("MemberNo")); 
				loannumber[j] = cur.getString(cur.getColumnIndex("LoanNumber")); 
				i++;
				j++;
			}
			while (cur.moveToNext());
		}
		
		// Refresh Button Action Implemented
	    btn_refresh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				if (checkInternet())
				{
					// If there is net available
			        new ProgressTask().execute();
				}
				else
				{
					// Show message to connect to the internet
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					
					// Removing the pending hide first restarts the five-second timer when the
					// button is pressed again while the banner is visible.
					mHandler.removeCallbacks(mRunnable);
			        mHandler.postDelayed(mRunnable, 5*1000);
				}
			}
	    });
	    
	    // Setting on Pull-to-Refresh with listening...
	    ((PullToRefreshListView)list)
		.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

		    @Override
		    public void onRefresh() {
		    	
		    	// Unlike the button, the pull gesture uses GetDataTask, which also ends the
		    	// pull-to-refresh state when done.
		    	if (checkInternet())
				{
		             // Do work to refresh the list here.
			         new GetDataTask().execute();
				}
		    	else{
		    		
		    		// Show message to connect to the internet
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					
					mHandler.removeCallbacks(mRunnable);
			        mHandler.postDelayed(mRunnable, 5*1000);
			        
		    	}
		    }
		});
	    
	    nc = new InternetConnection.NetworkChangeReceiver();
	    
	    //Create a new Handler Object
	    mHandler = new Handler();
	    
	    //Create a Runnable Object
    	mRunnable = new Runnable() {
	        // Posted through mHandler; hides the banner without touching its colour or text.
	        public void run() {
	        	layout_title.setVisibility(View.GONE);
	        }
	    };
	    
        // Show stored loan collaterals; fetch them when none are stored
		Cursor cursor = showResults();
		
		// showResults has already drawn any stored rows, so only an empty table triggers an
		// automatic fetch.
		if(cursor.getCount() < 1){
			
			if (checkInternet()){
			
				new ProgressTask().execute();
			}
			else
			{
				// Show message to connect to the internet
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				
				mHandler.removeCallbacks(mRunnable);
		        mHandler.postDelayed(mRunnable, 5*1000);
				
				layout_title.setVisibility(View.VISIBLE);
			}
		}
    }
	
	// Call Check Internet from the NetworkCheckReceiverClass
	public Boolean checkInternet(){
		// The result is also kept in flag_nc.
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
		if (flag_nc)
		{
			// If there is net available
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// Invoke WebService for Loan Collaterals, once per loan number
	public void invokeJSONWS(String methodName) {

		// Reset on every call so a new reply is never appended to an earlier one.
		responseJSON = new String();
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
		
		// One request per loan number; each reply becomes the key resN, where N is that loan's
		// index in loannumber.
		for(int i = 0; i < loannumber.length; i++){
			
			try {

				// Generate the request for the given web method
				SoapObject request = new SoapObject(NAMESPACE, methodName);

				PropertyInfo ip = new PropertyInfo();
				PropertyInfo user = new PropertyInfo();
				PropertyInfo num = new PropertyInfo();

				ip.setName("ip");
				user.setName("user");
				num.setName("loanNumber");
				
				// The ip parameter is always sent empty.
				ip.setValue("");
				user.setValue(member);
				num.setValue(loannumber[i]);
				
				ip.setType(String.class);
				user.setType(String.class);
				num.setType(String.class);
				
				request.addProperty(ip);
				request.addProperty(user);
				request.addProperty(num);

				// Create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Set so ksoap2 encodes the request in the .NET style this ASMX endpoint uses.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// Create HTTP call object
				HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

				try {
					
					// Invoke web service
					androidHttpTransport.call(SOAP_ACTION+methodName, envelope);
					// Get the response
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					
					// Collect each response as "resN" in one JSON object
					if(i==0){
					
						// Example with three loans: i=0 gives {"res0":A, then i=1 adds "res1":B,
						// and i=2 closes with "res2":C}; with one loan this branch closes at once
						// as {"res0":A}. Each reply is pasted in raw, so it must itself be JSON,
						// which SendOutPut reads as an array.
						responseJSON = responseJSON+"{"+"\"res"+i+"\""+":"+response.toString()+(loannumber.length == 1 ? "}" : ",");
						
					}else if(i==loannumber.length-1){
						
						responseJSON = responseJSON+"\"res"+i+"\""+":"+response.toString()+"}";
						
					}
					else{
						
						responseJSON = responseJSON+"\"res"+i+"\""+":"+response.toString()+",";
						
					}

				} catch (Exception e) {
					e.printStackTrace();
					// one failed call makes the whole reply unusable, so the stored rows are kept
					responseJSON = new String();
					break;
				}
			} catch (Exception e) {
				// Errors while building a request are only logged and the loop goes on to the next
				// loan.
				e.printStackTrace();
			}
		}
		
	}

	// Send JSON Response to the Database
	public void SendOutPut(String resp) {

		// Opens a fresh helper on the UI thread and replaces the field.
		dbHelper = new SaccoDatabase(this);
	    dbHelper.open();
		
		
		try
		{
			// An empty reply, as left by a failed call, throws here before the delete below, so
			// the stored collaterals survive and the retry toast is shown.
			JSONObject jobj = new JSONObject(resp);
			JSONArray jsonArray = null;
			// Stored collaterals are removed before inserting so repeated fetches do not pile up
			// duplicate rows.
			dbHelper.delete_Loan_Collaterals();
			
			// Keys are read as res0 up to resN-1 using the object's size, matching the names
			// invokeJSONWS gives; each value must be an array of collateral objects.
			for(int i = 0; i<jobj.length(); i++){
				
				jsonArray = jobj.getJSONArray("res"+i);
				int len = jsonArray.length();
				
				if(len != 0){
					//Insert records into the Database
					for (int x = 0; x < len; x++) {
						// Each record must carry all twelve fields; a missing one throws
						// JSONException, which keeps the rows inserted so far and shows the retry
						// toast.
						dbHelper.insert_Loan_Collaterals(
								jsonArray.getJSONObject(x).getString("LoanNumber"),
								jsonArray.getJSONObject(x).getString("AssetName"),
								jsonArray.getJSONObject(x).getString("SerialNo"),
								jsonArray.getJSONObject(x).getString("InitialCost"),
								jsonArray.getJSONObject(x).getString("PurchaseDate"),
								jsonArray.getJSONObject(x).getString("CurrentValue"),
								jsonArray.getJSONObject(x).getString("ReferenceNumber"),
								jsonArray.getJSONObject(x).getString("Percentage"),
								jsonArray.getJSONObject(x).getString("SecurityValue"),
								jsonArray.getJSONObject(x).getString("SecValPercentage"),
								jsonArray.getJSONObject(x).getString("AssetLocked"),
								jsonArray.getJSONObject(x).getString("Valid"));
					}
				}
				
			}
	     
		}
	    catch (JSONException e)
	    {
	      Log.e(e.getStackTrace()+"", e.getMessage());
	      Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
	      return;
	    }
		
		Toast toast = Toast.makeText(getApplicationContext(),
				"Record Fetch Successfully..!", Toast.LENGTH_LONG);
		toast.show();
		
	}

	//To Show Result from the DATABASE if available...!
	private Cursor showResults(){
		  	
	    // Reads every stored collateral; onCreate uses the returned cursor's count to decide
	    // whether to fetch.
	    Cursor cursor = dbHelper.get_Loan_Collaterals();
	    
	    if (cursor.getCount() > 0){
	    	
	    	int j = 0;
	    	int m = 0;
	    	int n = 0;
	    	int i = 0;
	    	
	    	// Nine detail values per row, stored in the same order as name.
	    	value = new String[cursor.getCount()*9];
	    	group = new String[cursor.getCount()];
	    	sub_group = new String[cursor.getCount()];
	    	amt = new String[cursor.getCount()];
	    	
			do{
			
				group[j] = cursor.getString(cursor.getColumnIndex("LoanNumber"));
				sub_group[n] = cursor.getString(cursor.getColumnIndex("AssetName"));
				amt[m] = cursor.getString(cursor.getColumnIndex("CurrentValue"));
				
				value[i] = cursor.getString(cursor.getColumnIndex("SerialNo"));
				value[i+1] = cursor.getString(cursor.getColumnIndex("InitialCost"));
				value[i+2] = cursor.getString(cursor.getColumnIndex("PurchaseDate"));
				value[i+3] = cursor.getString(cursor.getColumnIndex("ReferenceNumber"));
				value[i+4] = cursor.getString(cursor.getColumnIndex("Percentage"));
				value[i+5] = cursor.getString(cursor.getColumnIndex("SecurityValue"));
				value[i+6] = cursor.getString(cursor.getColumnIndex("SecValPercentage"));
				value[i+7] = cursor.getString(cursor.getColumnIndex("AssetLocked"));
				value[i+8] = cursor.getString(cursor.getColumnIndex("Valid"));
				
				j++;
				n++;
				m++;
				i = i+9;
			}
			while (cursor.moveToNext());
			
			
			// Distinct loan numbers in first-seen order; each becomes one top-level item.
			List<String> lst = Arrays.asList(group);
			Set<String> set = new LinkedHashSet<String>(lst);
			String[] str_group = new String[set.size()];
			set.toArray(str_group);
			
			// count advances in step with x, so str_group[count] is the same loan as str_group[x].
			int count = 0;
			
			nlist = new ArrayList<NLevelItem>();
			//Adding data to the list
			
			final LayoutInflater inflater = LayoutInflater.from(LoanCollaterals.this);
			int val = 0;
			int sub_group_val = 0;
			int sub_group_name = 0;
			
			for(int x = 0; x < str_group.length; x++){
				
				//Add Grandparent
				NLevelItem grandParent = new NLevelItem(new SomeObject(str_group[x]), null, new NLevelView() {
					@Override
					public View getView(NLevelItem item) {
						View view = inflater.inflate(R.layout.group_name,null);
						final TextView tv = (TextView) view.findViewById(R.id.n_groupname);
						// Reassigned by every group view inflated, so the field refers to the most
						// recently created one.
						img_group = (ImageView) view.findViewById(R.id.img_group);
						String name = ((SomeObject) item.getWrappedObject()).getName();
				       	tv.setText(name);
				        return view;
				    }
				  });
				  nlist.add(grandParent);
				  
				  //Add Parent Group Name
				  Cursor cur = dbHelper.count_get_Loan_Collaterals(str_group[count]);
				  
				  count++;
				  
				  //Set Length to number of Parent Group Elements
				  int len = cur.getCount();
				  
				  // The scan restarts at row 0 for each loan, and len, the number of stored rows
				  // for that loan, sets how many assets are added under it.
				  sub_group_name = sub_group_val = val = 0;
				  for(int y = 0; y < len; y++){
					    // Skips rows of other loans, moving val nine slots per skipped row so it
					    // stays at the start of the current row's details. Example: with groups
					    // L1, L2, L1, loan L1 takes row 0 with value[0..8], then skips row 1 and
					    // takes row 2 with value[18..26].
					    while (!group[sub_group_name].equals(str_group[x])) { sub_group_name++; sub_group_val++; val += name.length; }
						
					    NLevelItem parent = new NLevelItem(new SomeObjectForSubGroup(sub_group[sub_group_name], amt[sub_group_val]), grandParent, new NLevelView() 
					    {
					    	@Override
						    public View getView(NLevelItem item) {
						    	
					    		View view = inflater.inflate(R.layout.sub_group_name,null);
						    	final TextView tv = (TextView) view.findViewById(R.id.n_sub_groupname);
						    	TextView tv1 = (TextView) view.findViewById(R.id.n_sub_group_value);
						    	img_sub_group = (ImageView) view.findViewById(R.id.img_sub_group);
							    String name = ((SomeObjectForSubGroup) item.getWrappedObject()).getName();
							    String val = ((SomeObjectForSubGroup) item.getWrappedObject()).getValue();
							    tv.setText(name);
							    tv1.setText(val);
							    return view;
						    }
					  });
						
						// Steps past the row just used; the child loop then moves val nine slots,
						// leaving it at the next row's start.
						sub_group_val++;
						sub_group_name++;
						nlist.add(parent);
					
						//Add Child
						for(int z = 0; z < name.length; z++){
							
							// Pairs each label with the matching slot of this row's details.
							NLevelItem child = new NLevelItem(new SomeObjectForChild(name[z],value[val]), parent, new NLevelView() {
								
								@Override
								public View getView(NLevelItem item) {
									View view = inflater.inflate(R.layout.row_item,null);
									final TextView tv = (TextView) view.findViewById(R.id.n_row_item);
									TextView tv1 = (TextView) view.findViewById(R.id.n_row_item_value);
									  
									String name = ((SomeObjectForChild) item.getWrappedObject()).getName();
									String value = ((SomeObjectForChild) item.getWrappedObject()).getValue();
									
									tv.setText(name);
									
									tv1.setText(value);
									return view;
								}
							});
							
							val++;
							
							nlist.add(child);
								
						}
					}
					  
			  }
			  
			  NLevelAdapter adapter = new NLevelAdapter(nlist);
			  list.setAdapter(adapter);
			  list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  
				  @Override
				  public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					  // The pull-to-refresh list wraps the adapter with its header, so the
					  // NLevelAdapter is unwrapped and the header count subtracted to get the
					  // item's position in nlist.
					  HeaderViewListAdapter ha = (HeaderViewListAdapter) list.getAdapter();
					  NLevelAdapter n = (NLevelAdapter) ha.getWrappedAdapter();
					  n.toggle(arg2 - list.getHeaderViewsCount());
					  // Re-runs the adapter's filter after the toggle so the shown items follow
					  // the new expanded state.
					  n.getFilter().filter();
				  }
			  });
			  
	    
	    }
	    
		// Returned even when empty; the arrays and adapter are then left as they were.
		return cursor;
	    
    }
	
	//Show Menus using this below Function
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}   
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Every path returns true, including unknown ids; each menu entry starts its screen and
    	// then finishes this activity.
    	super.onOptionsItemSelected(item);
    	switch(item.getItemId()){
    	
    	case R.id.acc_info:
    		in = new Intent(this,MemberInfo1.class);
    	    startActivity(in);
    		finish();
			break;
    	    
    	case R.id.change_pass:
					
			in =  new Intent(this,ChangePassword.class);
			startActivity(in);
			finish();
			break;
	
    	case R.id.logout:
		
			in =  new Intent(this,Logout.class);
			startActivity(in);
			finish();
			break;    

    	case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
    	}
    	
    	return true;
    }
    
    //Call this class to run background thread and show progressbar.
    private class ProgressTask extends AsyncTask<String, Void, Boolean> {
    
		private ProgressDialog progressDialog ;

		protected void onPreExecute() {
			super.onPreExecute();
			try{
				
				// This dialog, built on the application context, is replaced by the one show()
				// creates on the activity, which is the one later dismissed.
				progressDialog= new ProgressDialog(getApplicationContext());
				String chars = "Please Wait !";
				SpannableString str = new SpannableString(chars);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressDialog.setTitle(str);
		        progressDialog = ProgressDialog.show(LoanCollaterals.this,str,"Fetching Loan Collaterals Information .....");
		        // Looks up the platform title divider by name to recolour it; if it cannot be
		        // found, the exception is caught below and only the styling is lost.
		        int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
	       	 	View divider = progressDialog.findViewById(divierId);
	       	 	divider.setBackgroundColor(Color.parseColor("#55ACEE"));
		    	
			}
			catch(Exception e){
				e.printStackTrace();
			}
	    	
		}

		@Override
		protected Boolean doInBackground(final String... args) {
      	    
			try {
				// Runs on the worker thread; the reply is left in responseJSON rather than
				// returned, and the Boolean result is always null.
				invokeJSONWS("loanCollaterals");
			} catch (Exception e) {
				Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
			}
      	    
      	    return null;

		}
		protected void onPostExecute(final Boolean success) {
		
	       super.onPostExecute(success);
	       try{
	    	   Log.i("OnPOstExecute", "onPostExecute");
				// Runs on the UI thread: stores the reply, then redraws the list from the
				// database.
				SendOutPut(responseJSON);
				
				showResults();
	       }
	       catch(Exception e){
	    	   e.printStackTrace();
	       }
	       finally {  
	               // In finally so the dialog closes even when storing or drawing fails.
	               progressDialog.dismiss();
	       }
		} 
    }

	//Refresh listView and show Added data
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
        	invokeJSONWS("loanCollaterals");
        	

        	try {
				// Keeps the refresh header visible for at least one second after the calls finish.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
        	
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            
        	// Same store-then-redraw as ProgressTask, followed by resetting the pull header.
        	SendOutPut(responseJSON);
			
			showResults();
			
            ((PullToRefreshListView) list).onRefreshComplete();
            
            super.onPostExecute(result);
        		
        }
    }
}
