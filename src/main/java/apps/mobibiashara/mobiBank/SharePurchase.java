/*
 * Shows a member's share purchase history, which it fetches from a SOAP web service and caches in
 * a local database table. On create, the activity first tries the cached rows through showResults.
 * If there are none, it starts ProgressTask when the network is up; otherwise it shows a red
 * banner that a Handler hides five seconds later. ProgressTask and the pull-to-refresh GetDataTask
 * both call invokeJSONWS in the background, which leaves the reply in the static responseJSON
 * field. Their onPostExecute then hands that reply to SendOutPut, which replaces the cached rows,
 * and rebuilds the list adapter from showResults.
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

public class SharePurchase extends ActionBarActivity {
	SaccoDatabase dbHelper;
	Intent in;
	JSONObject jobj;
	JSONArray jsonArray;
	RelativeLayout layout_title;
	TextView txt;
	TextView txt_title;
	LinearLayout linear;
	Gson gson = new Gson();
	Runnable mRunnable;
	Handler mHandler;
	/**
	 * Written by invokeJSONWS on the background thread and read by onPostExecute on the UI thread;
	 * it holds an empty string whenever the last call failed.
	 */
	private static String responseJSON;
	private final String NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION = "http://tempuri.org/";
	private final String url = "https://soap.example/ws/endpoint.asmx";
	InternetConnection.NetworkChangeReceiver nc;
	RelativeLayout rl;
	Button btn_refresh, btn_back;
	private ArrayList<ExpandableGroup> ExpListItems;
	private ExpandableListView ExpandList;
	private ExpandableListAdapter ExpAdapter;
	/**
	 * Holds the result of the most recent checkInternet call.
	 */
	Boolean flag_nc = false;

	/**
	 * The database is opened before anything else because showResults, further down, reads from
	 * it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_purchase);
		layout_title = (RelativeLayout) findViewById(R.id.title_share_purchase);
		txt_title = (TextView) findViewById(R.id.txt_title_share_purchase);
		ExpandList = (ExpandableListView) findViewById(R.id.exp_list_share_purchase);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='#FFFFFF'>Purchase History </font>"));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_actionbar_title = (TextView) view
				.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText("Purchase History");
		actionBar.setCustomView(view);
		// The listener uses mHandler and mRunnable, which are assigned below; clicks can only
		// arrive after onCreate returns, so both are set by then.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkInternet()) {
					new ProgressTask().execute();
				} else {
					layout_title.setVisibility(RelativeLayout.VISIBLE);
					layout_title.setBackgroundColor(Color.RED);
					txt_title.setText("Internet connection not available");
					mHandler.removeCallbacks(mRunnable);
					// Removing the pending hide before posting it again restarts the five-second
					// timer, so repeated taps keep the banner up for five seconds after the last
					// tap.
					mHandler.postDelayed(mRunnable, 5000);
				}
			}
		});
		nc = new InternetConnection.NetworkChangeReceiver();
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				layout_title.setVisibility(RelativeLayout.GONE);

			}
		};

		((PullToRefreshExpandableListView) ExpandList)
				.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (checkInternet()) {
							new GetDataTask().execute();
						} else {
							layout_title.setVisibility(RelativeLayout.VISIBLE);
							layout_title.setBackgroundColor(Color.RED);
							txt_title.setText("Internet connection not available");
							mHandler.removeCallbacks(mRunnable);
							mHandler.postDelayed(mRunnable, 5000);
						}
					}
				});
		// showResults returns null when the table has no rows, which is the cue to fetch from the
		// server instead of showing the cache.
		ExpListItems = showResults();
		if (ExpListItems != null) {
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(SharePurchase.this,
					ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
		} else {
			if (checkInternet()) {
				new ProgressTask().execute();
			} else {
				layout_title.setBackgroundColor(Color.RED);
				txt_title.setText("Internet connection not available");
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 5000);
				layout_title.setVisibility(RelativeLayout.VISIBLE);
			}
		}
	}

	/**
	 * Asks InternetConnection whether a network is available and also keeps the answer in flag_nc.
	 */
	public Boolean checkInternet() {
		flag_nc = InternetConnection.NetworkChangeReceiver.isNetworkAvailable(this);
		if (flag_nc == true) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a SOAP 1.1 request named after methodName with three string parameters: ip is sent
	 * empty, while user and MemberNo both carry the "username" saved in the "pref" preferences.
	 * The SOAP action is the namespace with the method name appended. Any exception is printed and
	 * swallowed, leaving responseJSON empty.
	 */
	public void invokeJSONWS(String methodName) {
		// Cleared first, so a failed call is not taken for the previous reply.
		responseJSON = new String();
		SoapObject request = null;
		try {
			request = new SoapObject(NAMESPACE, methodName);

			PropertyInfo ip = new PropertyInfo();
			PropertyInfo user = new PropertyInfo();
			PropertyInfo MemberNo = new PropertyInfo();

			ip.setName("ip");
			user.setName("user");
			MemberNo.setName("MemberNo");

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

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Sets .NET-style serialization on the envelope, as used with the ASMX endpoint in
			// url.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			try {
				androidHttpTransport.call(SOAP_ACTION + methodName, envelope);

				// The reply must be a single primitive; any other response type makes this cast
				// throw, which the catch below absorbs.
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
	 * The delete runs only after resp parses as a JSON array, so an empty or malformed reply keeps
	 * the old cache. If an element lacks one of the seven keys, getString throws after the delete,
	 * and the table keeps only the elements inserted before it. An empty array clears the table.
	 */
	public void SendOutPut(String resp) {
		dbHelper = new SaccoDatabase(this);
		dbHelper.open();
		try {
			JSONArray valarray = new JSONArray(resp);
			dbHelper.delete_Share_Purchase();

			for (int i = 0; i < valarray.length(); i++) {

				dbHelper.insert_Share_Purchase(valarray.getJSONObject(i)
						.getString("MemberNo"), valarray.getJSONObject(i)
						.getString("Name"), valarray.getJSONObject(i)
						.getString("ShareTypeName"), valarray.getJSONObject(i)
						.getString("NumberOfShares"), valarray.getJSONObject(i)
						.getString("SharesValue"), valarray.getJSONObject(i)
						.getString("TotalValue"), valarray.getJSONObject(i)
						.getString("Valid"));

			}

		} catch (JSONException e) {
			Log.e("" + e.getStackTrace(), e.getMessage());
			Toast.makeText(getApplicationContext(), "Please Try Again Later !",
					Toast.LENGTH_LONG).show();
			return;
		}

		Toast.makeText(getApplicationContext(), "Record Fetch Successfully..!",
				Toast.LENGTH_LONG).show();

	}

	/**
	 * Turns each cached row into one group: ShareTypeName is the title, NumberOfShares and
	 * TotalValue are its two subitems, and three children are labelled NAME, VALUE and VALID.
	 * Returns null when the cursor has no rows.
	 */
	private ArrayList<ExpandableGroup> showResults() {

		Cursor cursor = dbHelper.get_Share_Purchase();

		String[] name = { "NAME", "VALUE","VALID" };
		if (cursor.getCount() > 0) {
			// The children are flattened three per row, so row r fills child[3r] to child[3r+2].
			// With two rows, the second group reads indices 3, 4 and 5.
			String[] child = new String[cursor.getCount() * 3];
			String[] group = new String[cursor.getCount()];
			String[] noofshare = new String[cursor.getCount()];
			String[] totalvalue = new String[cursor.getCount()];
			int i = 0, j = 0, x = 0, y = 0;
			// A do-while reads the current row before the first moveToNext, so it needs a cursor
			// that is already positioned on its first row.
			do {
				group[i] = cursor.getString(cursor
						.getColumnIndex("ShareTypeName"));
				child[j] = cursor.getString(cursor
						.getColumnIndex("Name"));
				child[j + 1] = cursor.getString(cursor
						.getColumnIndex("SharesValue"));
				child[j + 2] = cursor.getString(cursor
						.getColumnIndex("Valid"));
				noofshare[x] = cursor.getString(cursor
						.getColumnIndex("NumberOfShares"));
				totalvalue[y] = cursor.getString(cursor
						.getColumnIndex("TotalValue"));
				i++;
				j = j + 3;
				x++;
				y++;
			} while (cursor.moveToNext());
			ArrayList<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
			int k = 0;
			int m = 0, n = 0;
			for (String group_name : group) {
				ExpandableGroup gru = new ExpandableGroup();
				gru.setGroupName(group_name);
				gru.setSubitem1(noofshare[m]);
				gru.setSubitem2(totalvalue[n]);
				ArrayList<ExpandableChild> ch_list = new ArrayList<ExpandableChild>();
				// k advances once per label and is never reset, so it walks child in the same
				// order the loop above filled it.
				for (int i1 = 0; i1 < name.length; i1++) {
					ExpandableChild ch = new ExpandableChild();
					ch.setName(name[i1]);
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
		} else {
			return null;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Logout, account info and change password each start their activity and finish this one. Home
	 * navigates up. True is returned for every item, handled or not.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.logout:
			in = new Intent(this, Logout.class);
			startActivity(in);
			finish();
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
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		}
		return true;
	}

	/**
	 * Backs the pull-to-refresh gesture. The network call runs off the UI thread, followed by a
	 * one-second sleep. The parsing and list rebuild happen in onPostExecute on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				invokeJSONWS("sharePurchase");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			SendOutPut(responseJSON);
			ExpListItems = showResults();
			ExpAdapter = new ExpandableListAdapter(SharePurchase.this,
					ExpListItems);
			ExpandList.setAdapter(ExpAdapter);
			((PullToRefreshExpandableListView) ExpandList).onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Runs the same fetch as GetDataTask, but behind a modal progress dialog instead of the pull
	 * indicator.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// Create a new progress dialog
			try {
				// This dialog, built on the application context, only receives a title. The show
				// call below replaces it with one bound to the activity, which is the one later
				// dismissed.
				progressDialog = new ProgressDialog(getApplicationContext());
				String chars = "Please Wait !";
				SpannableString str = new SpannableString(chars);
				str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				progressDialog.setTitle(str);

				progressDialog = ProgressDialog.show(SharePurchase.this, str,
						"Fetching Share Purchase History .....");
				// Looks up the platform's "titleDivider" view to tint it. Where that id does not
				// exist, findViewById returns null and the next line throws. The catch below
				// absorbs this, and the dialog stays on screen.
				int divierId = progressDialog.getContext().getResources()
						.getIdentifier("titleDivider", "id", "android");
			View divider = progressDialog.findViewById(divierId);
			divider.setBackgroundColor(Color.parseColor("#55ACEE"));
			

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected Boolean doInBackground(final String... args) {

			try {
				invokeJSONWS("sharePurchase");

			} catch (Exception e) {
				Log.e("Error In Doin BackGround",
						"Error In Do In BAck Ground .......");
			}

			// The Boolean result is never read by onPostExecute.
			return null;
		}

		protected void onPostExecute(final Boolean success) {

			super.onPostExecute(success);
			try {
				Log.i("OnPOstExecute", "onPostExecute");
				SendOutPut(responseJSON);
				ExpListItems = showResults();
				ExpAdapter = new ExpandableListAdapter(SharePurchase.this,
						ExpListItems);
				ExpandList.setAdapter(ExpAdapter);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// Dismissing in finally closes the dialog even when SendOutPut, showResults or the
				// adapter setup throws.
				progressDialog.dismiss();
			}

		}

	}

}
