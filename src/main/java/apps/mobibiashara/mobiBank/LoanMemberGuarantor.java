/*
 * Shows the logged-in member's loan guarantors as a three-level list: loan number, then each
 * guarantor with the amount guaranteed, then six labelled figures per guarantor. onCreate reads
 * the member's loan numbers from the local SQLite store and draws whatever guarantor rows are
 * already stored. It fetches from the network only when none are stored, or when the refresh
 * button or pull-to-refresh is used. A fetch makes one SOAP call per loan number on a background
 * thread and joins the replies into the static responseJSON. On the UI thread, SendOutPut then
 * replaces the stored rows and showResults rebuilds the list from the table.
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

public class LoanMemberGuarantor extends ActionBarActivity {

	/*--List Related Fields--*/
	private static String responseJSON;
	/**
	 * Cast to PullToRefreshListView in onCreate and GetDataTask, so the layout must supply that
	 * list type.
	 */
	ListView list;
	List<NLevelItem> nlist;
	/*-- Image References --*/
	ImageView img_group, img_sub_group;
	
	/**
	 * group, sub_group and amt hold one entry per stored guarantor row, in cursor order. value
	 * holds six entries per row, so row k uses value[6k] to value[6k+5].
	 */
	String[] group, sub_group, value, amt;
	SaccoDatabase dbHelper;
	/*--Intent Reference--*/
	Intent in;
	Boolean flag_nc = false;
	/*--Array Related Fields*/
	String[] name = {"PERCENTAGE","SHARE","SAVING","DEPOSITE","ASSETS","ACTIVE" };
	/**
	 * Filled once in onCreate; invokeJSONWS sends one request per loannumber entry.
	 */
	String[] loannumber, memberno;
	
	/*--Reference For JSON--*/
	JSONObject jobj;
	JSONArray jsonArray;
	
	/*--Reference To SOAP Web Service--*/
	private final String NAMESPACE ="http://tempuri.org/";
	private final String SOAP_ACTION ="http://tempuri.org/";
	private final String url ="https://api.example/Service.asmx";
	
	/*--Reference for Internet Connection Detector Class & Handler Classes */
	InternetConnection.NetworkChangeReceiver nc;
	Handler mHandler;  
    Runnable mRunnable;
    RelativeLayout rl, rl1;
    
    Button btn_back, btn_refresh;
    Gson gson = new Gson();
    RelativeLayout layout_title;
    TextView txt_title;
    
    LinearLayout linear;
	/**
	 * Overridden Method from Action Bar Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_member_guarantor);
		
		layout_title = (RelativeLayout)findViewById(R.id.title_loan_member_gaurantor);
		txt_title = (TextView)findViewById(R.id.txt_title_loan_member_gaurantor);
		
		list = (ListView) findViewById(R.id.list_loan_member_gaurantor);
		
		nlist = new ArrayList<NLevelItem>();
	
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Member Guarantors </font>"));
		
		ActionBar actionBar = getSupportActionBar();
	  	final int flags = ActionBar.DISPLAY_HOME_AS_UP| ActionBar.DISPLAY_SHOW_HOME|
	    ActionBar.DISPLAY_SHOW_CUSTOM| ActionBar.DISPLAY_SHOW_TITLE;
	    actionBar.setDisplayOptions(flags);
	    
	    final View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
	    // This local button shadows the btn_refresh field, which stays null.
	    Button btn_refresh = (Button)view.findViewById(R.id.refresh);
	     
	    ((TextView)view.findViewById(R.id.txt_actionbar_title)).setText("Member Guarantor");
	 
	    actionBar.setCustomView(view);
	    
		/*--Get Member Number From SQLite Database--*/
		Cursor cur = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
		/*--Set Member No. Array Length *-*/
		memberno = new String[cur.getCount()];
		loannumber = new String[cur.getCount()];
		// The do/while reads the current row before advancing, so it needs at least one row; the
		// count check skips it when the member has no loans.
		if(cur.getCount()>0){
			int i=0,j=0;
			do{
				memberno[i] = cur.getString(cur.getColumnIndex("MemberNo"));
				loannumber[j] =  cur.getString(cur.getColumnIndex("LoanNumber"));
				i++;
				j++;
			}while(cur.moveToNext());
		}
			
		/*-- Refresh --*/
		
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mHandler and mRunnable are assigned later in onCreate, but a click can only
				// arrive after onCreate returns, so both are set by then.
				if(checkInternet()){
					new ProgressTask().execute();
				}else{
					layout_title.setVisibility(View.VISIBLE);
        			layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending runnable first makes repeated taps restart the
					// five-second hide timer rather than queue several hides.
					mHandler.removeCallbacks(mRunnable);
			        mHandler.postDelayed(mRunnable, 5000);
				}
				
			}
		});
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) list;
	    
	    mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

	        @Override
	        public void onRefresh() {
	        	if(checkInternet()){
		            // Do work to refresh the list here.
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

	    /*--Internet Status Indicator--*/
		 nc = new InternetConnection.NetworkChangeReceiver();
		 /*--Handler Reference--*/
		 mHandler = new Handler();
		 /*--Runnable Reference--*/
		 mRunnable = new Runnable() {
	            @Override
	            public void run() {
	            	layout_title.setVisibility(View.GONE);
	            }
	        };
	        // Draws the stored rows first and goes to the network only when the table is empty, so
	        // a reopened screen shows cached data without a request.
	        Cursor cursor = showResults();
			if(cursor.getCount()<1){
				   /*--Check Internet Connectivity--*/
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
	 * Method To Check Whether Internet Is Available Or Not
	 */
	public Boolean checkInternet(){
		// The result is also kept in flag_nc.
		flag_nc =  InternetConnection.NetworkChangeReceiver.isNetworkAvailable(LoanMemberGuarantor.this);
		if(flag_nc){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Method to invoke JSON Web Service
	 */
	
	public void invokeJSONWS(String method){
		// Cleared so a failed or empty fetch never reuses a previous reply.
		responseJSON = new String();
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
		// Each reply is spliced in raw under key "res" plus its index. For three loans the result
		// is {"res0":A,"res1":B,"res2":C}; for one loan it is {"res0":A}. With no loans the loop
		// never runs and the string stays empty.
		for(int i=0;i<loannumber.length;i++){
			try{
			SoapObject request = new SoapObject(NAMESPACE,method);
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo loanNumber = new PropertyInfo();
			PropertyInfo valid = new PropertyInfo();
			/*-- set Name--*/
			ip.setName("ip");
			user.setName("user");
			loanNumber.setName("loanNumber");
			valid.setName("valid");
			
			/*-- set value*/
			ip.setValue("");
			user.setValue(member);
			loanNumber.setValue(loannumber[i]);
			valid.setValue("1");
			
			/*--Set type*/
			ip.setType(String.class);
			user.setType(String.class);
			loanNumber.setType(String.class);
			valid.setType(String.class);
			/*--Add to request*/
			request.addProperty(ip);
			request.addProperty(user);
			request.addProperty(loanNumber);
			request.addProperty(valid);
			
			/*-- create SOAP Object --*/
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 serialize the request in the form ASP.NET ASMX services expect.
			envelope.dotNet =true;
			
			/*--Assign SOAP request to Envelope *-*/
			envelope.setOutputSoapObject(request);
			
			/*-- Reference to HTTP Transport --*/
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);	
		
			try{
			/*--Invoking web service--*/
				androidHttpTransport.call(SOAP_ACTION+method,envelope);
			/*--Getting the response from web service into a string variable*/
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				if(i==0){
					responseJSON =responseJSON+"{"+"\"res"+i+"\""+":"+response.toString()+(loannumber.length==1 ? "}" : ",");
				}else if(i==loannumber.length-1){
					responseJSON =responseJSON+"\"res"+i+"\""+":"+response.toString()+"}";
				}else{
					responseJSON = responseJSON+"\"res"+i+"\""+":"+response.toString()+",";
				}
				
			}catch(Exception e){
			e.printStackTrace();
			// one failed call makes the whole reply unusable, so the stored rows are kept
			responseJSON = new String();
			break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	}
	/**
	 * Method To Save Result In SQlite Database
	 */
	public void SendOutPut(String resp){
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		try {
		    JSONObject jobj = new JSONObject(resp);
		    JSONArray jarr;
		    jarr = new JSONArray();
		    // The delete runs only after the whole reply has parsed as an object, so an
		    // unparseable reply shows the error toast and leaves the table as it was.
		    dbHelper.delete_Loan_Member_Guarantor();
		    // Reads keys res0 to res(n-1), the same numbering invokeJSONWS writes.
		    for (int i = 0; i < jobj.length(); i++) {
			     jarr = jobj.getJSONArray("res"+i);
			     int len = jarr.length();
			// A loan with no guarantors yields an empty array and adds no rows.
			if(len != 0){
			     for(int x=0;x<len;x++){
					
				// Every guarantor object must carry all ten fields; a missing one throws
				// JSONException and ends in the "Please Try Again Later" toast.
				dbHelper.insert_Loan_Member_Guarantor(jarr.getJSONObject(x).getString("MemberNo"),jarr.getJSONObject(x).getString("Name"),jarr.getJSONObject(x).getString("LoanNumber"),jarr.getJSONObject(x).getString("AmountGuaranteed"),jarr.getJSONObject(x).getString("Percentage"),jarr.getJSONObject(x).getString("AmountFromShares"),jarr.getJSONObject(x).getString("AmountFromSavings"),jarr.getJSONObject(x).getString("AmountFromDeposits"),jarr.getJSONObject(x).getString("AmountFromAssets"),jarr.getJSONObject(x).getString("Active"));
			      	  }
		         }
		}
		}catch (JSONException e) {
	           Log.e(e.getStackTrace()+"",e.getMessage());
	           Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
	           return;
	      }
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Creating List View With Custom Adapter
	 */
	private Cursor showResults() {
		
		 //Cursor for List View
		Cursor cursor = dbHelper.get_Loan_Member_Guarantor();
		// When the table is empty, no adapter is set and the list keeps whatever it showed before.
		if(cursor.getCount()>0){
			/* Arrays To store Custom List Category Names */
			value = new String[6*cursor.getCount()];
			group =  new String[cursor.getCount()];
			sub_group = new String[cursor.getCount()];
			amt = new String[cursor.getCount()];
			// loop to insert string on array from database field
			int i=0, j=0, n=0, m=0;
			do{
			/*--Insert Values To The Categroy Array--*/
				/*--Set Loan Number And Make It As Parent --*/
				group[j] = cursor.getString(cursor.getColumnIndex("LoanNumber"));
				/*--Set Name And Make It As Subgroup --*/
				sub_group[n] = cursor.getString(cursor.getColumnIndex("Name"));
				/*--Set Amount Guarantee And Make It As Subgroup Amount *--*/
				amt[m] = cursor.getString(cursor.getColumnIndex("AmountGuaranteed"));
			/*--Insert Values To The Categroy Array--*/
				value[i] = cursor.getString(cursor.getColumnIndex("Percentage"));
				value[i+1] = cursor.getString(cursor.getColumnIndex("AmountFromShares"));
				value[i+2] = cursor.getString(cursor.getColumnIndex("AmountFromSavings"));
				value[i+3] = cursor.getString(cursor.getColumnIndex("AmountFromDeposits"));
				value[i+4] = cursor.getString(cursor.getColumnIndex("AmountFromAssets"));
				value[i+5] = cursor.getString(cursor.getColumnIndex("Active"));
				j++;
				n++;
				m++;
				i=i+6;
			}while(cursor.moveToNext());

			// Collect only the unique loan numbers
			List<String> lst = Arrays.asList(group);
			// LinkedHashSet drops repeated loan numbers but keeps first-seen order; group [L1, L2,
			// L1] gives str_group [L1, L2].
			Set<String> set = new LinkedHashSet<String>(lst);
			String[] str_group = new String[set.size()];
			set.toArray(str_group);
				
			int count = 0;
			nlist = new ArrayList<NLevelItem>();
			final LayoutInflater inflater = LayoutInflater.from(this);
			/*-- Set Value For Child Position --*/
			int val = 0;
			/*-- Set Value For SubGroup Position --*/
			int sub_group_val = 0;
			/*--Set Value For SubGroup Name Position --*/
			int sub_group_name = 0;
						
				for (int l=0;l<str_group.length;l++) {
					/*-- Create Custom View And Set Group Name As Parent --*/
					final NLevelItem grandParent  = new NLevelItem(new SomeObject(str_group[l]), null,
				    new NLevelView() {        
				            @Override
				            public View getView(NLevelItem item) {
				            	View view = inflater.inflate(R.layout.group_name, null);
				                TextView tv = (TextView)view.findViewById(R.id.n_groupname);
				                img_group = (ImageView)view.findViewById(R.id.img_group); 
				                String name = ((SomeObject)item.getWrappedObject()).getName();
				                tv.setText(name);
				                return view;
				            }
					});
		//========================================end of Group=====================================================
				   nlist.add(grandParent);//add to list
				   // count rises in step with l, so this is the row count for the current loan
				   // number.
				   Cursor cur = dbHelper.count_get_Loan_Member_Guarantor(str_group[count]);
				   count++;
				   final int sub_group_len = cur.getCount();//number of guarantors for this loan
				   // Each loan rescans the row arrays from the start, with the name, amount and
				   // value indexes moving together.
				   sub_group_name = sub_group_val = val = 0;
					for (int x=0;x<sub_group_len;x++) {
						// Skips rows that belong to other loans, moving val six places per skipped
						// row. For group [L1, L2, L1], the second L1 guarantor skips row 1 and
						// lands on row 2 with val 12. The per-loan count must equal that loan's
						// row count, or the scan runs past the arrays.
						while (!group[sub_group_name].equals(str_group[l])) { sub_group_name++; sub_group_val++; val += name.length; }
						/*-- Create Custom View With Guarantor Name And Amount Guaranteed As Subgroup--*/
						final NLevelItem parent = new NLevelItem(new SomeObjectForSubGroup(sub_group[sub_group_name],amt[sub_group_val]), grandParent,
						new NLevelView() {
							@Override
							public View getView(NLevelItem item) {
							View view = inflater.inflate(R.layout.sub_group_name, null);
							TextView tv = (TextView)view.findViewById(R.id.n_sub_groupname);
							TextView tv1 = (TextView)view.findViewById(R.id.n_sub_group_value);
							img_sub_group = (ImageView)view.findViewById(R.id.img_sub_group);
							String name = ((SomeObjectForSubGroup)item.getWrappedObject()).getName();
							String val = ((SomeObjectForSubGroup)item.getWrappedObject()).getValue();
							tv.setText(name);
							tv1.setText(val);
							
							return view;
						}
						});
			//========================================end of Subgroup=======================================================================
						sub_group_name++;
						sub_group_val++;
						nlist.add(parent);
						/*-- Looping To Insert Values Into Child Part--*/
						for (int y=0;y<name.length;y++) {
							/*-- Create Custom View With Label And Value As Child--*/
							NLevelItem child = new NLevelItem(new SomeObjectForChild(name[y], value[val]), parent,
							new NLevelView() {
								@Override
								public View getView(NLevelItem item) {
								View view = inflater.inflate(R.layout.row_item, null);
								TextView tv = (TextView)view.findViewById(R.id.n_row_item);
								TextView tv1 = (TextView)view.findViewById(R.id.n_row_item_value);
								String name = ((SomeObjectForChild)item.getWrappedObject()).getName();
								String value = ((SomeObjectForChild)item.getWrappedObject()).getValue();
								tv.setText(name);
								tv1.setText(value);
								return view;
							}
							});
						// After the sixth child, val points at the next row's first value, e.g. 6
						// after row 0.
						val++;
				//===================================End Of Child View==================================================================
						nlist.add(child);
					}
				}					
			}
				NLevelAdapter adapter = new NLevelAdapter(nlist); // Creating Custom List View Adapter
				list.setAdapter(adapter); //Setting List View Adapter
			
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
						//HeaderViewListAdapter Adapter
						HeaderViewListAdapter ha = (HeaderViewListAdapter)list.getAdapter();
						//Header view list
						NLevelAdapter n = (NLevelAdapter)ha.getWrappedAdapter();
						// Subtracting the header count turns the list position into an index in
						// nlist; with one header, position 1 is item 0.
						n.toggle(position - list.getHeaderViewsCount());
						n.getFilter().filter();
					}
					});
			}
		
		return cursor;
	}

	 /*--Method to remove array value from selected list--*/
	public static String[] removeElement(String[] original, int element)
    {
       // Returns a copy one shorter with the given index removed; ["a","b","c"] with 1 gives
       // ["a","c"]. An index outside the array makes arraycopy throw, and an empty array makes the
       // new array size negative.
       String[] n = new String[original.length - 1];

       System.arraycopy(original, 0, n, 0, element);
       System.arraycopy(original, element + 1, n, element, original.length - element - 1);

       return n;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Action Bar Actions & Intents
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// NavUtils goes to the parent activity declared for this activity in the manifest.
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.acc_info:
			in = new Intent(LoanMemberGuarantor.this, MemberInfo1.class);
			startActivity(in);
			// Finishing after each start keeps this screen off the back stack.
			finish();
			break;
		case R.id.change_pass:
			in = new Intent(LoanMemberGuarantor.this, ChangePassword.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(LoanMemberGuarantor.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}
	
	/**
	 *  Class Extending AsyncTask To Handle Pull To Refresh
	 */
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	     
		@Override
		protected String[] doInBackground(Void... params) {
	    	invokeJSONWS("loanMemberGuarantors");
	    	try {
	    		// Holds the refresh spinner for at least one second after the calls finish; an
	    		// interrupt only shortens the pause.
	    		Thread.sleep(1000);
	    	} catch (InterruptedException e) {
	    	}
	    	return null;
	    }
		@Override
	    protected void onPostExecute(String[] result) {
			// AsyncTask runs onPostExecute only after doInBackground has returned, so the static
			// responseJSON is complete when it is read here.
			SendOutPut(responseJSON);
			showResults();
			// Call onRefreshComplete when the list has been refreshed.
	        ((PullToRefreshListView) list).onRefreshComplete();
	        super.onPostExecute(result);
	    }
	}
	
	/**
	 * Progess Dialog Class
	 */
private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(getApplicationContext());
				
				/*--Setting Title For ProgressDialog--*/
				String chars = "Please Wait !";
				SpannableString str = new SpannableString(chars);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0,
						chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressDialog.setTitle(str);

				// show() creates and displays the dialog that is actually shown, bound to the
				// activity; the dialog built above is replaced here.
				progressDialog = ProgressDialog.show(LoanMemberGuarantor.this, str,
						"Fetching Member Guarantor Information .....");
				
				// Looks up the platform's title divider by name to recolour it. If it is not
				// found, the resulting exception is caught below and the dialog already shown
				// stays up.
				int divierId = progressDialog.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {
				invokeJSONWS("loanMemberGuarantors");
			} catch (Exception e) {
				Log.e("Error In Doin BackGround",
						"Error In Do In BAck Ground .......");
			}
			// The result is ignored: onPostExecute always stores and redraws from responseJSON.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			try {
				Log.i("OnPOstExecute", "onPostExecute");
				SendOutPut(responseJSON);
				
				showResults();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Dismissed in finally, so the dialog closes even when storing or rebuilding
				// throws.
				progressDialog.dismiss();
			}
		}
	}
}
