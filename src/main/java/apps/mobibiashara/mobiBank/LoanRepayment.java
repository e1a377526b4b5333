/*
 * Shows a member's loan repayments as a three-level expandable list: loan number, then each
 * payment's date and amount, then nine detail rows. onCreate reads the member's loan numbers from
 * the local database, builds the list from stored repayments and fetches them only when none are
 * stored. A fetch runs invokeJSONWS on a background thread, leaving the joined SOAP replies in the
 * static responseJSON. onPostExecute then passes that to SendOutPut, which replaces the stored
 * rows, and showResults rebuilds the list from the database. The refresh button and
 * pull-to-refresh both start a fetch, or show a red banner for five seconds when offline.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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

public class LoanRepayment extends ActionBarActivity {
	
	Button btn_back,btn_refresh;
	TextView txt_title;
	RelativeLayout layout_title;
	
	/**
	 * Opened in onCreate and replaced by a freshly opened instance each time SendOutPut runs;
	 * showResults reads through whichever instance is current.
	 */
	SaccoDatabase dbHelper;
	
	Handler mHandler;
	Runnable mRunnable;
	
	Intent in;
	InternetConnection.NetworkChangeReceiver nc;
	
	/**
	 * Holds the last network check; checkInternet writes it and returns it.
	 */
	Boolean flag_nc = false;
	
	Gson gson =new Gson();
	
	/**
	 * Static: invokeJSONWS writes it on the background thread and onPostExecute reads it on the UI
	 * thread. It is reset at the start of every fetch, so an empty value afterwards means no reply
	 * was joined, either because there were no loan numbers or because a call failed.
	 */
	private static String responseJSON;
	JSONObject jobj;
	JSONArray jsonArray;

	/**
	 * Used both as the request namespace and, joined with the method name, as the SOAP action
	 * passed to the transport in invokeJSONWS.
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://sacco-api.example/Sacco_API/Sacco_Service.asmx";

	/**
	 * Parallel arrays. memberno and loannumber hold one entry per member loan row. group,
	 * sub_group and amt hold one entry per stored repayment, and value holds nine per repayment.
	 */
	String memberno[],value[],group[],sub_group[],amt[],loannumber[];
	ListView list;
	ImageView img_group,img_sub_group;

	/**
	 * Labels of the nine detail rows under each payment. Their order must match the order
	 * showResults writes value[i] to value[i + 8], and the length is also the stride used when
	 * skipping rows.
	 */
	String[] name = new String[] {"PAYMENT MODE", "PRINCIPAL", "INTEREST", 
								  "INSTALLMENT", "PENTALY","CHARGES",
								  "TOTAL AMOUNT","BALANCE","VALID" };
	
	/**
	 * Flat list of every grandparent, parent and child item in display order; showResults rebuilds
	 * it and hands it to a new NLevelAdapter.
	 */
	List<NLevelItem> nlist;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is opened before anything else because both the loan-number query below and
		// showResults read from it.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loan_repayment);
		
		layout_title = (RelativeLayout) findViewById(R.id.title_loan_repeyment);
		txt_title = (TextView) findViewById(R.id.txt_title_loan_repeyment);
		list = (ListView) findViewById(R.id.list_loan_repayment);
		
		nlist = new ArrayList<NLevelItem>();
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Repayment</font>"));
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM  | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		
		// The action bar shows this custom view with its own refresh button; the local btn_refresh
		// shadows the field of the same name.
		View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txtT = (TextView) view.findViewById(R.id.txt_actionbar_title);
		txtT.setText("Loan Repayment");
		
		actionBar.setCustomView(view);
		
		// One row per loan of the logged-in member, looked up by the user name saved in the "pref"
		// preferences; invokeJSONWS later sends one request per entry of loannumber.
		Cursor cur    = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
		
		// Both arrays are sized to the row count, so with no loans they are empty and a fetch
		// sends no requests.
		memberno      = new String[cur.getCount()];
		loannumber   = new String[cur.getCount()];
		
		if(cur.getCount() >0){
        	
	        int i = 0,j = 0;
	        
	        // The do/while reads the row the cursor is on before advancing, writing one entry per
	        // row; i and j always move together.
	        do{
	        	memberno[i]      	   = cur.getString(cur.getColumnIndex("MemberNo"));
	        	loannumber[j]          = cur.getString(cur.getColumnIndex("LoanNumber"));
	        	i++;
	        	j++;
	        }
	        while(cur.moveToNext());
        }
		
		// mHandler and mRunnable are assigned further down. This works because the listener only
		// runs after onCreate has returned.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInternet()){
					new ProgressTask().execute();
				}
				else{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending hide first restarts the timer, so repeated taps keep
					// the banner up until five seconds after the last one.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5000);	
				}
			}
		});
		
		nc = new InternetConnection.NetworkChangeReceiver();
        
        mHandler = new Handler();
		
		// Hides the banner; it is posted with a five-second delay wherever the offline banner is
		// shown.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);	
			}
		};
		
		
		
		((PullToRefreshListView) list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			// Pull-to-refresh uses GetDataTask, which shows no progress dialog and closes the pull
			// header when done. The cast above requires the layout's list to be a
			// PullToRefreshListView.
			public void onRefresh() {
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
		
		
		// The list is built from stored rows first. A fetch starts only when nothing is stored
		// yet, so reopening the screen shows cached data without using the network.
		Cursor cursor = showResults();
		if(cursor.getCount() < 1){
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
	 * Asks InternetConnection.NetworkChangeReceiver whether a network is available, keeps the
	 * answer in flag_nc and returns it.
	 */
	public Boolean checkInternet() {
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(LoanRepayment.this);
		if (flag_nc) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Makes one call per loan number and joins the replies into one JSON object. For two loans the
	 * result is {"res0":<reply>,"res1":<reply>}. Each reply is inserted as it arrives, so it must
	 * itself be a JSON value. A failed call is logged and leaves responseJSON empty, so nothing is
	 * parsed from a partial reply.
	 */
	public void invokeJSONWS(String method_name) {
		
		// Reset before the loop so a previous fetch's reply is never joined into this one.
		responseJSON = new String();
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");

		// When loannumber is empty the loop does not run and responseJSON stays empty.
		for(int i = 0;i<loannumber.length;i++){
			
			try {
		    	
		    	// Each request carries three string properties: ip, which is always empty here,
		    	// user, the stored user name, and the loan number for this pass.
		    	SoapObject request = new SoapObject(NAMESPACE, method_name);
		    	
		    	PropertyInfo ip = new PropertyInfo();
				PropertyInfo user = new PropertyInfo();
				PropertyInfo loanNumber = new PropertyInfo();
	    		
				ip.setName("ip");
	    		user.setName("user");
	    		loanNumber.setName("loanNumber");
	    	
	    		ip.setValue("");
	    		user.setValue(member);
	    		loanNumber.setValue(loannumber[i]);
				
				ip.setType(String.class);
				user.setType(String.class);
				loanNumber.setType(String.class);
				
				request.addProperty(ip);
				request.addProperty(user);
				request.addProperty(loanNumber);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				
				// dotNet makes ksoap2 encode the request in the form an ASP.NET service expects,
				// which matches the .asmx endpoint.
				envelope.dotNet = true;
	
				envelope.setOutputSoapObject(request);
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

				try {
					androidHttpTransport.call(NAMESPACE + method_name, envelope);
					// The reply is taken as one primitive whose text is pasted into responseJSON
					// unchanged. Any other response type throws ClassCastException and is handled
					// like a failed call.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					// Responses are joined into one JSON object keyed res0, res1, ...
					if(i ==0 && loannumber.length == 1){
						responseJSON +="{"+"\"res"+i+"\""+ ":" + response.toString()+"}";
					}
					else if(i ==0){
						// For three loans the passes append {"res0":A, then "res1":B, then
						// "res2":C}, which together form one object.
						responseJSON +="{"+"\"res"+i+"\""+ ":" + response.toString()+",";
					}
					else if(i ==(loannumber.length -1)){
						responseJSON +="\"res"+i+"\""+ ":" + response.toString()+"}";
					}
					else{
						responseJSON +="\"res"+i+"\""+ ":" + response.toString()+",";
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					// one failed call makes the whole reply unusable, so the stored rows are kept
					responseJSON = new String();
					break;
				}
		    }catch(Exception e){
		    	// Errors while building the request are only logged, and the loop moves on to the
		    	// next loan.
		    	e.printStackTrace();
		    }
		}
	}
	
			
	
	
	/**
	 * Replaces all stored repayments with the parsed ones. The old rows are deleted once the reply
	 * parses as a JSON object, so a reply that does not parse keeps them; if a later step throws,
	 * only the rows inserted before the error remain.
	 */
	public void SendOutPut(String resp){
	try {
		// A new helper is opened and stored in the field, so the showResults call that follows
		// reads through this instance.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		
		  	
	    JSONObject jobj = new JSONObject(resp);
	    dbHelper.delete_Loan_Repayment();
	    
	    // Keys are read as res0 up to res(n-1), where n is the key count. This matches what
	    // invokeJSONWS builds; a missing key makes getJSONArray throw.
	    for(int i = 0;i<jobj.length();i++){
	    	
	    	JSONArray jarr = jobj.getJSONArray("res"+i);
	    	
	    	int len = jarr.length();
	    	
	    	// An empty array, for a loan with no payments, adds no rows.
	    	if(len != 0){
		    	for (int x = 0; x< len; x++){
			    	
			    	// Every element must carry all twelve keys; a missing one makes getString
			    	// throw JSONException.
			    	dbHelper.insert_Loan_Repayment(jarr.getJSONObject(x).getString("PaymentMode"), jarr.getJSONObject(x).getString("LoanNumber"), 
			    								   jarr.getJSONObject(x).getString("Principal"), jarr.getJSONObject(x).getString("Interest"), 
			    								   jarr.getJSONObject(x).getString("Installment"), jarr.getJSONObject(x).getString("Penalty"), 
			    								   jarr.getJSONObject(x).getString("Charges"), jarr.getJSONObject(x).getString("TotalAmount"), 
			    								   jarr.getJSONObject(x).getString("PaidAmount"), jarr.getJSONObject(x).getString("Balance"), 
			    								   jarr.getJSONObject(x).getString("DatePaid"), jarr.getJSONObject(x).getString("Valid"));
				   }
		    
	    	    }
	    }
	} catch (JSONException e) {
		Log.e(e.getStackTrace()+"", e.getMessage());
		Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
		return;
	}
		
		// Shown only when parsing succeeded.
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Rebuilds the list from every stored repayment and returns the cursor so onCreate can check
	 * whether anything is stored. Rows are first copied into flat arrays indexed by row, then
	 * grouped by loan number. With no stored rows, the arrays, nlist and the adapter are left as
	 * they were.
	 */
	private Cursor showResults(){
		
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		
		Cursor cursor = dbHelper.get_Loan_Repayment();
			if(cursor.getCount() >0){
				
				// Row r's details sit at value[9r] to value[9r + 8]; for example, row 2 uses
				// value[18] to value[26].
				value  = new String[(cursor.getCount() * 9)];
				group = new String[cursor.getCount()];
				sub_group = new String[cursor.getCount()];
				amt = new String[cursor.getCount()];
				
				// This do/while also reads the current row before advancing. i steps by nine while
				// j, k and l step by one, so all the arrays stay aligned on the row index.
				do{
					group[j] 			= cursor.getString(cursor.getColumnIndex("LoanNumber"));
			    	sub_group[k] 			= cursor.getString(cursor.getColumnIndex("DatePaid"));
			    	amt[l] 			= cursor.getString(cursor.getColumnIndex("PaidAmount"));
			    	

			    	value[i] 			= cursor.getString(cursor.getColumnIndex("PaymentMode"));
			    	value[i +1]     	= cursor.getString(cursor.getColumnIndex("Principal"));
			    	value[i +2] 		= cursor.getString(cursor.getColumnIndex("Interest"));
			    	value[i +3] 	    = cursor.getString(cursor.getColumnIndex("Installment"));
			    	value[i +4]    	    = cursor.getString(cursor.getColumnIndex("Penalty"));
			    	value[i +5]    	    = cursor.getString(cursor.getColumnIndex("Charges"));
			    	value[i +6]    		= cursor.getString(cursor.getColumnIndex("TotalAmount"));
			    	value[i +7]        	= cursor.getString(cursor.getColumnIndex("Balance"));
			    	value[i +8]        	= cursor.getString(cursor.getColumnIndex("Valid"));
			    	
			    	i = i + 9;
			    	j++;
			    	k++;
			    	l++;
			    	
			        
				 } while(cursor.moveToNext());
				
			    	// Distinct loan numbers become the top-level groups, in cursor order.
			    	List<String> lst = Arrays.asList(group); 
			    	// LinkedHashSet drops repeats but keeps first-seen order; for example, rows A,
			    	// B, A give groups A, B.
			    	Set<String> set = new LinkedHashSet<String>(lst);
			    	String[] str_group = new String[set.size()];
			    	set.toArray(str_group);
			    	
			    	// count rises once per outer pass, so it always equals m and str_group[count]
			    	// is the current loan.
			    	int count = 0;
			    	nlist = new ArrayList<NLevelItem>();
			    	
			    	LayoutInflater inflater = LayoutInflater.from(this);
			    	
			    	Cursor cur;

			    	int n = 0;
			    	int o = 0;
			    	int p = 0;
			    	int sub_group_len;

			    	for (int m = 0; m < str_group.length; m++) {
			    	    //-----------------------------------GRANDPARENT--------------------------------
			    	    NLevelItem grandParent = new NLevelItem(new SomeObject(str_group[m]), null, new NLevelView() {
			    	        // Each call inflates a fresh view; img_group is overwritten with the
			    	        // image view of the most recently inflated one.
			    	        public View getView(NLevelItem item) {
			    	            View view = inflater.inflate(R.layout.group_name, null);
			    	            TextView tv = (TextView) view.findViewById(R.id.n_groupname);
			    	            
			    	            img_group = (ImageView) view.findViewById(R.id.img_group);
			    	            
			    	            String name = ((SomeObject) item.getWrappedObject()).getName();
			    	            
			    	            tv.setText(name);
			    	            return view;
			    	        }
			    	    });
			    	    nlist.add(grandParent);
			    	    
			    	    //--------------------------------SUB GROUP----------------------------------------
			    	    
			    	    cur = dbHelper.count_get_Loan_Repayment(str_group[count]);
			    	    count++;
			    	    // The count query gives how many payments this loan has. It must not
			    	    // exceed this loan's rows in group, or the skip loop below runs past the
			    	    // end of the array.
			    	    sub_group_len = cur.getCount();
			    	    
			    	    // o, n and p restart for each loan and skip rows of other loans, so each payment's
			    	    // date, amount and nine details come from the same cursor row of this loan.
			    	    o = n = p = 0;
			    	    for (int x = 0; x <sub_group_len; x++) {
			    	    // Example with rows A, B, A. For loan A the first payment uses row 0. For
			    	    // the second payment o is 1 and row 1 is B, so o becomes 2 and p becomes
			    	    // 18, and the parent and children come from row 2.
			    	    while (!group[o].equals(str_group[m])) { o++; n++; p += name.length; }
			    	    
			    	    //--------------------------------PARENT----------------------------------------
			    	    
			    	    NLevelItem parent = new NLevelItem(new SomeObjectForSubGroup (sub_group[o],amt[n]), grandParent, new NLevelView() {
			    	        public View getView(NLevelItem item) {
			    	            View view = inflater.inflate(R.layout.sub_group_name, null);
			    	            TextView tv = (TextView) view.findViewById(R.id.n_sub_groupname);
			    	            TextView tv1 = (TextView) view.findViewById(R.id.n_sub_group_value);
			    	            
			    	            img_sub_group = (ImageView) view.findViewById(R.id.img_sub_group);
			    	            
			    	            String name = ((SomeObjectForSubGroup) item.getWrappedObject()).getName();
			    	            String val = ((SomeObjectForSubGroup) item.getWrappedObject()).getValue();
			    	            
			    	            tv.setText(name);
			    	            tv1.setText(val);
			    	            return view;
			    	        }
			    	    });
			    	    	o++;
			    	    	n++;
			    	    	nlist.add(parent);
			    	    	
			    	    	//---------------------------------CHILD-----------------------------------------
			    	    
			    	    for (int y = 0; y < name.length; y++) {
			    	        NLevelItem child = new NLevelItem(new SomeObjectForChild(name[y],value[p]), parent, new NLevelView() {
			    	            public View getView(NLevelItem item) {
			    	                View view = inflater.inflate(R.layout.row_item, null);
			    	                TextView tv = (TextView) view.findViewById(R.id.n_row_item);
			    	                TextView tv1 = (TextView) view.findViewById(R.id.n_row_item_value);
			    	                
			    	                String name = ((SomeObjectForChild) item.getWrappedObject()).getName();
			    	                String value = ((SomeObjectForChild) item.getWrappedObject()).getValue();
			    	                
			    	                tv.setText(name);
			    	                tv1.setText(value);
			    	                return view;
			    	            }
			    	        });
			    	        p++;
			    	        nlist.add(child);
			    	        
			    	    }
			    	  }
			    	
			    	}
			    	    
			    	    // A new adapter is set over the freshly built nlist on every rebuild.
			    	    NLevelAdapter adapter = new NLevelAdapter(nlist);
			    	    list.setAdapter(adapter);
			    	    
			    	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    	        @Override
			    	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    	            // The cast relies on ListView wrapping the adapter in a
			    	            // HeaderViewListAdapter, which it does when header views exist.
			    	            // Subtracting the header count turns the click position into the
			    	            // wrapped adapter's position.
			    	            HeaderViewListAdapter ha = (HeaderViewListAdapter) list.getAdapter();
			    	            NLevelAdapter n = (NLevelAdapter) ha.getWrappedAdapter();
			    	            n.toggle(position - list.getHeaderViewsCount());
			    	            n.getFilter().filter();
			    	            
			    	        }
			    	    });
			    	    
		}	
	    	    // The cursor is returned even when empty. Only onCreate looks at it; the fetch
	    	    // tasks ignore it.
	    	    return cursor;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   
	   MenuInflater inflater = getMenuInflater();
	   inflater.inflate(R.menu.main, menu);
	   return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every item, including ones not handled below, is reported as handled because the method
		// returns true.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up returns to the parent activity declared for this screen.
				NavUtils.navigateUpFromSameTask(this);
			break;
			
			case R.id.acc_info:
				in = new Intent(LoanRepayment.this, MemberInfo1.class);
				startActivity(in);
				// The account, password and logout screens replace this one, because finish
				// removes it from the back stack.
				finish();
			break;
			
			case R.id.change_pass:
				in = new Intent(LoanRepayment.this, ChangePassword.class);
				startActivity(in);
				finish();
			break;
			
			case R.id.logout:
				in = new Intent(LoanRepayment.this, Logout.class);
				startActivity(in);
				finish();
			break;
		}
		
		return true;
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... params) {
			try{
				// Runs the SOAP calls off the UI thread. The sleep adds a one-second pause before
				// onPostExecute, and an interrupt only cuts that pause short.
				invokeJSONWS("loanRepayment");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Do nothing
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Stores the joined reply and rebuilds the list from the database before the pull
			// header is closed.
			SendOutPut(responseJSON);
			showResults();
			// Call onRefreshComplete when the list has been refreshed.
			((PullToRefreshListView) list).onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

	    private ProgressDialog progressDialog ;

	     @Override
	     protected void onPreExecute() {
	          super.onPreExecute();
	          try{
	        	  progressDialog = new ProgressDialog(getApplicationContext());
	              /** Progress Dialog Title **/
	            
	              String chars = "Please Wait !";
	                  
	                  SpannableString str = new SpannableString(chars);
	                  str.setSpan( new ForegroundColorSpan(Color.parseColor("#55ACEE")),0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	              
	              progressDialog.setTitle(str);
	              
	                  // Shown on the activity with the blue title and a fixed message before the
	                  // background work starts.
	                  progressDialog = ProgressDialog. show(LoanRepayment.this, str, "Fetching Repayment List .....");

	                  int divierId ;
	                  View divider ;
	                  
	                  
	                  // Looks up the platform's title divider by name. If the theme has none,
	                  // divider is null, the call below throws, and the catch leaves the dialog
	                  // showing with its default divider.
	                  divierId  =  progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android" );

	                  divider = progressDialog.findViewById(divierId);
	                  
	                  divider.setBackgroundColor(Color.parseColor("#55ACEE"));
	          }catch(Exception e){
	        	  e.printStackTrace();
	          }
	     }

	     @Override
	     protected Boolean doInBackground(final String... args) {
	            
	          try{
	        	  // Exceptions are caught here so the task still reaches onPostExecute; the result
	        	  // is always null and is not used.
	        	  invokeJSONWS("loanRepayment");
	          }catch(Exception e){
	          Log. e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
	          }
	          return null;
	     }

	     @Override
	     protected void onPostExecute(Boolean result) {
	          super.onPostExecute(result);
	          try {
	        	  // Any exception from storing or rebuilding is logged, and finally always
	        	  // dismisses the dialog so it cannot stay on screen.
	        	  SendOutPut(responseJSON);
	        	  showResults();
		          }catch(Exception e){
		        	  e.printStackTrace();
		          }
		          finally{
		        	  progressDialog.dismiss();
		          }
	      }
	}
}
