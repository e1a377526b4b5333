/*
 * Shows a member's loan details as a sectioned list, one section per loan number, read from a
 * local database table and refreshed from a SOAP web service. On start the member's loan numbers
 * are read from the database, and if the stored loan table is empty and the network is up, a fetch
 * runs at once. A fetch, from the action bar button or a pull on the list, calls the service for
 * each loan number in turn on a background thread and joins the replies into one JSON object in a
 * shared static string. Back on the UI thread it replaces the stored rows and rebuilds the list.
 * Without a network a red banner appears and hides itself after five seconds.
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

public class LoanCenter extends ActionBarActivity{
	

	ListView list;
	private final String  NAMESPACE="http://tempuri.org/";
	private final String SOAP_ACTION="http://tempuri.org/";
	private final String url="https://cloud.example/Sacco_API/Member_Service.asmx";
	JSONArray jsonArray; 
    JSONObject jobj;
    /**
     * Written by invokeJSONWS on a worker thread and read by SendOutPut in onPostExecute; being
     * static, it is shared by both task types and by every instance of this screen.
     */
    private static String  responseJSON;
    String[] memberno,loannumber;
    public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";
	String[] header;
	Gson gson=new Gson();
	Intent in;
		RelativeLayout rl,layout_title;
		/**
		 * Labels for the seven fields of each loan, in the same order showResults writes them into
		 * value, so label m pairs with value slot 7*row+m.
		 */
		String name[]={"PRODUCT NAME","DATE OF APPLICATION","FORM NUMBER","AMOUNT APPLIED","AMOUNT APPROVED","APPROVED BY","DATE OF APPROVED"};
	 String[] value;
	SaccoDatabase dbHelper;
	Button btn_refresh,btn_back;
	LinearLayout linear;
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc=false;
	TextView txt_title;
	Handler mHandler;
	Runnable mRunnable;

	/**
	 * Creates a new list item.
	 * 
	 * @param title text, that represents title
	 * @param caption text, that represents caption text
	 * @return list item
	 */
	public Map<String, ?> createItem(String title, String caption) {
		// Keys match the from-array given to SimpleAdapter in showResults, so title fills
		// lblListname and caption fills lblListItem.
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		return item;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		dbHelper=new SaccoDatabase(this);
		dbHelper.open();
		
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.loan_center);
		  layout_title=(RelativeLayout)findViewById(R.id.title_loan_center);
		  txt_title=(TextView)findViewById(R.id.txt_title_loan_center);
		 list=(ListView)findViewById(R.id.list_loan_center);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			 getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Loan Center </font>"));
			 
		 ActionBar aBar = getSupportActionBar();  
			 aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE); 
			 View aView =View.inflate(getApplicationContext(),R.layout.custom_actionbar, null);
			 Button btn_refresh=(Button)aView.findViewById(R.id.refresh);
		TextView txtTitle=(TextView)aView.findViewById(R.id.txt_actionbar_title);
		txtTitle.setText("Loan Center"); 
		aBar.setCustomView(aView);  
		
		
		// Loan numbers for the logged-in member, looked up by the username saved in the pref
		// preferences; each row fills memberno and loannumber at the same index, and invokeJSONWS
		// later makes one service call per loannumber entry, so zero rows means nothing is
		// fetched.
		Cursor cur=dbHelper.get_Member_Loan_No(getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", ""));
		 memberno=new String[cur.getCount()];
		 loannumber=new String[cur.getCount()];
		if(cur.getCount()>0)
		{
			
			int i=0,j=0;
			do
			{
				memberno[i]=cur.getString(cur.getColumnIndex("MemberNo"));
				loannumber[j]=cur.getString(cur.getColumnIndex("LoanNumber"));
				i++;
				j++;
				
			}while(cur.moveToNext());
			
		}
		
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkInternet())
				{
					new ProgressTask().execute();
				}
				else
				{
					layout_title.setVisibility(View.VISIBLE);	
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Clearing any pending hide first restarts the five-second timer, so repeated
					// taps keep the banner up for five seconds after the last one.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable,5000);
				}
				
			}
		});
		
		 ((PullToRefreshListView)list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				 
		            @Override
		            public void onRefresh() {
		            	if(checkInternet())
		            	{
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
		            	
		            }});   
		 
		 nc=new InternetConnection.NetworkChangeReceiver();
		 // Created after the listeners above are set; this works because those listeners only run
		 // after onCreate returns.
		 mHandler=new Handler();
		 // Hides the red banner; posted five seconds after each no-network message.
		 mRunnable=new Runnable() {
				
				@Override
				public void run() {
					layout_title.setVisibility(View.GONE);
				}
			};
		 
				 // showResults draws any stored rows and returns the cursor; only an empty table
				 // triggers an automatic fetch, so stored data is shown without a network call.
				 Cursor cursor=showResults();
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
		 
			// The result is also kept in flag_nc.
			flag_nc=InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
			  
		  if(flag_nc)
		  {
			  return true;
		  }else
		  {
			  
			  return false;
		  }
		  
	}
	
	public void invokeJSONWS(String method_name)
	{
		// Reset so a run with no loan numbers leaves an empty string, which SendOutPut cannot
		// parse, so the stored rows are kept.
		responseJSON = new String();
		String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
		for(int i=0;i<loannumber.length;i++)
		{
			try
			{
				SoapObject request = new SoapObject(NAMESPACE, method_name);//create request message

				PropertyInfo ip=new PropertyInfo();
				PropertyInfo user=new PropertyInfo();
				PropertyInfo loanNumber=new PropertyInfo();
				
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
				// Makes ksoap2 encode the parameters in the form an ASP.NET .asmx service expects.
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
				try 
				{
					androidHttpTransport.call(NAMESPACE + method_name, envelope);
					// Each reply is expected to be a JSON array as text; it is pasted into the
					// object unparsed.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					// Builds one object keyed res0, res1, and so on: with three loans the pieces
					// are {"res0":A, then "res1":B, then "res2":C}, giving
					// {"res0":A,"res1":B,"res2":C}.
					if(i==0)
					{
						// a single loan opens and closes the object in one step
						responseJSON=responseJSON+"{"+"\"res"+i+"\""+":"+response.toString()+(loannumber.length==1?"}":",");
					}
					else if(i==loannumber.length-1)
					{
						responseJSON=responseJSON+"\"res"+i+"\""+":"+response.toString()+"}";
					}
					else{
						responseJSON=responseJSON+"\"res"+i+"\""+":"+response.toString()+",";
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
					// one failed call makes the whole reply unusable, so the stored rows are kept
					responseJSON = new String();
					break;
				}
			}catch (Exception e) {
				// Errors while building the request are only logged, and the loop moves on to the
				// next loan.
				e.printStackTrace();
			}
		}
	}
	
	public void SendOutPut(String resp)
	{
		dbHelper=new SaccoDatabase(this);
		dbHelper.open();
		try {
			// Parsing comes before the delete, so an empty or broken reply leaves the stored loans
			// in place.
			JSONObject jobj = new JSONObject(resp);
			JSONArray jmem= new JSONArray();
			dbHelper.delete_Loan_Center();
			int j=0;
			
			
			// Keys are read as res0 up to res(length-1), the same numbering invokeJSONWS writes.
			for(int i=0;i<jobj.length();i++)
			{
				 jmem=jobj.getJSONArray("res"+i);
				
				// j stays 0, so only the first object of each non-empty array is stored and an
				// empty array adds no row; a missing field throws here, leaving only the rows
				// inserted since the delete.
				if((jobj.getJSONArray("res"+i).length()!=0))
					dbHelper.insert_Loan_Center(jmem.getJSONObject(j).getString("MemberNo"), jmem.getJSONObject(j).getString("LoanNumber"), jmem.getJSONObject(j).getString("ProductName"), jmem.getJSONObject(j).getString("DateOfApplication"),jmem.getJSONObject(j).getString("FormNumber"), jmem.getJSONObject(j).getString("AmountApplied"), jmem.getJSONObject(j).getString("AmountApproved"),jmem.getJSONObject(j).getString("ApprovedBy") , jmem.getJSONObject(j).getString("DateApproved"));
				   
				
			}
			
		}catch (JSONException e) {

			Log.e(""+e.getStackTrace(), e.getMessage());    
			Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			return;
		}
		// Reached only when the reply parsed and every field read for the inserts was found.
		Toast.makeText(getApplicationContext(),"Record Fetch Successfully..!",Toast.LENGTH_LONG).show();
	}

	private Cursor showResults()
	{
		Cursor cursor=dbHelper.get_Loan_Center();
		if(cursor.getCount()>0)
		{
			// Seven fields are written per row at j through j+6 and j steps by 7; header holds one
			// loan number per row as the section title.
			value=new String[cursor.getCount() * 8];
			header=new String[cursor.getCount()];
			int i=0,j=0;
			do
			{
				header[i]=cursor.getString(cursor.getColumnIndex("LoanNumber"));
				
				 value[j]=cursor.getString(cursor.getColumnIndex("ProductName"));
				 value[j+1]=cursor.getString(cursor.getColumnIndex("DateOfApplication"));
				 value[j+2]=cursor.getString(cursor.getColumnIndex("FormNumber"));
				 value[j+3]=cursor.getString(cursor.getColumnIndex("AmountApplied"));
				 value[j+4]=cursor.getString(cursor.getColumnIndex("AmountApproved"));
				 value[j+5]=cursor.getString(cursor.getColumnIndex("ApprovedBy"));
				 value[j+6]=cursor.getString(cursor.getColumnIndex("DateApproved"));
				 
				 j+=7;
				 i++;
				}while(cursor.moveToNext());
			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			// n walks value in the same seven-per-row order: for two loans, section 0 takes slots
			// 0 to 6 and section 1 takes slots 7 to 13.
			int n = 0;

			for (int k = 0; k < header.length; k++) {
				List<Map<String,?>> listChild= new LinkedList<Map<String,?>>();
				for (int m = 0; m < name.length; m++) {
					
					listChild.add(createItem(name[m],value[n]));
					n++;
				}
				
				adapter.addSection(header[k],
						new SimpleAdapter(this, listChild, R.layout.expandable_list_item, new String[] { ITEM_TITLE, ITEM_CAPTION }, new int[] { R.id.lblListname,R.id.lblListItem}));
			}
			list.setAdapter(adapter);
			return cursor;
		}	
		else
		{
			// With no rows the list adapter is left unchanged; callers use the returned cursor
			// only for its count.
			return cursor;
		}
		
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Account info, password change and logout replace this screen via finish(), while home
		// navigates up to the parent activity.
		switch (item.getItemId()) {
		case R.id.acc_info:

			 in=new Intent(this,MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.change_pass:

			 in=new Intent(this,ChangePassword.class);
			startActivity(in);
			finish();
			break;
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.logout:
			 in=new Intent(this,Logout.class);
			startActivity(in);
			finish();
			break;
		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * Fetch started from the refresh button or on first start, showing a blocking progress dialog
	 * while the service calls run.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> 
	{
		private ProgressDialog progressDialog;

		
		protected void onPreExecute() 
		{
			super.onPreExecute();

			try
			{
				// This dialog is replaced by the one ProgressDialog.show builds below on the
				// activity context, which is the one shown and later dismissed.
				progressDialog= new ProgressDialog(getApplicationContext());
				String chars="Please Wait !";
				SpannableString str=new SpannableString(chars);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressDialog.setTitle(str);
				progressDialog = ProgressDialog.show(LoanCenter.this,str, "Fetching Loan Center Information .....");
				// Tints the platform title divider found by name; any failure here is caught after
				// the dialog is already shown, so only the tint is lost.
				int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected Boolean doInBackground(String... args) 
		{
			try {
				// Runs off the UI thread; the result lands in responseJSON, and the returned value
				// is not used.
				invokeJSONWS("loanCenter");
			} catch (Exception e) {
				Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
			}
			return null;
		}

		protected void onPostExecute(Boolean bool) 
		{
			super.onPostExecute(bool);

			try {
				Log.i("OnPOstExecute","onPostExecute");	  	
				
				// Runs on the UI thread after the fetch: store the reply, then redraw from the
				// database; the finally closes the dialog even if either step throws.
				SendOutPut(responseJSON);
				 showResults();
				
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * Fetch started by pulling the list, where the list's own refresh header takes the place of a
	 * dialog.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> 
	{

		// Call to update the data
		@Override
		protected String[] doInBackground(Void... params) {
			try 
			{
				invokeJSONWS("loanCenter");
				// An interrupt only ends this wait early; the service calls have already finished
				// by then.
				Thread.sleep(1000);
				
			} catch (InterruptedException e) {
			
			}
			return null;
		}

		
		@Override
		protected void onPostExecute(String[] result) 
		{
			 // Same store-and-redraw as ProgressTask, without a dialog; onRefreshComplete then
			 // resets the pull-to-refresh header.
			 SendOutPut(responseJSON);
			 showResults();
		     
				 ((PullToRefreshListView)list).onRefreshComplete();
				
				super.onPostExecute(result);
				
				
				    	}
	}

}
