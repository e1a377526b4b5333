/*
 * Shows a member's loan amortization schedule as a three-level expandable list built from a local
 * database table, and refreshes that table from a SOAP web service. onCreate reads the member's
 * loan numbers from the database, then showResults draws whatever rows are cached; on launch, a
 * fetch starts only when nothing is cached and the network is up. A fetch (ProgressTask from the
 * refresh button or first launch, GetDataTask from pull-to-refresh) runs invokeJSONWS off the UI
 * thread, which leaves the combined reply in the static responseJSON. The task's onPostExecute
 * then passes that reply to SendOutPut to replace the stored rows and calls showResults again to
 * rebuild the list. Offline attempts show a red banner that a Handler hides five seconds later.
 */
package apps.mobibiashara.mobiBank;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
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

public class LoanAmortizationSchdule extends ActionBarActivity{
  /**
   * NAMESPACE and SOAP_ACTION hold the same value; the action sent on each call is SOAP_ACTION
   * with the method name appended.
   */
  private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION	= "http://tempuri.org/";
 	private final String url = "https://loans-service.example/Api/Loan_Service.asmx";
 	 /**
 	  * Static, so every instance of this activity shares it; invokeJSONWS writes it on a
 	  * background thread, and the tasks' onPostExecute reads it afterwards.
 	  */
 	 private static String responseJSON;
 	 /**
 	  * Filled in onCreate with one entry per row of get_Member_Loan_No; the length of loannumber
 	  * sets how many SOAP calls invokeJSONWS makes.
 	  */
 	 String[] memberno;
 	 String[] loannumber;
 	 Button btn_refresh,btn_back;
 	 LinearLayout linear;
 	 ListView list;
 	 RelativeLayout layout_title;
 	 TextView txt;
 	 TextView txt_title;
 	 SaccoDatabase dbHelper;
 	 List<NLevelItem> nlist;
 	 /**
 	  * Labels for the child rows; their order must match the eight per-row slots that showResults
 	  * fills in value, and name.length is used as that stride.
 	  */
 	 String[] name={"PRINCIPAL","INTEREST","INSTALLEMENT AMT","INTEREST AMT"
 			 ,"CURRENT INSTALLEMENT","INSTALLEMENT","CALCULATION TYPE","VALID"};
 	 /**
 	  * value holds eight strings per cached row, while group, sub_group and amt hold one per row
 	  * (loan number, payment date, remaining installment), all indexed in cursor order.
 	  */
 	 String[] value;
 	 String[] group;
 	 String[] sub_group;
 	ImageView img_group,img_sub_group;
 	 /**
 	  * mHandler posts mRunnable to hide the offline banner; every offline path removes pending
 	  * callbacks before posting, so only one five-second timer is pending.
 	  */
 	 Handler mHandler;
 	Gson gson = new Gson();	
    Runnable mRunnable; 
    RelativeLayout rl;
    Boolean flag_nc=false;
    InternetConnection.NetworkChangeReceiver nc;
    Intent in;
    JSONArray jsonArray;
	 JSONObject jobj;
	 String[] amt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper is opened first because showResults, called at the end of this method, and
		// SendOutPut both read or write through it.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_amortization_schdule);
		layout_title = (RelativeLayout) findViewById(R.id.title_loan_amortization_schdule);
		 txt_title    = (TextView) findViewById(R.id.txt_title_loan_amortization_schdule);
		list = (ListView)findViewById(R.id.list_amortization_schdule);
		nlist = new ArrayList<NLevelItem>();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Amortization Schedule</font>"));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		
		 Button btn_refresh = (Button)view.findViewById(R.id.refresh);
	     TextView txt_actionbar_title = (TextView)view.findViewById(R.id.txt_actionbar_title);
	     txt_actionbar_title.setText("Amortization Schedule");
	 
	    actionBar.setCustomView(view);
	    // Loans are looked up by the "username" stored in the "pref" preferences, with an empty
	    // string as the default.
	    Cursor cur = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
    	memberno = new String[cur.getCount()];
    	loannumber = new String[cur.getCount()];
    	int i=0;
    	
    	int j=0;
    	// With no loans both arrays stay at length zero, so invokeJSONWS makes no calls and the
    	// reply stays empty.
    	if (cur.getCount() > 0) {
        	do{
        		memberno[i]  = cur.getString(cur.getColumnIndex("MemberNo"));
        		loannumber[j] = cur.getString(cur.getColumnIndex("LoanNumber"));
        		i++;
        		j++;
        	}while(cur.moveToNext());
        
    }
           
    	btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 if (checkInternet()) {
					 new ProgressTask().execute();
				}else{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					 
					 // Removing pending callbacks first restarts the five-second hide timer
					 // instead of stacking a second one.
					 mHandler.removeCallbacks(mRunnable);  
					  mHandler.postDelayed(mRunnable, 5000); 
				}
				
			}
		});
    	// mHandler is assigned after the click listener is installed; that is safe because clicks
    	// are handled only after onCreate returns.
    	nc = new InternetConnection.NetworkChangeReceiver();
    	mHandler = new Handler();
       	mRunnable = new Runnable() { 
    		public void run() { 
    			layout_title.setVisibility(View.GONE);
    			
    		} 
    		
    	}; 
    	
    	((PullToRefreshListView) list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
    		
    					public void onRefresh() {
    						
    								ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
    										.getSystemService(Context.CONNECTIVITY_SERVICE);
    								// A null active network counts as offline; otherwise
    								// GetDataTask refetches, and it ends the pull indicator
    								// itself.
    								if (conMgr.getActiveNetworkInfo() == null) {
    									layout_title.setVisibility(View.VISIBLE);
    									layout_title.setBackgroundColor(Color.RED);
    									txt_title.setText("Internet connection not available");
    									mHandler.removeCallbacks(mRunnable);  
    									mHandler.postDelayed(mRunnable, 5000); 

    								} else {
    									
    								new GetDataTask().execute();
    									
    								}
    							}
    						});
    	// Cached rows are shown at once; the network is used only when the table is empty.
    	Cursor cursor = showResults();
    	if(cursor.getCount()<1){
    	if (checkInternet()) {
    		 new ProgressTask().execute();
		} else {
			 layout_title.setBackgroundColor(Color.RED);
			 txt_title.setText("Internet connection not available");
			 mHandler.removeCallbacks(mRunnable);  
			  mHandler.postDelayed(mRunnable, 5000); 
			  layout_title.setVisibility(View.VISIBLE);
			
		}
        }
	}//OnCreate
	   public Boolean checkInternet() {
	    	// The result is also kept in flag_nc.
	    	flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
			
			if(flag_nc)
				return true;
			else 
				return false;

	    }
	/**
	 * Calls the service once per loan number and joins the replies into one JSON object. For three
	 * loans with replies A, B and C it builds {"res0":A,"res1":B,"res2":C}; for a single loan the
	 * first branch closes the brace immediately.
	 */
	public void invokeJSONWS(String methodName) {
		// Cleared first so a stale reply is never reused; if no call succeeds, the empty string
		// makes SendOutPut's parse fail and the stored rows are kept.
		responseJSON = new String();
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
		for( int i=0 ;i<(loannumber.length);i++){
			try {
				// 1. Create a new SOAP Object and tell it which WSDL method to
				// call
				SoapObject request = new SoapObject(NAMESPACE, methodName);

				// 2. Assign values to Property stored in the
				// PropertyInfo object
				PropertyInfo ip = new PropertyInfo();
				PropertyInfo user = new PropertyInfo();
				PropertyInfo loanNumber = new PropertyInfo();
				ip.setName("ip");
				user.setName("user");
				loanNumber.setName("loanNumber");
				// The "ip" parameter is always sent as an empty string; "user" is the logged-in
				// username.
				ip.setValue("");
				user.setValue(member);
				loanNumber.setValue(loannumber[i]);
				ip.setType(String.class);
				user.setType(String.class);
				loanNumber.setType(String.class);
				request.addProperty(ip);
				request.addProperty(user);
				request.addProperty(loanNumber);

				// 3. Create a new Soap Envelop
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				// 4. Tell the Envelope , which SOAPObject to deal with
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				
				// 5. Create a Transport variable to make the Call
				HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
				

				// 6. Make the SOAP Call
				try {
					// A blocking network call per loan, so this method must run off the UI thread;
					// both tasks call it from doInBackground.
					androidHttpTransport.call(SOAP_ACTION + methodName, envelope);
					// 7. Process all the response from the SOAPOject
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					// Wrap each loan's response as "resN" in one JSON object
					if(i == 0 )
					{
					responseJSON = responseJSON+"{"+"\"res"+i+"\""+":"+response.toString()+(loannumber.length == 1 ? "}" : ",");
					}else if(i == (loannumber.length)-1)
					{
						responseJSON = responseJSON+"\"res"+i+"\""+":"+response.toString()+"}";
					}else{
						responseJSON = responseJSON+"\"res"+i+"\""+":"+response.toString()+",";
					}
				} catch (Exception e) {
					e.printStackTrace();
					// one failed call makes the whole reply unusable, so the stored rows are kept
					responseJSON = new String();
					// Stops the remaining loans, so the reply is either complete or empty.
					break;
				}

			} catch (Exception e) {
				// Catches errors raised while building the request; the loop then moves on to the
				// next loan without adding a key for this one.
				e.printStackTrace();
			}
		
		}
	}

	public void SendOutPut(String resp) {
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		try {
			// The reply is parsed before the table is cleared, so an empty or malformed reply
			// returns here with the cached schedule untouched.
			JSONObject jobj = new JSONObject(resp);
			JSONArray jarr = new JSONArray();
			dbHelper.delete_Loan_Amortization_Schdule();
			// Keys are read as res0 to res(n-1), matching the names invokeJSONWS writes; each
			// value must be a JSON array of schedule row objects.
			for(int k=0 ; k<jobj.length(); k++){
				jarr = jobj.getJSONArray("res"+k);
			int len = jarr.length();
			if(len != 0){
				for ( int x = 0 ; x < len ; x++){
					// PaymentDate is cut to its first ten characters; a shorter value throws
					// StringIndexOutOfBoundsException, which this catch does not handle, so it
					// leaves the method.
					dbHelper.insert_Loan_Amortization_Schdule(
								jarr.getJSONObject(x).getString("LoanNumber"),
								jarr.getJSONObject(x).getString("Principal"),
								jarr.getJSONObject(x).getString("Interest"),
								jarr.getJSONObject(x).getString("Installment"),
								jarr.getJSONObject(x).getString("PaymentDate").substring(0, 10),
								jarr.getJSONObject(x).getString("InstallmentAmount"),
								jarr.getJSONObject(x).getString("InterestAmount"),
								jarr.getJSONObject(x).getString("CurrentInstallments"),
								jarr.getJSONObject(x).getString("RemainingInstallment"),
								jarr.getJSONObject(x).getString("CalcType"),
								jarr.getJSONObject(x).getString("Valid"));

						
				}	
			}
			}

		} catch (JSONException e) {
			// After a failure past the delete, rows already inserted stay and the success toast is
			// skipped.
			Log.e(e.getStackTrace()+"", e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			return;
		}
		
		
		Toast.makeText(getApplicationContext(),"Record Fetch Successfully..!",Toast.LENGTH_LONG).show();

	}
	/**
	 * Rebuilds the whole list from the cached table and returns the cursor so onCreate can tell
	 * whether anything was cached.
	 */
	private Cursor showResults() {
		Cursor cursor =  dbHelper.get_Loan_Amortization_Schdule();
		
		if (cursor.getCount() > 0) {
		
			int i=0;
	    	value= new String[cursor.getCount()*8];
	    	group = new String[cursor.getCount()];
	    	sub_group = new String[cursor.getCount()];
	    	amt =  new String[cursor.getCount()];
	    	int m=0, n=0;
			do {
				
				// m and n always move together, so every per-row array shares the same row index.
				group[m]     = cursor.getString(cursor.getColumnIndex("LoanNumber"));
				sub_group[n] = cursor.getString(cursor.getColumnIndex("PaymentDate"));
				amt[m]     = cursor.getString(cursor.getColumnIndex("RemainingInstallment"));
				
				value[i]     = cursor.getString(cursor.getColumnIndex("Principal"));
				value[i+1]   = cursor.getString(cursor.getColumnIndex("Interest"));
				value[i+2]   = cursor.getString(cursor.getColumnIndex("InstallmentAmount"));
				value[i+3]   = cursor.getString(cursor.getColumnIndex("InterestAmount"));
				value[i+4]   = cursor.getString(cursor.getColumnIndex("CurrentInstallments"));
				value[i+5]   = cursor.getString(cursor.getColumnIndex("Installment"));
				value[i+6]   = cursor.getString(cursor.getColumnIndex("CalcType"));
				value[i+7]   = cursor.getString(cursor.getColumnIndex("Valid"));
				
					
					m++;
					n++;
					i+=8;
				} while (cursor.moveToNext());
				
				// The LinkedHashSet drops repeated loan numbers but keeps first-seen order, so [A,
				// B, A] becomes [A, B].
				List<String> lst = Arrays.asList(group);
				Set<String> set = new LinkedHashSet<>();
				 
				// insert your array elements in Set
				set.addAll(lst);
				 
				// create you result Array with same size as Set has
				String str_group[] = new String[set.size()];
				
				// call Set's toArray() method on it
				set.toArray(str_group);
				
				// For the loan being built, sub_group_name and sub_group_val point at the current
				// row, and val at that row's first slot in value (row index times eight).
				int y,z;
				int count=0;
				int val=0;
				int sub_group_val=0;
				int sub_group_name=0;
				 nlist = new ArrayList<NLevelItem>();
					LayoutInflater inflater = LayoutInflater.from(this);
			
					
					// Each distinct loan becomes a top-level item; its payment rows and their
					// fields are added right after it, so nlist stays in tree order.
					for (int l = 0 ; l<str_group.length ; l++){
						NLevelItem grandParent = new NLevelItem(new SomeObject(str_group[l]), null, new NLevelView() {
							public View getView(NLevelItem item) {
								View view = inflater.inflate(R.layout.group_name, null);
								TextView tv = (TextView) view.findViewById(R.id.n_groupname);
								img_group = (ImageView) view.findViewById(R.id.img_group);
								SomeObject wo = (SomeObject)item.getWrappedObject();
								String name = wo.getName();
								tv.setText(name);
								return view;
							}
						});
						nlist.add(grandParent);
				
				// count always equals l here; the row count for this loan must not exceed its
				// cached rows, or the scan below runs past the end of group.
				Cursor cur = dbHelper.count_get_Loan_AmortizationSchdule(str_group[count]);
				count++;
				int loop_len = cur.getCount();
				// Reset for each loan so the scan restarts from the first cached row.
				sub_group_name = sub_group_val = val = 0;
				for (y=0 ; y<loop_len ; y++){
					// Skips rows of other loans and moves val eight slots per skipped row. With
					// group [A, B, A], loan A takes rows 0 and 2 (value 0 to 7 and 16 to 23), and
					// loan B skips row 0 to take row 1 (value 8 to 15).
					while (!group[sub_group_name].equals(str_group[l])) { sub_group_name++; sub_group_val++; val += name.length; }
					// The middle level shows the payment date with the remaining installment
					// beside it.
					NLevelItem parent = new NLevelItem(new SomeObjectForSubGroup(sub_group[sub_group_name],amt[sub_group_val]), grandParent, new NLevelView() {
						public View getView(NLevelItem item) {
							View view = inflater.inflate(R.layout.sub_group_name, null);
							TextView tv = (TextView) view.findViewById(R.id.n_sub_groupname);
							TextView tv1 = (TextView) view.findViewById(R.id.n_sub_group_value);
							img_sub_group = (ImageView) view.findViewById(R.id.img_sub_group);
							SomeObjectForSubGroup wo = (SomeObjectForSubGroup)item.getWrappedObject();
							String name = wo.getName();
							String val = wo.getValue();
							tv.setText(name);
							tv1.setText(val);
							return view;
						}
					});
					sub_group_name++;
					sub_group_val++;
			        nlist.add(parent);
				
					// Adds one child per label; afterwards val sits at the start of the next row,
					// which keeps the skip arithmetic aligned.
					for ( z=0 ; z<name.length ; z++){
						NLevelItem  child = new NLevelItem(new SomeObjectForChild(name[z],value[val]), parent, new NLevelView() {
							public View getView(NLevelItem item) {
								View view = inflater.inflate(R.layout.row_item, null);
								TextView tv = (TextView) view.findViewById(R.id.n_row_item);
								TextView tv1 = (TextView) view.findViewById(R.id.n_row_item_value);
								SomeObjectForChild wo = (SomeObjectForChild)item.getWrappedObject();
								String name = wo.getName();
								String value = wo.getValue();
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
				// A new adapter and click listener replace the old ones on every call, so a
				// refresh rebuilds the tree from scratch.
				NLevelAdapter adapter = new NLevelAdapter(nlist);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
					
						// The pull-to-refresh list wraps the adapter with its header, so the click
						// position is shifted by the header count before toggling the item.
						HeaderViewListAdapter ha = (HeaderViewListAdapter) list.getAdapter();
						NLevelAdapter n = 	(NLevelAdapter)ha.getWrappedAdapter();	
						n.toggle(arg2 - list.getHeaderViewsCount());
						n.getFilter().filter();
					}
				});
				return cursor;
			}

		
		// An empty cursor leaves the current adapter in place.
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
	    // The change-password, account-info and logout items each start their screen and finish
	    // this one; unknown items still report the event as handled.
	    switch(item.getItemId())
	    {
	        case R.id.change_pass:
	        	in = new Intent(this,ChangePassword.class);
				
				startActivity(in);
	        finish();
	            return true;
	        case R.id.acc_info:
	        	in = new Intent(this,MemberInfo1.class);
				
				startActivity(in);
	        finish();
	            return true;
	        case R.id.logout:
	        	in = new Intent(this,Logout.class);
				
				startActivity(in);
	        finish();
	            return true;
	        case android.R.id.home:
	        // app icon in action bar clicked; go home
	        NavUtils.navigateUpFromSameTask(this);
	        return true;
	        default:
	            return true;
	    }
	    
	}
	   /**
	    * Used by pull-to-refresh; its String[] result is always null and unused.
	    */
	   private class GetDataTask extends AsyncTask<Void, Void, String[]> {

				@Override
				protected String[] doInBackground(Void... params) {
			
						try {
							// The one-second sleep runs after the service calls, so the refresh
							// indicator stays visible at least that long.
							invokeJSONWS("loanAmortizationSchdule");
							// Simulates a background job.
						Thread.sleep(1000);}catch (InterruptedException e) {
						}
			
					
					return null;
				}

				/**
				 * Runs on the UI thread after the background calls finish, so the static reply is
				 * complete when SendOutPut reads it; onRefreshComplete then ends the pull
				 * indicator.
				 */
				@Override
				protected void onPostExecute(String[] result) {
					// Call onRefreshComplete when the list has been refreshed.
					SendOutPut(responseJSON);
						showResults();
					((PullToRefreshListView) list).onRefreshComplete();
					
					super.onPostExecute(result);
				}
			}
	/**
	 * Used by the refresh button and the first launch; it shows a blocking progress dialog while
	 * invokeJSONWS runs.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog;
				@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				     // This first dialog is only a placeholder; the show call below replaces it
				     // with a dialog tied to the activity.
				     progressDialog=new ProgressDialog(getApplicationContext());
				     
				     String chars="Please Wait !";
	                SpannableString str=new SpannableString(chars);
	                str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), 
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                progressDialog.setTitle(str);
				progressDialog=ProgressDialog.show(LoanAmortizationSchdule.this,str,"Fetching Amortization Schedule .....");
				
				// Colors the title divider found by its system id; if that id has no view, divider
				// is null and the exception is caught, leaving the dialog shown without the color.
				int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
	               View divider = progressDialog.findViewById(divierId);
	               divider.setBackgroundColor(Color.parseColor("#55ACEE"));
		   }catch(Exception e){
			   e.printStackTrace();
		   }	   
		}

		protected Boolean doInBackground(final String... args) {
			try{
				invokeJSONWS("loanAmortizationSchdule");
				}
			catch(Exception e){
				Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
			 }
			// Always returns null; onPostExecute ignores the value.
			return null;
			
		}

		protected void onPostExecute(Boolean success) {
			
			super.onPostExecute(success);
			try{
				Log.i("OnPOstExecute","onPostExecute");
				SendOutPut(responseJSON);
				showResults();
			}catch(Exception e){
				e.printStackTrace();
				
			}finally{
				// Dismissed in finally so the dialog closes even if saving or redrawing throws.
				progressDialog.dismiss();}	 
			}
		}
	
	
}
