/*
 * Shows the signed-in member's loans as an expandable three-level list: loan, then each non-member
 * guarantor, then five detail rows. onCreate reads the member's loan numbers from the local
 * SaccoDatabase. A background task calls invokeJSONWS, which makes one SOAP call per loan and
 * merges the replies into the static responseJSON. On the UI thread, SendOutPut replaces the
 * stored guarantor rows with the parsed reply, and showResults rebuilds the list from the stored
 * rows. A fetch runs at startup only when nothing is stored, and otherwise on the refresh button
 * or a pull; when offline, a red banner appears instead and mHandler hides it after five seconds.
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

public class LoanNonMemberGuarantor extends ActionBarActivity{
	SaccoDatabase dbHelper;
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Prefixed to the method name to form each call's SOAP action.
	 */
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url ="https://soap-service.example/Api/Service.asmx";
	/**
	 * Static, so the reply built on a worker thread in invokeJSONWS is what SendOutPut later reads
	 * in onPostExecute; every task run shares and overwrites it.
	 */
	private static String responseJSON;
	Gson gson = new Gson();
	 /**
	  * Holds the result of the most recent checkInternet call.
	  */
	 Boolean flag_nc = false;
	RelativeLayout layout_title;
	TextView txt_title;
	ListView list ;
	Handler mHandler;
	Intent in;
	InternetConnection.NetworkChangeReceiver nc;
	JSONObject jobj;
	/**
	 * One entry per stored loan of the member, filled in onCreate; invokeJSONWS makes one service
	 * call per entry, and memberno runs parallel to it.
	 */
	String loannumber[];
	String memberno[];

	 Button btn_refresh,btn_back;
	
	 List<NLevelItem> nlist;
	 Runnable mRunnable;
		JSONArray jsonArray;
	ImageView img_group;
	ImageView img_sub_group;
	LinearLayout linear;
	RelativeLayout rl;
	/**
	 * Labels for the five detail rows under each guarantor; their order must match the five slots
	 * showResults writes per row into value.
	 */
	String name[]={"IDNO","PERCENTAGE","CASH","ASSETS","ACTIVE"};
	 /**
	  * Five entries per stored guarantor row, so row k occupies indexes 5k to 5k+4.
	  */
	 String value[];
	/**
	 * Parallel per stored row: amount guaranteed, loan number and guarantor name.
	 */
	String amt[],group[],sub_group[];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dbHelper = new SaccoDatabase(LoanNonMemberGuarantor.this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_non_member_guarantor);
		
		layout_title = (RelativeLayout)findViewById(R.id.title_loan_non_member_gaurantor);
		txt_title = (TextView)findViewById(R.id.txt_title_loan_non_member_gaurantor);
		list = (ListView)findViewById(R.id.list_loan_non_member_gaurantor);
		
		nlist = new ArrayList<NLevelItem>();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Non Member Guarantors </font>"));
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
	      View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		  // This local button from the custom action bar view is the one wired to refresh below.
		  Button btn_refresh = (Button)view.findViewById(R.id.refresh);
		  TextView txt = (TextView)view.findViewById(R.id.txt_actionbar_title);
		  txt.setText("NonMember Guarantor");
	     actionBar.setCustomView(view);
		 // Loans are looked up by the username saved in the "pref" preferences, or by an empty
		 // string if none is saved.
		 Cursor cur = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
		 // Both arrays are sized to the row count, so with no loans they are empty and
		 // invokeJSONWS makes no calls.
		 memberno = new String[cur.getCount()];
		 loannumber= new String[cur.getCount()];
		
			 int i=0,j=0;
	     if (cur.getCount() > 0){
	    	
	    	  do {
	    		  memberno[i] = cur.getString(cur.getColumnIndex("MemberNo"));
	  			  loannumber[j] = cur.getString(cur.getColumnIndex("LoanNumber"));
	  			  i++; j++;
	    	  }
	    	  while(cur.moveToNext());
	
	     }	
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				if(checkInternet())
				{
				new ProgressTask().execute();
				
				}
				else
				{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending hide before posting it again restarts the five-second
					// timer, so repeated taps don't hide the banner early.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable,5000);
				}
				
				
			}
		});
		
		((PullToRefreshListView)list).setOnRefreshListener
		(new PullToRefreshListView.OnRefreshListener() {
		    
	        @Override
	        public void onRefresh() {
	        	if(checkInternet())
	        	{
	                // The pull path uses GetDataTask, which has no progress dialog and resets the
	                // pull header when done.
	                new GetDataTask().execute();
	        	}
	            else
	            {
	                	layout_title.setVisibility(View.VISIBLE);
	    			    layout_title.setBackgroundColor(Color.RED);
	    			    txt_title.setText("Internet connection not available");
	    			    mHandler.removeCallbacks(mRunnable);
	    			    mHandler.postDelayed(mRunnable,5000);
	            }
	        }
	    });
		nc = new InternetConnection.NetworkChangeReceiver();		
		// Created after the listeners are set, which is still before any of them can fire and
		// before the offline branch below uses them.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);	
			}
		};
		
		// Cached rows are shown at once; the service is called at startup only if the cache has no
		// rows.
		Cursor cursor = showResults();
		if(cursor.getCount()<1)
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
				mHandler.postDelayed(mRunnable,5000);
				layout_title.setVisibility(View.VISIBLE);
			}
		}
	}
	public Boolean checkInternet()
	{
		// Records availability in flag_nc as well as returning it.
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(LoanNonMemberGuarantor.this);
		if(flag_nc){
		   return true;
		}else{

		   return false;
		  }
		  
	}
	/**
	 * Runs on a worker thread; sends one request per loan number with the saved username and
	 * appends each reply to responseJSON.
	 */
	public void invokeJSONWS(String methodName) {
		 // Reset at the start of each run; with no loan numbers it stays empty, so SendOutPut's
		 // parse fails and the stored rows are kept.
		 responseJSON = new String();
		 String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
for (int i = 0; i < loannumber.length; i++) 
{
		
		try {
		// create request
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		PropertyInfo ip = new PropertyInfo();
		PropertyInfo user = new PropertyInfo();
		PropertyInfo loanNumber = new PropertyInfo();
		PropertyInfo valid = new PropertyInfo();

		ip.setName("ip");
		user.setName("user");
		loanNumber.setName("loanNumber");
		valid.setName("valid");

		// Every request sends ip as an empty value and valid as "1".
		ip.setValue("");
		user.setValue(member);
		loanNumber.setValue(loannumber[i]);
		valid.setValue("1");
		ip.setType(String.class);
		user.setType(String.class);
		loanNumber.setType(String.class);
		valid.setType(String.class);

		request.addProperty(ip);
		request.addProperty(user);
		request.addProperty(loanNumber);
		request.addProperty(valid);
		
		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER11);
		// Makes ksoap2 encode the request the way .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// call
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		try {
			// With two loans and replies A and B, the string becomes {"res0":A, and then
			// {"res0":A,"res1":B}; with one loan, the first step closes it at once as {"res0":A}.
			androidHttpTransport.call(SOAP_ACTION + methodName, envelope);
			// Each reply's text must be a JSON array, because SendOutPut reads every key with
			// getJSONArray; a non-primitive reply throws here and is handled by the catch below.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			
			// Combine each loan's response into one JSON object keyed res0, res1, ...
			if(i==0)
			 responseJSON =  responseJSON+"{"+"\"res"+i+"\""+":"+response.toString()+(loannumber.length==1?"}":",");
			else if(i==loannumber.length-1)
				responseJSON =  responseJSON+"\"res"+i+"\""+":"+response.toString()+"}";
			else
				responseJSON =  responseJSON+"\"res"+i+"\""+":"+response.toString()+",";

			
		}

		catch (Exception e) {
		e.printStackTrace();
		// one failed call makes the whole reply unusable, so the stored rows are kept
		responseJSON = new String();
		// Stops calling for the remaining loans.
		break;
		}

		} catch (Exception e) {
		e.printStackTrace();
		}

	}	
	}

	/**
	 * Called on the UI thread after a fetch; it reopens the database, stores the parsed guarantors
	 * and reports success or failure by toast.
	 */
	public void SendOutPut(String resp) {
		dbHelper = new SaccoDatabase(
				LoanNonMemberGuarantor.this);
		dbHelper.open();

		try {

			// Parsing happens before the delete, so an empty or malformed reply throws here and
			// the stored rows survive.
			JSONObject jobj = new JSONObject(resp); 
			 JSONArray jarr = new JSONArray();
			 // Once the parse succeeds, all stored rows go first; if a later entry lacks a key,
			 // only the rows inserted before it remain.
			 dbHelper.delete_Loan_Non_Member_Guarantor();
			 int len;
			 // The keys run res0 to res(n-1) without gaps because invokeJSONWS numbers them by
			 // loan index, so the key count bounds the loop.
			 for (int i = 0; i < jobj.length(); i++) {
				 jarr = jobj.getJSONArray("res"+i);
				 len = jarr.length();	
				 // A loan with no guarantors adds nothing.
				 if(len==0)
						continue;

				 for (int x = 0; x < len; x++) {
			
			 // Arguments in order: IdNo, Name, LoanNumber, AmountGuaranteed, Percentage,
			 // AmountFromCash, AmountFromAssets, Active.
			 dbHelper.insert_Loan_NonMember_Guarantor(jarr.getJSONObject(x).getString("IdNo"),
			
					jarr.getJSONObject(x).getString("Name"),
					jarr
							.getJSONObject(x)
							.getString("LoanNumber"),
					jarr
							.getJSONObject(x)
							.getString("AmountGuaranteed"),
					jarr
							.getJSONObject(x)
							.getString("Percentage"),
					jarr
							.getJSONObject(x)
							.getString("AmountFromCash"),
					jarr
							.getJSONObject(x)
							.getString("AmountFromAssets"),
					jarr.getJSONObject(x)
							.getString("Active"));
           }
	
			 }

		} catch (JSONException e) {
			Log.e(""+e.getStackTrace(), e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			return;
		}
		
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!",
				Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Reads the stored rows into parallel arrays and, if there are any, builds and attaches the
	 * expandable list; it returns the cursor either way.
	 */
	private Cursor showResults() {

		Cursor cursor = dbHelper.get_Loan_Non_Member_Guarantor();
		if (cursor.getCount() > 0) {
			value= new String[cursor.getCount()*5];
			
			group= new String[cursor.getCount()];
			sub_group = new String[cursor.getCount()];
			amt= new String[cursor.getCount()];
			 int i=0,j=0,n=0,m=0;
			do {
				value[i] = cursor.getString(cursor.getColumnIndex("IdNo"));
				value[i+1] = cursor.getString(cursor.getColumnIndex("Percentage"));
				value[i+2] = cursor.getString(cursor.getColumnIndex("AmountFromCash"));
				value[i+3] = cursor.getString(cursor.getColumnIndex("AmountFromAssets"));
				value[i+4] = cursor.getString(cursor.getColumnIndex("Active"));		
				group[j] = cursor.getString(cursor.getColumnIndex("LoanNumber"));
				sub_group[n] = cursor.getString(cursor.getColumnIndex("Name"));		
				amt[m] = cursor.getString(cursor.getColumnIndex("AmountGuaranteed"));

				j++;n++;m++;i=i+5;
			
			} 

			while (cursor.moveToNext());
			
			// LinkedHashSet drops repeated loan numbers but keeps first-seen order, so L1, L2, L1
			// becomes L1, L2.
			List<String> lst = Arrays.asList(group);
			Set<String> set = new LinkedHashSet<String>(lst);
			String[] group_string = new String[set.size()];
			set.toArray(group_string);
			int count=0;
			nlist = new ArrayList<NLevelItem>();
			 final LayoutInflater inflater = LayoutInflater.from(LoanNonMemberGuarantor.this) ;
			
			 int val=0;
			 int sub_group_val=0;
			 int sub_group_name=0;
			for(int l =0;l<group_string.length;l++)
			{
				NLevelItem grandParent = new NLevelItem(new SomeObject(group_string[l]), null,
		                  new NLevelView() {		            	
		            	
		                    @Override
		                    public View getView(NLevelItem item) {
		                       	  View view = inflater.inflate(R.layout.group_name,null);
		           				   TextView tv = (TextView)view.findViewById(R.id.n_groupname);
		           				   // Overwritten by every inflated header view, so it refers to
		           				   // the last one drawn.
		           				   img_group = (ImageView)view.findViewById(R.id.img_group);
		           				   String name = ((SomeObject)item.getWrappedObject()).getName();	
		           				   
		           				   tv.setText(name);

		                        return view;
		                    }
		                });

		                // count always equals l here, so this fetches the stored guarantors of the
		                // current loan; that count must not exceed the rows in group holding this
		                // loan number, or the scan below runs past the end of the arrays.
		                Cursor cur = dbHelper.count_get_Loan_NonMember_Guarantor(group_string[count]);

		        		count++;	
		        		int sub_group_len = cur.getCount(); 		        		
		                nlist.add(grandParent);
		                // For each loan, the scan restarts from the first row.
		                sub_group_name = sub_group_val = val = 0;
                for(int x=0;x<sub_group_len;x++)
                {   
            	 // Example with rows L1 A, L2 B, L1 C: for L1, row 0 matches and uses value[0..4],
            	 // leaving sub_group_name at 1 and val at 5; the next pass skips row 1 (L2),
            	 // reaches row 2 with val at 10, and takes C's details from value[10..14]. val
            	 // stays five times sub_group_name throughout.
            	 while (!group[sub_group_name].equals(group_string[l])) { sub_group_name++; sub_group_val++; val += name.length; }
            	 // The guarantor row shows the name with the amount guaranteed.
            	 NLevelItem parent = new NLevelItem(new SomeObjectForSubGroup(sub_group[sub_group_name],amt[sub_group_val]), grandParent, new NLevelView() {
                	 @Override
                     public View getView(NLevelItem item) {
                        	  View view = inflater.inflate(R.layout.sub_group_name,null);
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
            	 // Steps past the matched row, so the next search for this loan starts after it.
            	 sub_group_name++;
            	 sub_group_val++;
            	 nlist.add(parent);
		
			 // Pairs each label with value[val]; this moves val on by five.
			 for(int y=0;y<name.length;y++,val++)
		      {
		    	  NLevelItem child = new NLevelItem(new SomeObjectForChild(name[y],value[val]), parent, new NLevelView() {
		    		                    @Override
		                    public View getView(NLevelItem item) {
		                    	
		                        	  View view = inflater.inflate(R.layout.row_item,null);
		            				   TextView tv = (TextView)view.findViewById(R.id.n_row_item);
		            				   TextView tv1 = (TextView)view.findViewById(R.id.n_row_item_value);
		            				   
		            				   String name = ((SomeObjectForChild)item.getWrappedObject()).getName();	            		
		            				   String value = ((SomeObjectForChild)item.getWrappedObject()).getValue();
		            				   tv.setText(name);
		            				   tv1.setText(value);
		                        return view;
		                    }
		                });
		            	nlist.add(child);
		            
				}
				}
			}

			// The adapter gets one flat list ordered loan, its guarantors, and each guarantor's
			// details.
			NLevelAdapter adapter = new NLevelAdapter(nlist);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
                        // The cast relies on the pull-to-refresh list wrapping the adapter for its
                        // header. The position is shifted by the header count before toggling, and
                        // filter() then updates which items are visible.
                        HeaderViewListAdapter ha = (HeaderViewListAdapter) list.getAdapter();
                        NLevelAdapter n =  (NLevelAdapter)ha.getWrappedAdapter();
                        n.toggle(position - list.getHeaderViewsCount());
                        n.getFilter().filter();
					
				}
			});
			// Returned so onCreate can decide from the row count whether to fetch.
			return cursor;
		}

		return cursor;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home navigates up; the other items open their screen and finish this one. The method
		// returns true for any item.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			NavUtils.navigateUpFromSameTask(this);

			break;
		case R.id.acc_info:
			in = new Intent(LoanNonMemberGuarantor.this,
					MemberInfo1.class);
			startActivity(in);
			finish();

			break;
		case R.id.change_pass:
			in = new Intent(LoanNonMemberGuarantor.this,
					ChangePassword.class);
			startActivity(in);
			finish();

			break;
		case R.id.logout:
			in = new Intent(LoanNonMemberGuarantor.this,
					Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;

	}
	private class  GetDataTask extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params) {
			invokeJSONWS("loanNonMemberGuarantors");
			try {
				// Waits one second after the calls before onPostExecute runs; an interruption is
				// ignored.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Stores the reply, rebuilds the list, then ends the pull-to-refresh state.
			SendOutPut(responseJSON);
			showResults();
			
			((PullToRefreshListView)list).onRefreshComplete();
			super.onPostExecute(result);
		}
		
		}
	/**
	 * Used by the refresh button and by the startup fetch; shows a modal progress dialog while the
	 * calls run.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> { 
		   
		
		private ProgressDialog progressDialog; 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
		    progressDialog = new ProgressDialog(getApplicationContext());
			String chars = "Please Wait !";
			SpannableString str = new SpannableString(chars);
			str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progressDialog.setTitle(str);
			// show() builds and displays the dialog that is later dismissed, using the coloured
			// title.
			progressDialog = ProgressDialog.show(LoanNonMemberGuarantor.this, str,
					    "Fetching NonMember Guarantor Information .....");	
			// Colours the dialog's title divider by looking up its platform id; if the divider
			// view is absent, the catch below absorbs the error and the dialog stays as shown.
			final int divierId = progressDialog.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");

						final View divider = progressDialog.findViewById(divierId);

			divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		} 
		
	    @Override
	    protected Boolean doInBackground(String... args0) { 
	        try { 
	        	invokeJSONWS("loanNonMemberGuarantors");
	        } catch (Exception e) { 

	        Log.e("Error In Doin BackGround" ,"Error In Do In BAck Ground .......");
	        } 
	        // Nothing reads this result.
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
	        } 
	        finally{
	        	// Dismissed in finally, so the dialog closes even if storing or rebuilding throws.
	        	progressDialog.dismiss();
	        }
	    } 

	} 

}
