/*
 * Shows the logged-in member's basic details from a local table, and fetches them from a SOAP web
 * service when the table is empty or the user asks for a refresh. onCreate sets up the action bar
 * and both refresh hooks, then calls showResults; if that cursor has no rows and the network is
 * up, ProgressTask runs. ProgressTask and GetDataTask both call invokeJSONWS on a background
 * thread, which leaves the reply in the static responseJSON. Their onPostExecute then calls
 * SendOutPut to rewrite the table and showResults to rebuild the list. When offline, a red banner
 * appears and mRunnable hides it five seconds later.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.mobibiashara.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberInfo1 extends ActionBarActivity{

	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Holds the same prefix as NAMESPACE; invokeJSONWS appends the method name to it to form the
	 * SOAPAction header.
	 */
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://api.example/Sacco_API/Member_Service.asmx";
	/**
	 * Written by invokeJSONWS on a background thread and read in onPostExecute on the UI thread.
	 * invokeJSONWS empties it first, so when a call throws it stays empty.
	 */
	private static String responseJSON;
	SaccoDatabase dbHelper;
	ListView list;
	Intent in;
	JSONArray jsonArray;
	JSONObject jobj;
	Gson gson = new Gson();
	TextView tv;
	Button btn_refresh,btn_back;
	RelativeLayout layout,layout_title;
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc = false;
	TextView txt_title;
	Handler mHandler;
	Runnable mRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The helper is opened before the layout is built because showResults, called at the end
		// of onCreate, reads through it.
		dbHelper = new SaccoDatabase(MemberInfo1.this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_info1);
		list = (ListView) this.findViewById(R.id.list_member_info);
		layout_title = (RelativeLayout) this.findViewById(R.id.title_member_info);
		txt_title = (TextView) this.findViewById(R.id.txt_title_member_info);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);			
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Member Info</font>"));
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		View view=View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_actionbar_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		
		txt_actionbar_title.setText("Member Info");
		
		actionBar.setCustomView(view);
		
		// The action-bar button runs ProgressTask, which shows a modal dialog, while
		// pull-to-refresh runs GetDataTask, which has no dialog and ends by calling
		// onRefreshComplete to close the list header.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(checkInternet()){
					new ProgressTask(). execute();
				}else{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing any pending hide before posting a new one makes repeated taps
					// restart the 5000 ms timer, so the banner stays up five seconds after the
					// last tap.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, (5000));
				}
								
			}
		});
		
		((PullToRefreshListView) list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			 
			@Override
			public void onRefresh() {
				if(checkInternet()){
					new GetDataTask().execute();
				}else{
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, (5000));
				}
				
			}
		});
		
		nc = new InternetConnection.NetworkChangeReceiver();
		// The Handler is created on the UI thread, so mRunnable runs there. The listeners above
		// only fire after onCreate returns, by which time mHandler and mRunnable are set.
		mHandler = new Handler();
		
		// Hides the status bar again after the delay
		mRunnable = new Runnable() {
	         @Override
	         public void run() {
	        	 layout_title.setVisibility(View.GONE);
	         
	         }
	    };
		
		
		// showResults both fills the list from cached rows and returns the cursor, so a count of 0
		// is what triggers the first network fetch.
		Cursor data_cursar = showResults();
		if(data_cursar.getCount()<1){
			if(checkInternet()){
				new ProgressTask(). execute();
			}else{
				layout_title.setVisibility(View.VISIBLE);
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, (5000));
			}
		}
		
		
	}
	
	/**
	 * Stores the answer in flag_nc as well as returning it.
	 */
	public Boolean checkInternet(){
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(MemberInfo1.this);
		
		if (flag_nc){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * methodName is the SOAP method name and is also appended to SOAP_ACTION. For example,
	 * "memberBasicData" gives SOAP_ACTION + "memberBasicData". All exceptions are printed and
	 * swallowed; a failed call leaves responseJSON empty.
	 */
	public void invokeJSONWS(String methodName) {
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		try {			
			SoapObject request = new SoapObject(NAMESPACE,methodName);
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo memberno = new PropertyInfo();
					
				ip.setName("ip");
				user.setName("user");
				memberno.setName("memberno");
						
						
				// The stored username, or "" if none is saved, is sent both as user and as
				// memberno, and ip is always sent as an empty string.
				String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
				ip.setValue("");
				user.setValue(member);
				memberno.setValue(member);
						
						
				ip.setType(String.class);
				user.setType(String.class);
				memberno.setType(String.class);
						
						
				request.addProperty(ip);
				request.addProperty(user);
				request.addProperty(memberno);
								
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the form ASP.NET .asmx services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
			
			try {
				androidHttpTransport.call(SOAP_ACTION+methodName, envelope);
				// The reply is cast to SoapPrimitive because the service returns a single string
				// holding JSON text; any other reply type throws here, the catch below takes it,
				// and responseJSON stays empty.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				responseJSON = response.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Clears the whole member table once the text has parsed as a JSON array. If it is not a JSON
	 * array, the table is kept; if an element lacks one of the ten keys, the loop stops and the
	 * table is left empty or partly filled. Either failure shows "Please Try Again Later !" instead
	 * of the success toast.
	 */
	public void SendOutPut(String resp){
		// Replaces the helper opened in onCreate with a freshly opened one before writing.
		dbHelper = new SaccoDatabase(MemberInfo1.this);
		dbHelper.open();
		 try{
			 JSONArray valarray=new JSONArray(resp);
			 // The delete comes after parsing, so an empty reply from a failed call throws in the
			 // JSONArray constructor and the cached rows survive.
			 dbHelper.delete_Member_Info();
			for(int i=0;i<valarray.length();i++){
				// Ten strings are stored per element, in the order IdNo, MemberNo, FirstName,
				// MiddleName, OtherName, Gender, BranchName, TaxPin, Dob, DateJoined.
				dbHelper.insert_Member_Info(valarray.getJSONObject(i).getString("IdNo"),
								valarray.getJSONObject(i).getString("MemberNo"), 
								valarray.getJSONObject(i).getString("FirstName"),
								valarray.getJSONObject(i).getString("MiddleName"),
								valarray.getJSONObject(i).getString("OtherName"), 								
								valarray.getJSONObject(i).getString("Gender"),
								valarray.getJSONObject(i).getString("BranchName"),
								valarray.getJSONObject(i).getString("TaxPin"),
								valarray.getJSONObject(i).getString("Dob"),
								valarray.getJSONObject(i).getString("DateJoined"));
			 }	
		 }catch(JSONException e){
			 Log.e(""+e.getStackTrace(), e.getMessage());
			 Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			 return;
		 }
		
		 Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
		 
	}
	
	/**
	 * Builds the list as label/value pairs: name1[i] is shown against value[i] for i from 0 to 8,
	 * all read from the cursor's current row. OtherName appears under "LAST NAME" and TaxPin under
	 * "KRA PIN", and MemberNo is not shown.
	 */
	private Cursor showResults() {
		Cursor cursar = dbHelper.get_Member_Info();
		if (cursar.getCount()>0) {
			String name1[] = new String[]{"IDNO","FIRST NAME","MIDDLE NAME","LAST NAME","GENDER","BRANCH NAME","KRA PIN","DOB","DATE JOINED"};
		    // The array length grows with the row count, nine slots per row; only the first nine
		    // are filled below.
		    String value[] = new String[cursar.getCount()*9]; 			 

			value[0]=cursar.getString(cursar
	       		   .getColumnIndex("IdNo"));
			value[1]=cursar.getString(cursar
	       		   .getColumnIndex("FirstName"));
			value[2]=cursar.getString(cursar
	       		   .getColumnIndex("MiddleName"));
			value[3]=cursar.getString(cursar
	       		   .getColumnIndex("OtherName"));
			value[4]=cursar.getString(cursar
	       		   .getColumnIndex("Gender"));
			value[5]=cursar.getString(cursar
	       		   .getColumnIndex("BranchName"));
			value[6]=cursar.getString(cursar
	       		   .getColumnIndex("TaxPin"));
			value[7]=cursar.getString(cursar
	       		   .getColumnIndex("Dob"));
			value[8]=cursar.getString(cursar
	       		   .getColumnIndex("DateJoined"));
			
		    
		        ListViewAdapter adp = new ListViewAdapter(getApplicationContext(),
		               R.layout.custom_listview, name1,
				value);
				// Assign adapter to ListView
		
				list.setAdapter(adp);
	}
		// The cursor is returned even when it has no rows, in which case the adapter is left
		// untouched.
		return cursar;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The superclass result is discarded, and true is returned for every item, including ones
		// no case matches.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
		//respond to menu item selection
		
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		// Opens a fresh copy of this screen and finishes the current one, which reloads the list
		// from the table.
		case R.id.acc_info:
			in = new Intent(MemberInfo1.this,MemberInfo1.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.change_pass:
			in = new Intent(MemberInfo1.this,ChangePassword.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.logout:
			in = new Intent(MemberInfo1.this,Logout.class);
    		startActivity(in);
    		this.finish();
			break;
		}
		return true;

	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			invokeJSONWS("memberBasicData");
			try {
				// Adds a one-second pause after the call before onPostExecute runs; an
				// interruption just ends the pause early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread, so the toasts in SendOutPut and setAdapter in showResults
			// happen on the thread that owns the views.
			SendOutPut(responseJSON);
			showResults();
			((PullToRefreshListView) list).onRefreshComplete();
			
			super.onPostExecute(result);
		}
	}
	
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;
        	
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{  
            // This first dialog only receives setTitle; ProgressDialog.show then replaces it with
            // a new dialog bound to the activity, which is the one dismissed later.
            progressDialog = new ProgressDialog(getApplicationContext());
         
            String chars="Please Wait !";
            SpannableString str=new SpannableString(chars);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")),0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
           
           
            progressDialog.setTitle(str);
            progressDialog = ProgressDialog.show(MemberInfo1.this,str, "Fetching Your Information .....");
            
            // Looks up the platform's "titleDivider" view by name to recolour it. If that id or
            // view does not exist, setBackgroundColor throws and the catch below absorbs it, so
            // the fetch still proceeds.
            int divierId = progressDialog.getContext().getResources()
                    .getIdentifier("titleDivider", "id", "android");
            View divider = progressDialog.findViewById(divierId);
            divider.setBackgroundColor(Color.parseColor("#55ACEE"));   
            
            }catch(Exception e){
            	e.printStackTrace();
            }
        }



        @Override
        protected Boolean doInBackground(String... arg0) {
            
            try{                
            	//Call Web Service API
            	invokeJSONWS("memberBasicData");
            	
            	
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
				showResults();
               
            } catch (Exception e) {
            e.printStackTrace();
            }finally{			
            	// Dismissal sits in finally so the dialog closes even when storing or displaying
            	// the reply throws.
            	progressDialog.dismiss();
            }
        }

       
    }


}
