/*
 * Shows the logged-in member's dividend schedule as an expandable list, with one group per cached
 * row titled by share type and carrying its start and end dates, and eight labelled values under
 * each group. onCreate opens the local SaccoDatabase and shows its cached rows; it fetches from
 * the SOAP service only when nothing is cached and the network is up. The refresh button runs
 * ProgressTask and pull-to-refresh runs GetDataTask. Both call invokeJSONWS off the UI thread;
 * then, on the UI thread, SendOutPut rewrites the cache from the static responseJSON and
 * showResults rebuilds the adapter. When offline, a red banner appears and a posted Runnable hides
 * it five seconds later.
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

public class DividendSchdule extends ActionBarActivity{

	/**
	 * Declared as ExpandableListView but cast to PullToRefreshExpandableListView for the refresh
	 * listener and for onRefreshComplete, so the layout must supply that subclass.
	 */
	private ExpandableListView ExpandList;
	private ArrayList<ExpandableGroup> ExpListItems;
	private ExpandableListAdapter ExpAdapter;
	RelativeLayout layout_title,rl;
	TextView txt_title;
	Button btn_back,btn_refresh;
	
	
	Intent in;
	LinearLayout linear;
	SaccoDatabase dbHelper;
	JSONObject jobj;
	JSONArray jsonArray;
	Gson gson=new Gson();
	TextView txt;
	/**
	 * Set by invokeJSONWS on the background thread and read later in onPostExecute. It is static,
	 * so all instances share it. invokeJSONWS empties it first, so a failed call leaves it empty.
	 */
	private static String responseJSON;
	/**
	 * The SOAP action sent is this string followed by the method name, and the request element is
	 * created in NAMESPACE.
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://service.example/Sacco_API/Sacco_Service.asmx";		
	/**
	 * Used only through checkInternet, which asks it whether a network is available.
	 */
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc=false;
	  /**
	   * mHandler and mRunnable hide the red banner five seconds after it is shown; both are
	   * created in onCreate before the initial load, whose offline branch posts the runnable.
	   */
	  Handler mHandler;
	   Runnable mRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opened before anything reads the cache, since showResults at the end of onCreate queries
		// it.
		dbHelper=new SaccoDatabase(DividendSchdule.this);
		dbHelper.open();
		
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dividend_schdule);
		
		layout_title =(RelativeLayout)findViewById(R.id.title_dividend_schdule);
		txt_title=(TextView)findViewById(R.id.txt_title_dividend_schdule);
		ExpandList = (ExpandableListView) findViewById(R.id.exp_list_dividend_schdule);
		
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Dividend Schedule</font>"));
		
		//CUSTOM ACTION BAR CODE
				final ActionBar actionBar = getSupportActionBar();
				  // DISPLAY_SHOW_CUSTOM is needed for the custom view set below to appear; the
				  // other flags keep the up arrow, title and home icon.
				  actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
				  View customNav = View.inflate(getApplicationContext(),R.layout.custom_actionbar,null);
				  
				  // Found in the inflated action bar view rather than the activity layout, because
				  // the refresh button lives in the custom action bar.
				  Button btn_refresh =(Button)customNav.findViewById(R.id.refresh);
				  TextView txt=(TextView)customNav.findViewById(R.id.txt_actionbar_title);
				  txt.setText("Dividend Schedule");
				 
				  actionBar.setCustomView(customNav);
				  
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
						// When online, the refresh button runs ProgressTask, which shows a modal
						// progress dialog; when offline, it only shows the banner.
						if(checkInternet())
							{
							
							
 							new ProgressTask().execute();
							}
							
						else 
						{
							
							layout_title.setVisibility(View.VISIBLE);
							layout_title.setBackgroundColor(Color.RED);
							txt_title.setText("Internet connection not available");
							
							// Removing any pending hide first means repeated offline taps restart
							// the timer, so the banner hides 5000 ms after the last tap rather
							// than after the first.
							mHandler.removeCallbacks(mRunnable);
						      mHandler.postDelayed(mRunnable, 5000);	
					  }

				
				}
			});
			
			nc=new InternetConnection.NetworkChangeReceiver();
			
			
			// Created on the UI thread, so mRunnable runs on the main looper, where it may change
			// views.
			mHandler = new Handler();
		      
		      
		        
		        mRunnable = new Runnable() {
		            @Override
		            public void run() {
		            layout_title.setVisibility(View.GONE);	
		            }
		        };
		      
		        ((PullToRefreshExpandableListView) ExpandList)
		        .setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

		        @Override
		        public void onRefresh() {
		           

		            // Pull-to-refresh uses GetDataTask, which shows no dialog and ends the pull
		            // indicator when it is done.
		            if(checkInternet())
		            {
		            
		            // connection available: refresh like the refresh button
		            	new GetDataTask().execute();
		            }
				else {
			
		            	
		            	layout_title.setVisibility(View.VISIBLE);
		            	layout_title.setBackgroundColor(Color.RED);
		            	txt_title.setText("Internet connection not available");
		            	
		            	mHandler.removeCallbacks(mRunnable);
		            	mHandler.postDelayed(mRunnable, 5000);	
		            	
	  					}
		           
		        }
		        });
			
		    // showResults returns null when the cache has no rows; any cached rows are shown
		    // without a network call.
		    ExpListItems=showResults();
	        if (ExpListItems != null) {
	        	  
	         ExpListItems=showResults();
	         ExpAdapter = new ExpandableListAdapter(DividendSchdule.this,ExpListItems);
	         
	         ExpandList.setAdapter(ExpAdapter);
	        }
	        else 
	        {
	            
	        			// Nothing is cached: fetch now if online, otherwise show the red banner,
	        			// which hides after five seconds.
	        			if (checkInternet()) {
							
						
	        				new ProgressTask().execute();
	        				
						} 
	            else {
								
	            		
	            		layout_title.setBackgroundColor(Color.RED);
	            		txt_title.setText("Internet connection not available");
						
						mHandler.removeCallbacks(mRunnable);
					      mHandler.postDelayed(mRunnable, 5000);	
					      layout_title.setVisibility(View.VISIBLE);

					     
				     } 
	        }
	}
	
	
	
	
	/**
	 * Stores the receiver's answer in flag_nc and returns it; callers ask this on the UI thread
	 * before starting a task.
	 */
	public  Boolean checkInternet()	
	{
			flag_nc=nc.isNetworkAvailable(DividendSchdule.this);
			if(flag_nc==true) 
				{return true;}
		else {
			return false;}
						
	}

	
	

	
	
			/**
			 * Calls methodName on the service with the logged-in member as user and MemberNo and
			 * stores the string result in responseJSON. Any exception is only printed, and
			 * responseJSON is left empty.
			 */
			public void invokeJSONWS(String methodName) 
			{
				// Cleared first, so a failed call is not taken for the previous reply.
				responseJSON = new String();
				try
				{
					// The request element is named after methodName, so the same code can call
					// another service method that takes ip, user and MemberNo.
					SoapObject request = new SoapObject(NAMESPACE,methodName);
					
					
					
					
					
					PropertyInfo ip=new PropertyInfo();
					PropertyInfo user=new PropertyInfo();
					PropertyInfo MemberNo=new PropertyInfo();
				
				    //parameters.
				    ip.setName("ip");
				    user.setName("user");
				    MemberNo.setName("MemberNo");
				    
					// The value saved under username in the pref preferences is sent as both user
					// and MemberNo; if none is saved, both are empty strings, while ip is always
					// empty.
					String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
					ip.setValue("");
					user.setValue(member);
					MemberNo.setValue(member);

				    
				    
				    ip.setType(String.class);
				    user.setType(String.class);
				    MemberNo.setType(String.class);
				    
				    //add to request objects.
				    request.addProperty(ip);
				    request.addProperty(user);
				    request.addProperty(MemberNo);
							
							
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					 // dotNet makes ksoap2 encode the request the way an ASP.NET asmx service
					 // expects.
					 envelope.dotNet = true;
					 envelope.setOutputSoapObject(request);	
					 HttpTransportSE androidHttpTransport = new HttpTransportSE(url);				 
					try 
					{
						androidHttpTransport.call(SOAP_ACTION+methodName, envelope);					
						// The reply must be a primitive such as a string; any other response type
						// fails this cast, which the catch below absorbs, leaving responseJSON
						// empty.
						SoapPrimitive response =(SoapPrimitive)envelope.getResponse();
						responseJSON = response.toString();
						
					} 
					catch (Exception e) 
				   {
							e.printStackTrace();
				   }		
				
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			/**
			 * Replaces the cached schedule with resp, a JSON array of objects. The delete runs once
			 * resp has parsed as an array, so a reply that is not an array keeps the table, and a
			 * bad element leaves only the rows inserted before it. Either failure shows "Please Try
			 * Again Later !" instead of the success toast.
			 */
			public  void SendOutPut(String resp)
			 {
				// A new helper is opened and stored in dbHelper, so showResults, called right
				// after this by both tasks, reads through this one.
				dbHelper=new SaccoDatabase(DividendSchdule.this);
				dbHelper.open();
				
						try{
						
						
						
						// A failed call leaves responseJSON empty, and new JSONArray throws on it,
						// so the cached rows stay. An empty array "[]" deletes the cache, inserts
						// nothing and still shows the success toast.
						JSONArray valarray=new JSONArray(resp);
						dbHelper.delete_Dividend_Schdule();
						// Each element must carry all twelve keys; the values are passed to
						// insert_Dividend_Schdule in the order shown, so that order must match its
						// parameters.
						for(int i=0;i<valarray.length();i++)
						{
							
							dbHelper.insert_Dividend_Schdule
							(
									valarray.getJSONObject(i).getString("MemberNo"),
									valarray.getJSONObject(i).getString("ShareTypeName"),
									valarray.getJSONObject(i).getString("ScheduleName"),
									valarray.getJSONObject(i).getString("TotalMembers"),
									valarray.getJSONObject(i).getString("NumberOfShares"),
									valarray.getJSONObject(i).getString("DividendPershare"),
									valarray.getJSONObject(i).getString("DividendAmount"),
									valarray.getJSONObject(i).getString("TotalDividend"),
									valarray.getJSONObject(i).getString("EligibilityPeriod"),
									valarray.getJSONObject(i).getString("StartDate"),
									valarray.getJSONObject(i).getString("EndDate"),
									valarray.getJSONObject(i).getString("Valid")
									
							);
													
						}
					
						}
						
						catch(JSONException e){
							Log.e("" + e.getStackTrace(), e.getMessage());
							Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
							return;
						}
					
						Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
					}
			
			
			
			


		    /**
		     * Reads every cached row into parallel arrays, then turns each row into one group;
		     * returns null when there are no rows, which callers treat as an empty cache.
		     */
		    private ArrayList<ExpandableGroup> showResults() {

		        Cursor cursor=dbHelper.get_Dividend_Schdule();
		        // Labels for the eight child values, in the same order as they are copied from
		        // each row below.
		        String[] name={"SCHDULE NAME","TOTAL MEMBERS","NO OF SHARE","DIVIDEND PER SHARE","DIVIDEND AMT","TOTAL DIVIDEND","ELIGIBILITY PERIOD","VALID"};
		        
		        String[] group,child,startdate,enddate;
		        child=null;group=null;startdate=null;enddate=null;
		    	
		    	// The do-while reads a row before its first moveToNext, so the cursor from
		    	// get_Dividend_Schdule must already be on its first row.
		    	if(cursor.getCount()>0)
		    	{
		    	// eight child values per row
		    	child=new String[cursor.getCount()*8];
		    	group=new String[cursor.getCount()];
		    	startdate=new String[cursor.getCount()];
		    	enddate=new String[cursor.getCount()];
			   
		    	// i, x and y always equal the row number, and j is eight times it; with three
		    	// rows, row 1 fills child[8] to child[15].
		    	int i=0,j=0,x=0,y=0;
			    	do {
					group[i]=cursor.getString(cursor.getColumnIndex("ShareTypeName"));
					
					child[j]=cursor.getString(cursor.getColumnIndex("ScheduleName"));
					child[j+1]=cursor.getString(cursor.getColumnIndex("TotalMembers"));
							child[j+2]=cursor.getString(cursor.getColumnIndex("NumberOfShares"));
							child[j+3]=cursor.getString(cursor.getColumnIndex("DividendPershare"));
							child[j+4]=cursor.getString(cursor.getColumnIndex("DividendAmount"));
							child[j+5]=cursor.getString(cursor.getColumnIndex("TotalDividend"));
							child[j+6]=cursor.getString(cursor.getColumnIndex("EligibilityPeriod"));
							child[j+7]=cursor.getString(cursor.getColumnIndex("Valid"));
							
							startdate[x]=cursor.getString(cursor.getColumnIndex("StartDate"));
							enddate[y]=cursor.getString(cursor.getColumnIndex("EndDate"));
								
					i++;
					j=j+8;
					x++;y++;
					} while (cursor.moveToNext());
				}
		    	else
		    	{
		    		return null;
		    	}
				
		    	ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
			        
			    ExpandableGroup gru=null;
			    ArrayList<ExpandableChild> ch_list ;
			    int k=0,m=0,n=0;
			   
			    // k keeps counting across groups, so group m takes child[8*m] to child[8*m+7],
			    // pairing each value with the label at the same place in name.
			    for (String group_name : group) {
			    	 gru = new ExpandableGroup();
			        gru.setGroupName(group_name);
			        gru.setSubitem1(startdate[m]);
			        gru.setSubitem2(enddate[n]);
			        
			        ch_list = new ArrayList<ExpandableChild>();
			        for(int i=0;i<name.length;i++) 
			        {
			        	ExpandableChild ch=new ExpandableChild();
			        	ch.setName(name[i]);
						ch.setValue(child[k]);
						ch_list.add(ch);
						
						k++;
			        }
			        gru.setItems(ch_list);
			        list.add(gru);
				
					
					m++;n++;
			    }
				return list;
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
				
				// Up returns to the parent activity; the other items start their screen and finish
				// this one, so Back does not return here.
				switch(item.getItemId())
				{
				case android.R.id.home:
					NavUtils.navigateUpFromSameTask(DividendSchdule.this);
					break;
				case R.id.acc_info:
					
					in=new Intent(DividendSchdule.this,MemberInfo1.class);
					startActivity(in);
					finish();
					break;
					
				case R.id.change_pass:
					
					in=new Intent(DividendSchdule.this,ChangePassword.class);
					startActivity(in);
					finish();
					break;
					
				case R.id.logout:
					
					in=new Intent(DividendSchdule.this,Logout.class);
					startActivity(in);
					finish();			
					break;
	            
				}
				
				return true;
			}
	
			
			/**
			 * Refresh-button path: shows a modal ProgressDialog, calls the service on a worker
			 * thread, then stores and displays the reply; the Boolean result is always null and is
			 * not read.
			 */
			private class ProgressTask extends AsyncTask<String, Void, Boolean> 
				{
				private ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() 
					{
					super.onPreExecute();
					
					try
						{	
							progressDialog = new ProgressDialog(DividendSchdule.this.getApplicationContext());
									
							 String str = "Please Wait !";
							 SpannableString title = new SpannableString(str);
						        title.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							progressDialog.setTitle(title);				
							// ProgressDialog.show builds and displays the dialog on the activity,
							// and this dialog is the one dismissed in onPostExecute.
							progressDialog=ProgressDialog.show(DividendSchdule.this, title,"Fetching Dividend Schedule .....");
							
							// Tints the platform's title divider, which is looked up by name; any
							// failure here is caught, so the dialog still shows without the tint.
							int divierId = progressDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
							View divider = progressDialog.findViewById(divierId);
							
							divider.setBackgroundColor(Color.parseColor("#55ACEE"));
							
						}
						catch(Exception e)
						{
							
							e.printStackTrace();
						}
					
					}
		
				@Override
				protected Boolean doInBackground(String... params) 
					{
					
					try
					{
							// Failures inside the call are caught in invokeJSONWS itself, which
							// leaves responseJSON empty for onPostExecute.
							invokeJSONWS("dividendSchdule");
						}
					catch(Exception e)
					{
						Log.e("Error In Doin BackGround", "Error In Do In BAck Ground .......");
					}
					
					
					return null;
				}

		
				@Override
				protected void onPostExecute(final Boolean success) 
					{
					
					super.onPostExecute(success);
		
					
					try
					{
						Log.i("OnPOstExecute", "onPostExecute");
						
						// Runs on the UI thread after doInBackground, so invokeJSONWS has finished
						// and responseJSON holds the new response, or is empty if the call failed.
						SendOutPut(responseJSON);
						 
						// The list is rebuilt from the database rather than from the reply, so it
						// shows what SendOutPut stored, including the old rows when the reply
						// failed to parse.
						ExpListItems=showResults();
				         ExpAdapter = new ExpandableListAdapter(DividendSchdule.this, ExpListItems);
				         ExpandList.setAdapter(ExpAdapter);
		
					}
					catch(Exception e)
					{
					e.printStackTrace();
						}
					
					finally
						{
						// Placed in finally so the dialog closes even when storing or displaying
						// the data throws.
						progressDialog.dismiss();
							
						}
					}
		
		    	}
			
			
				/**
				 * Pull-to-refresh path: the same service call as ProgressTask but with no dialog;
				 * it ends the pull indicator after the list is rebuilt.
				 */
				private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
			    	@Override
			        protected String[] doInBackground(Void... params) {
			    		try {
			    			invokeJSONWS("dividendSchdule");
			            // Holds the worker for one more second after the call before onPostExecute
			            // runs.
			            Thread.sleep(1000);
			        	} catch (InterruptedException e) {
			        		
			        	}
					
					return null;
				}

			    @Override
				protected void onPostExecute(String[] result) {
			    	
					SendOutPut(responseJSON);
					
					ExpListItems=showResults();
					
					ExpAdapter = new ExpandableListAdapter(DividendSchdule.this, ExpListItems);
					
					ExpandList.setAdapter(ExpAdapter);
			    	
			    	
			    	
			    	((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();
			    	
			        super.onPostExecute(result);
					}
			    }
	
}
