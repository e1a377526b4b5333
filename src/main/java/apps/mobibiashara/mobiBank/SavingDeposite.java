/*
 * Shows the member's deposit history as an expandable list built from a local database table. On
 * start, cached rows are shown if any exist. Otherwise, when the network is up, ProgressTask calls
 * the savingDeposite SOAP method and SendOutPut writes its JSON reply into the table before
 * showResults rebuilds the list from it. The action-bar refresh button and pull-to-refresh repeat
 * that fetch. With no connection a red banner appears and is hidden five seconds later. The static
 * responseJSON carries each reply from the background call to the parse on the UI thread.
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

public class SavingDeposite extends ActionBarActivity {

	Intent in;
	private ExpandableListAdapter ExpAdapter;
	private ArrayList<ExpandableGroup> ExpListItems;
	private ExpandableListView ExpandList;
	TextView txt;
	SaccoDatabase dbHelper;
	/**
	 * Written by invokeJSONWS on a worker thread and read by SendOutPut in onPostExecute. It holds
	 * an empty string when the call failed.
	 */
	private static String responseJSON;
	RelativeLayout layout_title;
	TextView txt_title;
	Button btn_back,btn_refresh;
	InternetConnection.NetworkChangeReceiver nc;
	RelativeLayout rl;
	LinearLayout linear;
	/**
	 * mHandler runs mRunnable to hide the red banner. Each failure removes the pending run before
	 * posting a new one, so repeated failures restart the five-second countdown instead of hiding
	 * the banner early.
	 */
	Handler mHandler;
	Runnable mRunnable;
	private final String NAMESPACE = "http://tempuri.org/";
    private final String SOAP_ACTION = "http://tempuri.org/";
    private final String url = "https://service.example/Api/Service.asmx"  ;
    JSONObject jobj;
    JSONArray jsonArray;
    Gson gson = new Gson();
    Boolean flag_nc = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is opened first because showResults, called further down, queries dbHelper
		// straight away.
		dbHelper = new SaccoDatabase(SavingDeposite.this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saving_deposite);
		layout_title = (RelativeLayout) findViewById(R.id.title_saving_deposite);
		txt_title = (TextView) findViewById(R.id.txt_title_saving_deposite);
		ExpandList = (ExpandableListView) findViewById(R.id.exp_list_saving_deposite);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Deposit History</font>"));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		// The title and refresh button live in this custom view, and the refresh button found here
		// is the one that gets the click listener.
		View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_tit = (TextView)view.findViewById(R.id.txt_actionbar_title);
		txt_tit.setText("Deposit History");
		actionBar.setCustomView(view);
		btn_refresh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(checkInternet()) {
					// The button fetches through ProgressTask with a blocking dialog, while
					// pull-to-refresh below uses GetDataTask and the list's own indicator.
					new ProgressTask().execute();
				}else {
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					mHandler.removeCallbacks(mRunnable);
		            mHandler.postDelayed(mRunnable, 5000);
				}
				
			}
			
		});
		
		nc = new InternetConnection.NetworkChangeReceiver();
		mHandler = new Handler();
		mRunnable = new Runnable() {
		        @Override
		        public void run(){
		           layout_title.setVisibility(View.GONE);
		        }
		};
		((PullToRefreshExpandableListView) ExpandList).setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(checkInternet()) {
					new GetDataTask().execute();
				}else {
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					mHandler.removeCallbacks(mRunnable);
		            mHandler.postDelayed(mRunnable, 5000);
				}
            }
        });
		ExpListItems = showResults();

		// A null list means the table is empty, so on start data is fetched only when nothing is
		// cached, and cached rows are shown without a network call.
		if (ExpListItems != null) {
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(SavingDeposite.this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
		} else {
			if(checkInternet()) {
				new ProgressTask().execute();
			}else {
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
	            mHandler.postDelayed(mRunnable, 5000);
	            layout_title.setVisibility(View.VISIBLE);
			}

		}
	}
	
	/**
	 * Stores the availability in flag_nc and returns it.
	 */
	public Boolean checkInternet(){
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
		if(!flag_nc) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * This call blocks on the network, so it is invoked from the tasks' doInBackground, off the UI
	 * thread. The member number from preferences is sent as both user and MemberNo, with an empty
	 * ip and valid set to 1.
	 */
	public void invokeJSONWS(String methodName) {
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		try {
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			PropertyInfo ip = new PropertyInfo();
            PropertyInfo user = new PropertyInfo();
            PropertyInfo MemberNo = new PropertyInfo();
            PropertyInfo valid = new PropertyInfo();
            
			ip.setName("ip");
            user.setName("user");
            MemberNo.setName("MemberNo");
            valid.setName("valid");
            
            // An unset username gives an empty string, and that is still sent.
            String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
            ip.setValue("");            
            user.setValue(member);
            MemberNo.setValue(member);
            valid.setValue("1");
            
            ip.setType(String.class);
            user.setType(String.class);
            MemberNo.setType(String.class);
            valid.setType(String.class);
            
            request.addProperty(ip);
            request.addProperty(user);
            request.addProperty(MemberNo);
            request.addProperty(valid);
            
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets ksoap2 to encode the request in the form a .NET asmx service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            
            try {
            	// The SOAP action is the namespace string followed by the method name. The reply
            	// must be a single primitive whose text is the JSON array. Any failure, including
            	// a failed cast, leaves responseJSON empty.
            	androidHttpTransport.call(SOAP_ACTION+methodName, envelope);
            	SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            	responseJSON = response.toString();
            }catch (Exception e) {
            	e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the cached deposits with the rows in resp. Old rows are deleted only after resp
	 * parses as a JSON array, so an empty reply from a failed call keeps the cache and shows the
	 * retry toast. Each element needs all ten keys. A missing key throws after the delete, leaving
	 * just the rows inserted before it.
	 */
	public void SendOutPut(String resp) {
		// Opens a new helper and replaces the field, so later showResults calls query this
		// instance.
		dbHelper = new SaccoDatabase(SavingDeposite.this);
		dbHelper.open();
		JSONArray valarray;
		try {
			valarray = new JSONArray(resp);
			dbHelper.delete_Saving_Deposite();
			for(int i  = 0; i<valarray.length(); i++) {
				dbHelper.insert_Saving_Deposite(
						valarray.getJSONObject(i).getString("MemberNo"), 
						valarray.getJSONObject(i).getString("Amount"), 
						valarray.getJSONObject(i).getString("RunningBalance"), 
						valarray.getJSONObject(i).getString("ReceiptNumber"),
						valarray.getJSONObject(i).getString("PaymentDescription"),
						valarray.getJSONObject(i).getString("DateOfPayment"),
						valarray.getJSONObject(i).getString("PostedBy"),
						valarray.getJSONObject(i).getString("AgentCode"),
						valarray.getJSONObject(i).getString("CommissionAmount"),
						valarray.getJSONObject(i).getString("Valid")
						);
			}
		} catch (JSONException e) {
			Log.e(""+e.getStackTrace(), e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Builds one group per cached row, or returns null when the table is empty.
	 */
	private ArrayList<ExpandableGroup> showResults() {
		Cursor c = dbHelper.get_Saving_Deposite();
		String name[] = { 
				"RUNNING BALANCE",
				"RECEIPT NO",
				"PAYMENT DEC",
				"AGENT CODE",
				"COMMISSION AMT",
				"VALID"
		};

		if (c.getCount() > 0) {
			int j = 0, x = 0, y = 0;
			int a = 0;
			String[] child = new String[c.getCount() * 6];
			String[] group = new String[c.getCount()];
			String[] amount = new String[c.getCount()];
			String[] postedby = new String[c.getCount()];
			// The do-while reads the current row before moving, so the cursor must already be on
			// its first row. With three rows, child holds 18 values and the second row fills
			// child[6] to child[11].
			do {
				// Each group is titled by its payment date, with Amount shown as subitem1 and
				// PostedBy as subitem2.
				group[a] = c.getString(c.getColumnIndex("DateOfPayment"));
				child[j] = c.getString(c.getColumnIndex("RunningBalance"));
				child[j + 1] = c.getString(c.getColumnIndex("ReceiptNumber"));
				child[j + 2] = c.getString(c.getColumnIndex("PaymentDescription"));
				child[j + 3] = c.getString(c.getColumnIndex("AgentCode"));
				child[j + 4] = c.getString(c.getColumnIndex("CommissionAmount"));
				child[j + 5] = c.getString(c.getColumnIndex("Valid"));
				amount[x] = c.getString(c.getColumnIndex("Amount"));
				postedby[y] = c.getString(c.getColumnIndex("PostedBy"));
				a++;
				j += 6;
				x++;
				y++;
			} while (c.moveToNext());

			ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
			int k = 0, m = 0, n = 0;
			for (String group_name : group) {
				ExpandableGroup gru = new ExpandableGroup();
				gru.setGroupName(group_name);
				gru.setSubitem1(amount[m]);
				gru.setSubitem2(postedby[n]);
				ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();
				// The six labels follow the order in which child was filled, and k keeps counting
				// across groups, so group g reads child[6g] to child[6g+5].
				for (int i = 0; i < name.length; i++) {
					ExpandableChild ch = new ExpandableChild();
					ch.setName(name[i]);
					ch.setValue(child[k]);
					ch_list.add(ch);
					k++;
				}
				gru.setItems(ch_list);
				list.add(gru);
				m++;
				n++;
			}
			

			return list;
		}

		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Up goes to the parent activity declared for this screen. The other entries open a screen
		// and finish this one.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.acc_info:
			in = new Intent(SavingDeposite.this, MemberInfo1.class);
			startActivity(in);
			SavingDeposite.this.finish();
			break;
		case R.id.change_pass:
			in = new Intent(SavingDeposite.this, ChangePassword.class);
			startActivity(in);
			SavingDeposite.this.finish();
			break;
		case R.id.logout:
			in = new Intent(SavingDeposite.this, Logout.class);
			startActivity(in);
			SavingDeposite.this.finish();
			break;
		}
		return true;
	}
	
	/**
	 * Fetch used by pull-to-refresh.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				invokeJSONWS("savingDeposite");
				// Keeps the pull indicator showing for one more second after the call returns. An
				// interrupt just skips that wait.
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread after the call. The reply is stored first, and the list is
			// then rebuilt from the table rather than from the reply itself.
			SendOutPut(responseJSON);
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(SavingDeposite.this, ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
			// Call onRefreshComplete when the list has been refreshed.
			((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
    /**
     * Fetch used at start and by the refresh button, shown with a modal progress dialog.
     */
    private class ProgressTask extends AsyncTask<String, Void, Boolean> {

        /** progress dialog shown while the deposits are fetched. */
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
            	// The dialog built here from the application context is replaced by the one show
            	// returns. The title text and the platform title divider are then tinted. Any
            	// failure in these steps, such as the divider not being found, is only printed.
            	progressDialog = new ProgressDialog(getApplicationContext());
            	String chars = "Please Wait !";
            	SpannableString str = new SpannableString(chars);
            	str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")),0,chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	progressDialog.setTitle(str);
            	progressDialog = ProgressDialog.show(SavingDeposite.this, str, "Fetching Deposit Information .....");
            	int divierId = progressDialog.getContext().getResources()
            	        .getIdentifier("titleDivider", "id", "android");
            	View divider = progressDialog.findViewById(divierId);
            	divider.setBackgroundColor(Color.parseColor("#55ACEE"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            try {
				invokeJSONWS("savingDeposite");
			} catch (Exception e) {
				Log.e("Error In Doin BackGround","Error In Do In BAck Ground .......");
			}
            // The result is always null, and onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            
            // Same steps as GetDataTask.onPostExecute. The finally block dismisses the dialog even
            // when parsing or building the adapter throws.
            try {
            	Log.i("OnPOstExecute", "onPostExecute");
            	SendOutPut(responseJSON);
            	ExpListItems = showResults();
            	ExpAdapter = new ExpandableListAdapter(SavingDeposite.this, ExpListItems);
            	ExpandList.setAdapter(ExpAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }
        }
    }

}
