/*
 * Shows a member's dividend payments as an expandable list with one group per payment, taking rows
 * from the local SaccoDatabase cache and refilling that cache from a SOAP web service. On start,
 * showResults builds the list from cached rows. When the cache is empty, or when the user
 * refreshes, invokeJSONWS runs on a background task and stores the reply in responseJSON. On the
 * UI thread, SendOutPut then replaces the cached rows with the reply and showResults rebuilds the
 * adapter. With no network, a red banner is shown and then hidden five seconds later through
 * mHandler and mRunnable.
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

public class DividendPayment extends ActionBarActivity {
	
	JSONObject jobj;
	JSONArray jsonArray;

	/**
	 * Static and shared by both tasks: the background step of a task writes it, and that task's
	 * onPostExecute reads it.
	 */
	private static String responseJSON;

	/**
	 * Holds the last list built by showResults; it is null when the cache has no rows.
	 */
	private ArrayList<ExpandableGroup> ExpListItems;
	private ExpandableListView ExpandList;

	private ExpandableListAdapter ExpAdapter;     
	SaccoDatabase dbHelper;
	RelativeLayout rl;
	LinearLayout linear;
	Button btn_back;
	Button btn_refresh;
	
	private  final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url ="https://api.example/Sacco_API/Service.asmx";
	
	
	Gson gson = new Gson();

	Intent in;
	TextView txt;
	TextView txt_title;
	RelativeLayout layout_title;
	
	InternetConnection.NetworkChangeReceiver nc;
	Handler mHandler;
	Runnable mRunnable;
	Boolean flag_nc = false;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The database is opened before the layout so that showResults, called later in onCreate,
		// can query it.
		dbHelper=new SaccoDatabase(this);
		dbHelper.open();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dividend_payment);

        layout_title = (RelativeLayout)findViewById(R.id.title_dividend_payment);
        txt_title = (TextView) findViewById(R.id.txt_title_dividend_payment);
        ExpandList = (ExpandableListView)findViewById(R.id.exp_list_dividend_payment);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Dividend Payment</font>"));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		View view = View.inflate(getApplicationContext(),R.layout.custom_actionbar, null);
		// This button lives in the custom action bar view, not in the activity layout, so it is
		// looked up on the inflated view.
		Button btn_refresh = (Button)view.findViewById(R.id.refresh);
		TextView txt_action_title = (TextView)view.findViewById(R.id.txt_actionbar_title);
		txt_action_title.setText("Dividend Payment");
		actionBar.setCustomView(view);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkInternet()){
					new ProgressTask().execute();
				} else {
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing any pending hide before posting a new one restarts the five-second
					// timer, so repeated taps keep the banner up for five seconds after the last
					// tap.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5000);
				}				
			}
		});
		
		nc = new InternetConnection.NetworkChangeReceiver();
        mHandler = new Handler();                    
        mRunnable = new Runnable(){
            public void run(){
                layout_title.setVisibility(View.GONE);
            }
        };
        
         ((PullToRefreshExpandableListView) ExpandList).setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

             @Override
             public void onRefresh() {               
            	 if (checkInternet()){
     				// Pull-to-refresh uses GetDataTask, which ends the pull animation, rather than
     				// ProgressTask, which shows a dialog.
     				new GetDataTask().execute();
     			} else {
     				layout_title.setVisibility(View.VISIBLE);
     				layout_title.setBackgroundColor(Color.RED);
     				txt_title.setText("Internet connection not available");
     				mHandler.removeCallbacks(mRunnable);
     				mHandler.postDelayed(mRunnable, 5000);
     			}
             }

         });
        
		// Cached rows are shown without a network call; the service is called only when
		// showResults returns null, meaning the table is empty.
		ExpListItems = showResults();
		if(ExpListItems!= null){
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(DividendPayment.this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
		} else if (checkInternet()){
			new ProgressTask().execute();
		} else {
			layout_title.setBackgroundColor(Color.RED);
			txt_title.setText("Internet connection not available");
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 5000);
			layout_title.setVisibility(View.VISIBLE);
		}
	}
	
	public Boolean checkInternet(){				
	// The result is also kept in flag_nc.
	flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);	
	if(flag_nc)
	return true;	
	else 
	return false;
	}
	
	/**
	 * Runs on a background thread from either task and leaves the reply text in responseJSON
	 * instead of returning it.
	 */
	public void invokeJSONWS(String methodname) {
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		try {
			
			SoapObject request = new SoapObject(NAMESPACE, methodname);
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();
			
			ip.setName("ip");
			user.setName("user");
			MemberNo.setName("MemberNo");
			
			// The saved username fills both user and MemberNo, and ip is sent empty; the three
			// properties are added in this order.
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
			// Sets ksoap2's dotNet flag for an ASP.NET service, and the SOAPAction header is the
			// namespace followed by the method name.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
	
			try{
				androidHttpTransport.call(SOAP_ACTION + methodname, envelope);
				// The service returns its JSON as a single string primitive, so the envelope's
				// response is cast and turned into text.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				responseJSON = response.toString();
				
			}catch(Exception e){
				e.printStackTrace();
			} 
		}catch(Exception e){
			e.printStackTrace();
		} 
	}
	
	/**
	 * Replaces the whole cached dividend table with the records in resp, which must be a JSON
	 * array of objects with the twelve keys read below.
	 */
	public void SendOutPut(String resp){
		
		dbHelper=new SaccoDatabase(this);
		dbHelper.open();
		
		JSONArray valarray = null;
		try{
		    // Parsing happens before the delete, so text that is not a JSON array, such as the
		    // empty string left by a failed call, throws here and the old rows stay.
		    valarray = new JSONArray(resp);
		    // Once deletion has run, a record missing a key throws partway through the loop: rows
		    // already inserted stay, and the later records are skipped.
		    dbHelper.delete_Dividend_Payment();
		    for (int i = 0; i < valarray.length(); i++) {

		    	dbHelper.insert_Dividend_Payment(valarray.getJSONObject(i).getString("MemberNo"), valarray.getJSONObject(i).getString("Name"), 
	    				valarray.getJSONObject(i).getString("TotalWorth"), valarray.getJSONObject(i).getString("DividendPerShare"), 
	    				valarray.getJSONObject(i).getString("TotalDividend"), valarray.getJSONObject(i).getString("PaymentMode"),
	    				valarray.getJSONObject(i).getString("PaymentReferenceNo"), valarray.getJSONObject(i).getString("PaymentDescription"), 
	    				valarray.getJSONObject(i).getString("DatePaid"), valarray.getJSONObject(i).getString("Approved"), 
	    				valarray.getJSONObject(i).getString("Paid"), valarray.getJSONObject(i).getString("Valid"));
	    	}
		} catch (JSONException e) {
		    Log.e("" + e.getStackTrace(), e.getMessage());
		    Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
		    return;
		}
		
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
	}
		
	/**
	 * Turns the cached rows into list groups, each headed by DatePaid with PaymentMode and
	 * TotalWorth as sub-items and eight labelled children.
	 */
	private ArrayList<ExpandableGroup> showResults(){
		
		Cursor c = dbHelper.get_Dividend_Payment();
		final String[] name = new String []{"NAME", "DIVIDEND PER SHARE", "TOTAL DIVIDEND", "REFERENCE NO", "DESCRIPTION", 
				"APPROVED", "PAID", "VALID"};

		// An empty table returns null, which onCreate uses to decide whether to fetch.
		if (c.getCount() > 0)
		{
			// eight child values per record, in the order of the name array
			String child[] = new String[c.getCount()*8];

			final String group[] = new String[c.getCount()]; 
			final String paymentmode[]=new String[c.getCount()]; 
			final String totalworth[]=new String[c.getCount()]; 


			int i = 0; int j = 0;int x = 0;  int y = 0; 
			// The loop reads the cursor's current row before advancing, so it covers rows from the
			// current position to the end.
			do
			{
				
				group[i] = c.getString(c.getColumnIndex("DatePaid"));
				child[j] = c.getString(c.getColumnIndex("Name"));
				child[j+1] = c.getString(c.getColumnIndex("DividendPerShare"));
				child[j+2] = c.getString(c.getColumnIndex("TotalDividend"));
				child[j+3] = c.getString(c.getColumnIndex("PaymentReferenceNo"));
				child[j+4] = c.getString(c.getColumnIndex("PaymentDescription"));
				child[j+5] = c.getString(c.getColumnIndex("Approved"));
				child[j+6] = c.getString(c.getColumnIndex("Paid"));
				child[j+7] = c.getString(c.getColumnIndex("Valid"));
				
				paymentmode[x] = c.getString(c.getColumnIndex("PaymentMode"));
				totalworth[y] = c.getString(c.getColumnIndex("TotalWorth"));
				
				// i, x and y always move together, so record r fills group[r], paymentmode[r] and
				// totalworth[r], while j steps by eight.
				i++; j= j+8;x++;y++;
			} while (c.moveToNext());

			ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();

			int k= 0; int m=0; int n = 0;
			// k runs straight through child, pairing each value with name[k % 8]. With two
			// records, group 0 takes child[0..7] and group 1 takes child[8..15].
			for(String group_name: group){

				ExpandableGroup gru = new ExpandableGroup();
				gru.setGroupName(group_name);
				gru.setSubitem1(paymentmode[m]);
				gru.setSubitem2(totalworth[n]);


				ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();
				for(int i1 =0; i1 < name.length;i1++){
					ExpandableChild ch = new ExpandableChild();
					ch.setName(name[i1]);
					ch.setValue(child[k]);
					ch_list.add(ch);

					k = k+1;
				}

				gru.setItems(ch_list);
				list.add(gru);

				m = m+1;
				n = n+1;

			}

			return list;


		}else
			return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		// The result is always true, including for unknown ids; the account, password and logout
		// items each start their screen and finish this one.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case android.R.id.home:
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
	
	/**
	 * Fetch used by pull-to-refresh; its String[] result is always null and is ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override  
		protected String[] doInBackground(Void... params) {
			try {
				invokeJSONWS("dividendPayment");
                // Pauses for a second after the call returns, before onPostExecute updates the
                // list.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// onPostExecute runs on the UI thread, so updating the cache and rebinding the adapter
			// here is safe for views.
			SendOutPut(responseJSON);
			
            ExpListItems = showResults();
            ExpAdapter = new ExpandableListAdapter(DividendPayment.this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
            
			((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetch used on first start and by the action bar button, with a modal progress dialog.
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
				// ProgressDialog.show creates and shows a new dialog tied to the activity,
				// replacing the one built just above.
				progressDialog = ProgressDialog.show(DividendPayment.this,str,"Fetching Dividend Payments .....");
				
				// Looks up the platform's title divider by its resource name to tint it. If the
				// lookup or tinting throws, the catch only prints it, so the fetch still runs.
				int divierId = progressDialog.getContext().getResources()
				        .getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				invokeJSONWS("dividendPayment");
			}catch(Exception e)
			{
				Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
			}
			// Always null; onPostExecute does not read the value.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);

			try
			{
				Log.i("OnPOstExecute", "onPostExecute");
				
				SendOutPut(responseJSON);
				ExpListItems = showResults();
				ExpAdapter = new ExpandableListAdapter(DividendPayment.this, ExpListItems);
				ExpandList.setAdapter(ExpAdapter);

			}catch(Exception e)
			{
				e.printStackTrace();
			}finally{
				// In finally so the dialog closes even when saving or rebinding throws.
				progressDialog.dismiss();
			}
		}
	}
   
}
