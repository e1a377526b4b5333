/*
 * Shows the signed-in member's accounts from a local SQLite cache as a list with one section per
 * product and five labelled rows in each section. On creation it draws whatever rows the cache
 * holds, and it calls the SOAP service only when the cache is empty. The action-bar refresh button
 * and a pull on the list also start a fetch. A fetch runs invokeJSONWS on a background thread,
 * which leaves the reply in the static responseJSON; the UI-thread callback then passes it to
 * SendOutPut, which replaces the cached rows, and showResults rebuilds the adapter from the cache.
 * Without a network a red banner appears, and a Handler hides it five seconds later.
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

public class MyAccount1 extends ActionBarActivity {
	/*
	 * Web service Connection...............
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The SOAP action sent with each call is this prefix followed by the method name, joined in
	 * invokeJSONWS.
	 */
	private final String SOAP_ACTION = "http://tempuri.org/";
	/**
	 * Holds the reply text of the latest service call. invokeJSONWS writes it on a background
	 * thread and the tasks' onPostExecute reads it. Because it is static, every instance of this
	 * screen shares it.
	 */
	private static String responseJSON;
	private final String url = "https://sacco-service.example/Sacco_API/Sacco_Service.asmx";
	/*
	 * SQLite Database
	 */
	SaccoDatabase dbHelper;

	/*
	 * Keys of the list item maps
	 */
	public static final String ITEM_TITLE = "title";
	/**
	 * These keys are shared by createItem and the SimpleAdapter mapping in showResults: the title
	 * goes to the label view and the caption to the value view.
	 */
	public static final String ITEM_CAPTION = "caption";
	/*
	 * Gson
	 */
	Gson gson = new Gson();
	JSONObject jobj;
	JSONArray jsonArray;
	/**
	 * showResults fills these, with one ProductName per cached account in header and five values
	 * per account in value, so value is five times as long as header.
	 */
	String[] header;
	String[] value;
	/*
	 * List View
	 */
	ListView list;
	RelativeLayout layout_title;
	LinearLayout linear;
	Button btn_back;

	/*
	 * Intent
	 */
	Intent in;
	/*
	 * Internert Connection
	 */
	InternetConnection.NetworkChangeReceiver nc;
	Boolean flag_nc = false;
	/*
	 * Relative Layout
	 */
	RelativeLayout rl;
	RelativeLayout rl1;

	Button btn_refresh;
	/*
	 * Text View
	 */
	TextView txt_title;
	/**
	 * mRunnable hides the status banner; onCreate and both refresh paths post it with a
	 * five-second delay after showing the no-connection message.
	 */
	Handler mHandler;
	Runnable mRunnable;
	/**
	 * These are the row labels for each account, matched by position to the five values
	 * showResults stores per account, so the count must stay equal to that stride of five.
	 */
	String[] name = { "SACCO NAME", "IS DEFAULT", "BALANCE", "REF NO", "VALID"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// showResults at the end of onCreate reads through this helper, so it must be open before
		// then.
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account1);
		layout_title = (RelativeLayout) this.findViewById(R.id.title_my_account);
		txt_title = (TextView) this.findViewById(R.id.txt_title_my_account);
		list = (ListView) this.findViewById(R.id.list_my_account);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>My Account </font>"));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);

		// This custom action-bar layout supplies the title text and the refresh button wired
		// below.
		View view = View.inflate(this.getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_actionbar_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText("My Account");
		actionBar.setCustomView(view);
		/*
		 * Button Events
		 */
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/*
				 * Check Internet Connection
				 */
				if (checkInternet())// If True Fetch Data From Server.......
				{

					// The button path shows a blocking progress dialog while fetching, while the
					// pull path relies on the list's own indicator.
					new ProgressTask().execute();
				} else {
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					// Removing the pending hide first restarts the five-second timer, so after
					// repeated taps the banner stays up for five seconds after the last tap
					// instead of hiding early.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5 * 1000);
				}
			}

		});
		((PullToRefreshListView) list)
		.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				/*
				 * Check Internet Connection
				 */
				if (checkInternet()) {
					// This is the pull-to-refresh path; GetDataTask ends with onRefreshComplete,
					// which closes the list's indicator.
					new GetDataTask().execute();
				} else {
					layout_title.setVisibility(View.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, 5 * 1000);
				}

			}
		});
		nc = new InternetConnection.NetworkChangeReceiver();
		// The handler is created after the listeners are registered but before any of them can
		// fire, and before the check below uses it.
		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {
				layout_title.setVisibility(View.GONE);

			}
		};

		// Cached rows are drawn straight away, and the server is contacted at start only when the
		// cache holds no account rows.
		Cursor cur = showResults();
		if (cur.getCount() < 1) {
			/*
			 * Check Internet Connection
			 */
			if (checkInternet())// If True Fetch Data From Server.......
			{

				new ProgressTask().execute();
			} else {
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 5 * 1000);
				layout_title.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Stores the network check in flag_nc and returns the same value; callers use it to choose
	 * between starting a fetch and showing the banner.
	 */
	public Boolean checkInternet() {
		/*
		 * Check Internet Connection
		 */
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(MyAccount1.this);
		if (flag_nc == true)// If True Fetch Data From Server.......
		{
			return true;
		} else// If False Stop The Thread........
		{
			return false;
		}
	}

	public void invokeJSONWS(String methodName) {
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		try {
			// Builds a request with three string parameters; ip is sent as an empty string.
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();
			// Set Name
			ip.setName("ip");
			user.setName("user");
			MemberNo.setName("MemberNo");
			// Set Value
			String member = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("username", "");
			ip.setValue("");
			user.setValue(member);
			MemberNo.setValue(member);
			// Set dataType
			ip.setType(String.class);
			user.setType(String.class);
			MemberNo.setType(String.class);
			// Add the property to request object
			request.addProperty(ip);
			request.addProperty(user);
			request.addProperty(MemberNo);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request the way an ASMX service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// Make the soap call.
			@SuppressWarnings("deprecation")
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
			try {
				// The SOAP action is NAMESPACE followed by the method name, for example the prefix
				// plus myAccount.
				androidHttpTransport.call(SOAP_ACTION + methodName,
						envelope);
				// The reply is read as a single primitive whose text is the JSON array that
				// SendOutPut parses. Any transport or cast failure is printed and leaves
				// responseJSON empty.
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
	 * Parses resp as a JSON array of account objects and replaces the cached My Account rows with
	 * one insert per element, each element needing the seven string keys read below. Old rows are
	 * deleted only after the array parses, so an empty or malformed reply, such as the empty
	 * string left by a failed call, shows the retry toast and keeps the old cache. If a key is
	 * missing part-way through, the cache keeps only the elements inserted before it.
	 */
	public void SendOutPut(String resp) {
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();

		/*
		 * Insert Data Into Database
		 */
		try {
			JSONArray valarray = new JSONArray(resp);
			/*
			 * Clear Already Exising Data in Server....
			 */
			dbHelper.delete_My_Account();
			for (int i = 0; i < valarray.length(); i++) {
				dbHelper.insert_My_Account(

						valarray.getJSONObject(i).getString("MemberNo"),
						valarray.getJSONObject(i).getString("SaccoName"),
						valarray.getJSONObject(i).getString("ProductName"),
						valarray.getJSONObject(i).getString("IsDefault"),
						valarray.getJSONObject(i).getString("MinimumAmount"),
						valarray.getJSONObject(i).getString("ReferenceNumber"),
						valarray.getJSONObject(i).getString("Valid")
);
			}
		} catch (JSONException e) {
			Log.e(e.getStackTrace() + "", e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !",
					Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!",
				Toast.LENGTH_LONG).show();

	}

	/**
	 * Reads the cached accounts and, when there is at least one, rebuilds the list adapter; with
	 * no rows the adapter is left as it was. The cursor is returned either way so that onCreate
	 * can test the row count.
	 */
	private Cursor showResults() {

		Cursor cur = dbHelper.get_My_Account();
		if (cur.getCount() > 0) {
			int index = 0;
			int headerIndex = 0;
			value = new String[cur.getCount() *5];
			header = new String[cur.getCount()];
			// The do-while reads before moving, so the cursor must already be on its first row
			// when get_My_Account returns it.
			do {
				/*
				 * For Header
				 */
				header[headerIndex]=cur.getString(cur.getColumnIndex("ProductName"));
				/*
				 * Five values per account, in the order of name[]
				 */
				value[index] = cur.getString(cur.getColumnIndex("SaccoName"));
				value[index+1] = cur.getString(cur.getColumnIndex("IsDefault"));
				value[index+2] = cur.getString(cur.getColumnIndex("MinimumAmount"));
				value[index+3] = cur.getString(cur.getColumnIndex("ReferenceNumber"));
				value[index+4] = cur.getString(cur.getColumnIndex("Valid"));
				// Account n fills value[5n] to value[5n+4]; with two accounts, value holds ten
				// entries at indexes 0-4 and 5-9.
				index+=5;
				headerIndex++;
			} while (cur.moveToNext());

			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			// m walks value in step with the nested loops, so section k pairs name[0..4] with
			// value[5k..5k+4]. As a result, the third row of each section shows the MinimumAmount
			// column under the BALANCE label.
			int m = 0;
			for (int k = 0; k < header.length; k++) {
				List<Map<String, ?>> listChild = new LinkedList<Map<String, ?>>();

				for (int i = 0; i < name.length; i++) {
					listChild.add(createItem(name[i], value[m]));
					m++;
				}
				// Each section is titled with the account's ProductName and maps ITEM_TITLE to
				// lblListname and ITEM_CAPTION to lblListItem.
				adapter
				.addSection(
						header[k],
						new SimpleAdapter(
								this,
								listChild,
								R.layout.expandable_list_item,
								new String[] { ITEM_TITLE, ITEM_CAPTION },
								new int[] { R.id.lblListname,
										R.id.lblListItem }));

			}
			// Setting a new adapter replaces the whole list, which is how a refresh shows the new
			// cache.
			list.setAdapter(adapter);

		}
		return cur;
	}

	/**
	 * Builds one row map for SimpleAdapter, with the label under ITEM_TITLE and the value under
	 * ITEM_CAPTION.
	 */
	public Map<String, ?> createItem(String title, String caption) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(ITEM_TITLE, title);
		map.put(ITEM_CAPTION, caption);
		return map;
	}

	/*
	 * For Menu........
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*
	 * Action Bar Button Event
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		// Up navigates through NavUtils, while each other item opens its screen and finishes this
		// one so that back does not return here. Ids that no case handles also return true.
		switch (item.getItemId()) {

		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		case R.id.acc_info:
			in = new Intent(MyAccount1.this, MemberInfo1.class);
			startActivity(in);
			this.finish();

			break;
		case R.id.change_pass:
			in = new Intent(MyAccount1.this, ChangePassword.class);
			startActivity(in);
			this.finish();
			break;
		case R.id.logout:
			in = new Intent(MyAccount1.this, Logout.class);
			startActivity(in);
			this.finish();
			break;
		}

		return true;
	}

	/*
	 * Classes...
	 */

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// This runs on a background thread, and the reply travels through responseJSON instead
			// of the return value, which is null.
			invokeJSONWS("myAccount");
			try {
				// The one-second pause after the call keeps the pull indicator visible at least
				// that long, even when the call fails fast; an interruption is ignored.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// This runs on the UI thread: it stores the reply, redraws from the cache, then closes
			// the pull indicator. SendOutPut's toasts also need this thread.
			SendOutPut(responseJSON);
			showResults();
			((PullToRefreshListView) list).onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * The dialog is shown in onPreExecute and dismissed in the finally block of onPostExecute.
		 */
		private ProgressDialog progressDialog;

		/**
		 * progress dialog
		 * */

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(
						MyAccount1.this.getApplicationContext());
				String myText = "Please Wait !";
				SpannableString spannableString = new SpannableString(myText);
				spannableString.setSpan(new ForegroundColorSpan(
						Color.parseColor("#55ACEE")), 0, myText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressDialog.setTitle(spannableString);

				// show() replaces the dialog built above with a displayed one that has the same
				// coloured title.
				progressDialog = ProgressDialog.show(MyAccount1.this,
						spannableString, "Fetching Account Information .....");

				// titleDivider is looked up by name in the platform resources. If it is absent,
				// findViewById gives null and the catch below swallows the failure, so the dialog
				// stays up with its default divider.
				int divierId = progressDialog.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");
				View divider = progressDialog.findViewById(divierId);
				divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * fetches the account data from the web service
		 * */
		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				// invokeJSONWS catches its own failures, so a failed call shows up as an empty
				// responseJSON rather than as an exception here.
				invokeJSONWS("myAccount");
			} catch (Exception ex) {
				Log.e("Error In Doin BackGround",
						"Error In Do In BAck Ground .......");
			}
			return null;
		}

		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			try {
				Log.i("OnPOstExecute", "onPostExecute");
				// An empty or bad reply makes SendOutPut show the retry toast and keep the old
				// cache, and showResults still redraws from that cache.
				SendOutPut(responseJSON);
				 showResults();
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Dismissing in finally closes the dialog even when saving or redrawing throws.
				progressDialog.dismiss();
			}
		}
	}

}
