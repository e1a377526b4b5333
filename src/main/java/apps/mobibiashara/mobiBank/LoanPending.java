/*
 * Shows the member's pending loans as a three-level collapsible list (loan number, product with
 * approved amount, four detail rows). The list is built from a local database table, and that
 * table is refreshed from a SOAP web service. In onCreate the member's loan numbers are read from
 * the database and the list is built from stored rows; if there are none and a network is
 * available, a fetch starts at once. The refresh button runs ProgressTask, which shows a dialog,
 * and pull-to-refresh runs GetDataTask. Both call invokeJSONWS in doInBackground, and their
 * onPostExecute passes the static responseJSON to SendOutPut, which writes the table, and then
 * calls showResults, which rebuilds the list.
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

public class LoanPending extends ActionBarActivity {
	Button btn_back;
	/**
	 * Written by invokeJSONWS on a background thread and read by SendOutPut in onPostExecute;
	 * being static, it is shared by every instance of this activity.
	 */
	private static String responseJSON;
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The SOAP action sent with each call is this prefix followed by the method name, so
	 * "loanPending" gives the namespace plus "loanPending".
	 */
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://cloud.example/Api/Service.asmx";
	/**
	 * Parallel arrays with one entry per row of the member's loans; loannumber sets how many SOAP
	 * requests invokeJSONWS sends.
	 */
	String memberno[],loannumber[];
	ListView list;
	/**
	 * Child labels, paired by position with the four values showResults stores per row in value;
	 * its length is also the stride by which the scan in showResults steps over skipped rows.
	 */
	String[] name = {"DISBURSED BY", "AWARDED AMT", "PENDING AMT","VALID"};
	String value[];
	/**
	 * One entry per stored row at the same index: loan number, product name and approved amount.
	 */
	String group[],sub_group[],amt[];
	/**
	 * Flat list of every group, parent and child item handed to NLevelAdapter; showResults
	 * replaces it on each call.
	 */
	List<NLevelItem> nlist;
	Gson gson = new Gson();
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc = false;
	Intent in;
	RelativeLayout layout_title,rl;
	LinearLayout linear;
	TextView txt_title;
	Button btn_refresh;
	/**
	 * Together with mRunnable, hides the red banner five seconds after it is shown; both are
	 * assigned later in onCreate, before any listener can fire.
	 */
	Handler mHandler;
	Runnable mRunnable;
	ImageView img_group;
	ImageView img_sub_group;
	/**
	 * Opened in onCreate; SendOutPut replaces it with a newly opened instance, and showResults
	 * then reads through that one.
	 */
	SaccoDatabase dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is opened before any query, because both get_Member_Loan_No and showResults
		// below read from it.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_pending);
		layout_title = (RelativeLayout) findViewById(R.id.title_loan_pening);
		txt_title = (TextView) findViewById(R.id.txt_title_loan_pening);
		list = (ListView) findViewById(R.id.list_loan_pending);
		nlist = new ArrayList<NLevelItem>();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar()
				.setTitle(
						Html.fromHtml("<font color='#FFFFFF'>"
								+ "Panding " + "</font>"));

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		
		// This local button, not the field of the same name, is the one that receives the click
		// listener below.
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView custom_title = (TextView) view.findViewById(R.id.txt_actionbar_title);		
		custom_title.setText("Loan Pending");
		actionBar.setCustomView(view);
		
		// The member key is the "username" entry in the "pref" preferences, or an empty string
		// when it is absent.
		Cursor cur = dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
		memberno = new String[cur.getCount()];
		loannumber = new String[cur.getCount()];
		// With no rows, both arrays stay at length zero, invokeJSONWS sends nothing and leaves
		// responseJSON empty, and SendOutPut then fails to parse it and shows the try-again toast.
		if(cur.getCount()>0){
			int i=0;
			int j=0;
			do {
				memberno[i]= cur.getString(cur.getColumnIndex("MemberNo"));
				loannumber[j] = cur.getString(cur.getColumnIndex("LoanNumber"));
				i++;
				j++;
			} while (cur.moveToNext());
		}
		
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
					// Cancelling the pending hide before posting a new one makes repeated taps
					// restart the five-second timer instead of queueing several hides.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable , 5000);
				}
			}
		});

		((PullToRefreshListView) list)
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if(checkInternet()){
							// Pull-to-refresh uses GetDataTask, which shows no dialog, because the
							// list header already shows progress.
							new GetDataTask().execute();
						}
						else{
							layout_title.setVisibility(View.VISIBLE);
							layout_title.setBackgroundColor(Color.RED);
							txt_title.setText("Internet connection not available");
							mHandler.removeCallbacks(mRunnable);
							mHandler.postDelayed(mRunnable , 5000);
						}
					}
				});
		nc = new InternetConnection.NetworkChangeReceiver();
		mHandler = new Handler();
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);
			}
		};
		// The cursor count tells whether any stored rows exist; a fetch starts only when the table
		// is empty, otherwise the stored list is shown as it is.
		Cursor cursor = showResults();
		if(cursor.getCount()<1){
			if(checkInternet()){
				new ProgressTask().execute();
			}
			else{
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable , 5000);
				layout_title.setVisibility(View.VISIBLE);
			}
		}
		}

	public Boolean checkInternet() {
		// The result is also kept in flag_nc, then returned.
		flag_nc = InternetConnection.NetworkChangeReceiver
				.isNetworkAvailable(this);
		if (flag_nc) {
			return true;
		} else {				
			return false;
		}
	}

	/**
	 * Sends one SOAP request per loan number and joins the raw replies into the static
	 * responseJSON, which SendOutPut later reads. With three loan numbers the result is
	 * {"res0":A,"res1":B,"res2":C}. If any call fails, responseJSON is left empty.
	 */
	public void invokeJSONWS(String methodName) {
		// Reset first so that a reply from an earlier refresh is never handed to SendOutPut again.
		responseJSON = new String();				
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
		for (int i = 0; i < loannumber.length; i++) {
			try {
				SoapObject request = new SoapObject(NAMESPACE, methodName);
				PropertyInfo ip = new PropertyInfo();
				PropertyInfo user = new PropertyInfo();
				PropertyInfo loanNumber = new PropertyInfo();
				PropertyInfo disbursed = new PropertyInfo();
				PropertyInfo fullpaid = new PropertyInfo();
				ip.setName("ip");
				user.setName("user");
				loanNumber.setName("loanNumber");
				disbursed.setName("disbursed");
				fullpaid.setName("fullpaid");
				// Only loanNumber changes between requests; ip is always empty, disbursed is
				// always "1" and fullpaid is always "0", all sent as strings.
				ip.setValue("");
				user.setValue(member);
				loanNumber.setValue(loannumber[i]);
				disbursed.setValue("1");
				fullpaid.setValue("0");
				ip.setType(String.class);
				user.setType(String.class);
				loanNumber.setType(String.class);
				disbursed.setType(String.class);
				fullpaid.setType(String.class);
				//add to soap object
				request.addProperty(ip);	
				request.addProperty(user);
				request.addProperty(loanNumber);
				request.addProperty(disbursed);
				request.addProperty(fullpaid);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// Formats the envelope the way ASP.NET .asmx services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
				
				try {
					// A blocking network call, so this method must run off the UI thread, as it
					// does from both AsyncTasks.
					androidHttpTransport.call(SOAP_ACTION + methodName,
							envelope);
					// The reply text is inserted unchanged as a JSON value, so each reply must
					// itself be a JSON array for SendOutPut to read it.
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					// responses are joined into one JSON object keyed res0, res1, ...
					if(i==0 && i==loannumber.length-1){
						responseJSON = responseJSON + "{" + "\"res" + i + "\""+ ":"+ response.toString()+"}";
					}
					else if(i==0){
						responseJSON = responseJSON + "{" + "\"res" + i + "\""+ ":"+ response.toString()+",";						
					}
					else if(i==loannumber.length-1){
						responseJSON = responseJSON + "\"res" + i + "\""+ ":"+ response.toString()+"}";						
					}
					else{
						responseJSON = responseJSON + "\"res" + i + "\""+ ":"+ response.toString()+",";						
					}
					
					} catch (Exception e) {
					e.printStackTrace();
					// one failed call makes the whole reply unusable, so the stored rows are kept
					responseJSON = new String();
					break;
				}
				
			} catch (Exception e) {
				// A failure while building a request is only logged, and the loop goes on with the
				// next loan number, unlike a failed call, which stops the loop.
				e.printStackTrace();
			}
		}
	}

	// STORE LIST VALUES FROM JSON IN THE LOCAL DATABASE
	JSONObject jobj;
	JSONArray jsonArray;
	
	/**
	 * Clears the stored pending loans once the response parses, so the table holds only rows from
	 * this response; a response that does not parse keeps them. On a JSONException the rows
	 * inserted so far stay, and the failure toast is shown instead of the success toast.
	 */
	public void SendOutPut(String resp) {
		// A new helper is opened here and replaces the field, so the following showResults reads
		// through it.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		try {
			JSONObject jobj = new JSONObject(resp);	
			dbHelper.delete_Loan_Pending();	
			 // Keys are read as res0 to res(n-1), with n taken from the object's size, which
			 // matches the keys invokeJSONWS builds; a reply that is not an array throws
			 // JSONException here.
			 for(int i =0;i<jobj.length();i++){
				 JSONArray jarr = jobj.getJSONArray("res"+i);			
			 	 int len = jarr.length();
					// An empty array adds no rows for that loan number.
					if(len!=0){
						for (int x = 0; x < len; x++) {
						// Every element must carry all eight string fields; a missing field throws
						// JSONException, which ends the loop with the rows inserted so far kept.
						dbHelper.insert_Loan_Pending(jarr.getJSONObject(x).getString("MemberNo"),jarr.getJSONObject(x).getString("LoanNumber"),jarr.getJSONObject(x).getString("ProductName"),jarr.getJSONObject(x).getString("DateDisbursed"),jarr.getJSONObject(x).getString("AmountApproved"),jarr.getJSONObject(x).getString("Repaid"),jarr.getJSONObject(x).getString("Balance"),jarr.getJSONObject(x).getString("Valid"));
						
						}
				   }
			 }
			
		} catch (JSONException e) {
			Log.e(e.getStackTrace() + "", e.getMessage());
			// Safe to show here because SendOutPut is only called from onPostExecute, which runs
			// on the UI thread.
			Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
	}

	// CREATING COLLAPSEABLE LIST FROM GROUP & CHILD
	
	private Cursor showResults(){
		// The same cursor is returned to onCreate, whose count decides whether the first fetch
		// runs.
		Cursor cursor = dbHelper.get_Loan_Pending();		
		if(cursor.getCount()>0){
			// Four values per row: row r fills value[4r] to value[4r+3] with date disbursed,
			// repaid, balance and valid.
			value = new String[cursor.getCount()*4];
			group = new String[cursor.getCount()];
			sub_group = new String[cursor.getCount()];
			amt = new String[cursor.getCount()];
			int i=0;
			int j=0;
			int n=0;
			int m=0;
			do {
				group[j] = cursor.getString(cursor.getColumnIndex("LoanNumber"));
				sub_group[n] = cursor.getString(cursor.getColumnIndex("ProductName"));
				amt[m] = cursor.getString(cursor.getColumnIndex("AmountApproved"));
				value[i] = cursor.getString(cursor.getColumnIndex("DateDisbursed"));	
				value[i+1] = cursor.getString(cursor.getColumnIndex("Repaid"));
				value[i+2] = cursor.getString(cursor.getColumnIndex("Balance"));
				value[i+3] = cursor.getString(cursor.getColumnIndex("Valid"));
				j++;
				n++;
				m++;
				i+=4;
			} while (cursor.moveToNext());
			
			// The LinkedHashSet removes repeated loan numbers and keeps cursor order.
			List <String> lst = Arrays.asList(group);
			Set <String> set = new LinkedHashSet<String>(lst);
			String [] str_group = new String[set.size()];
			set.toArray(str_group);
			// CREATING EXPANDEABLE AND COLLAPSEABLE LIST-------------------------------------------------------------------------------
			int count = 0;
			// Recreated here so that a refresh does not append new items to those from the
			// previous build.
			nlist = new ArrayList<NLevelItem>();
			final LayoutInflater inflater = LayoutInflater.from(this);
			// These counters restart for each group and skip rows of other loans, so each group
			// takes its own rows of sub_group, amt and value, as many as count_get_Loan_Pending
			// returns for it.
			int val = 0;int sub_group_val = 0;int sub_group_name=0;
			for (int l = 0; l < str_group.length; l++) {	// GROUP NAME
				// Top-level item for one loan number, with no parent.
				final NLevelItem grandParent = new NLevelItem(new SomeObject(str_group[l]), null, new NLevelView() {

					@Override
					public View getView(NLevelItem item) {
						View view = inflater.inflate(R.layout.group_name, null);
						TextView tv = (TextView) view
								.findViewById(R.id.n_groupname);
						img_group = (ImageView) view.findViewById(R.id.img_group);
						String name = ((SomeObject) item.getWrappedObject())
								.getName();
						tv.setText(name);

						return view;
					}
				});
				nlist.add(grandParent);
				
				// count always equals l, so the row count is queried for the same loan number this
				// group shows.
				Cursor cur = dbHelper.count_get_Loan_Pending(str_group[count]);
				count++;
				int sub_group_len = cur.getCount();		
				
				sub_group_name = sub_group_val = val = 0;
				for (int x = 0; x < sub_group_len; x++) { // PARENT		
					// Example with group [L1, L2, L1] and a count of 2 for L1: the first parent
					// uses row 0 and values 0 to 3; the next pass skips row 1, moves val from 4 to
					// 8 and uses row 2 with values 8 to 11. For L2, row 0 is skipped and values 4
					// to 7 are used.
					while (!group[sub_group_name].equals(str_group[l])) { sub_group_name++; sub_group_val++; val += name.length; }
					// The second-level item is linked to its loan group and shows the product name
					// with the approved amount.
					final NLevelItem parent = new NLevelItem(new SomeObjectForSubGroup(sub_group[sub_group_name], amt[sub_group_val]), grandParent, new NLevelView() {

						@Override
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
					sub_group_name++;
					sub_group_val++;
					nlist.add(parent);
					// Four children per parent, each taking the next entry of value, so val moves
					// by four for each row used.
					for (int y = 0; y < name.length; y++) { // CHILD
						final NLevelItem child = new NLevelItem( new SomeObjectForChild(name[y], value[val]),parent, new NLevelView() {

							@Override
							public View getView(NLevelItem item) {
								View view = inflater.inflate(R.layout.row_item,null);
								TextView tv = (TextView) view.findViewById(R.id.n_row_item);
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
			
			 // CREATING EXPANDEABLE AND COLLAPSEABLE LIST ENDS----------------------------------------------------------------------------
			NLevelAdapter adapter = new NLevelAdapter(nlist);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list's adapter is unwrapped from a HeaderViewListAdapter before the
					// NLevelAdapter is reached, and the click position is taken past the
					// pull-to-refresh header.
					HeaderViewListAdapter ha = (HeaderViewListAdapter) list
							.getAdapter();
					// Cast to NLevelAdapter, the adapter set above, and toggled at the click
					// position less the header count.
					NLevelAdapter n = (NLevelAdapter) ha.getWrappedAdapter();
					n.toggle(position - list.getHeaderViewsCount());
					n.getFilter().filter();
				}
			});
			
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
		// Every item returns true, including ids not handled below.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.acc_info:
			in = new Intent(this, MemberInfo1.class);
			// Each menu target starts another activity and finishes this one, so this screen does
			// not stay behind it on the back stack.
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

	/**
	 * Runs the fetch for pull-to-refresh; its result is always null and is not used.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			invokeJSONWS("loanPending");
			try {
				// Waits one more second after the calls finish before onPostExecute runs; an
				// interrupt only cuts the wait short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			SendOutPut(responseJSON);
			// The header's refresh state is cleared only after the list has been rebuilt from the
			// new table contents.
			showResults();
			((PullToRefreshListView) list).onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Runs the fetch for the refresh button and for the first load, with a modal progress dialog
	 * around it.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

	    private ProgressDialog progressDialog ;
	    @Override
		//show progress dialog
	    protected void onPreExecute() {
	        super.onPreExecute();           
	        try{
	        	progressDialog=new ProgressDialog(getApplicationContext());
	            String chars = "Please Wait !";
	            SpannableString str = new SpannableString(chars); 
	            str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	            progressDialog.setTitle(str);
		        // ProgressDialog.show replaces the dialog built on the application context with
		        // one tied to this activity, titled with the colored span.
		        progressDialog = ProgressDialog.show(LoanPending.this, str, "Fetching Pending Loan Information .....");
		        // The platform title divider is looked up by name; if it is not found, the id is
		        // 0, findViewById gives null, and the catch below leaves the dialog with its
		        // default divider.
		        int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider","id", "android");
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
	        	invokeJSONWS("loanPending");	            
	        }catch (Exception e) {
	        	Log.e("Error In Doin BackGround" , "Error In Do In BAck Ground .......");
	        }
	        // Always null; onPostExecute does not read success.
	        return null;    
	       
	    }
		

	    @Override
	    protected void onPostExecute(final Boolean success) {
	        super.onPostExecute(success);
	             try{
	            	 Log.i("OnPOstExecute", "onPostExecute");	            	
	            	 // Parsing, storing and rebuilding all run on the UI thread; any exception is
	            	 // logged, and the finally block dismisses the dialog in every case.
	            	 SendOutPut(responseJSON);
	    			 showResults();
				 }catch (Exception e) {
		            	e.printStackTrace();
		         } finally{
		        	 progressDialog.dismiss();
		         }
	    }
	}
}
