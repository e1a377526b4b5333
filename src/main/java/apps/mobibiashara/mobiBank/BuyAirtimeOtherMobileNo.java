/*
 * Builds the airtime form for another mobile number, with its own layout and spinner ids. An
 * account spinner and a provider spinner are filled from fixed in-memory arrays through two
 * separate SpinnerAdapter instances. The action bar gets the shared custom title view with the
 * refresh button removed. The options menu navigates up or opens the password, account-info or
 * logout screen.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class BuyAirtimeOtherMobileNo extends ActionBarActivity {

	Spinner sp_account, sp_provider;
	/**
	 * Fixed entries for the account spinner, kept separately from the identical list on the
	 * own-number screen.
	 */
	String[] moileNo = { "+254700000001", "+254700000002", "+254700000003" };
	/**
	 * Lists the providers in a different order from the own-number screen, so each array has to be
	 * maintained on its own.
	 */
	String[] provider = {"Safaricom","Airtle","Orange","Yu"};
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_airtime_other_mobile_no);

		sp_account = (Spinner) findViewById(R.id.sp_buy_airtime_other_acount);
		sp_provider = (Spinner) findViewById(R.id.sp_buy_airtime_other_provider);

		// Adapters are built with the application context rather than this activity, one per
		// array.
		SpinnerAdapter sp = new SpinnerAdapter(getApplicationContext(),
				moileNo);
		sp_account.setAdapter(sp);

		SpinnerAdapter spw = new SpinnerAdapter(getApplicationContext(),
				provider);
		sp_provider.setAdapter(spw);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		// DISPLAY_SHOW_CUSTOM has to be among these replacing flags for the custom title view to
		// be shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView textview = (TextView) view.findViewById(R.id.txt_actionbar_title);
		textview.setText("Other Mobile Number ");
		actionBar.setCustomView(view);
		// GONE keeps the unused refresh button from taking space in the custom bar.
		btn_refresh.setVisibility(View.GONE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Calls the superclass for its side effects only and returns true for every item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(BuyAirtimeOtherMobileNo.this);
			break;

		case R.id.change_pass:
			in = new Intent(BuyAirtimeOtherMobileNo.this,
					ChangePassword.class);
			startActivity(in);
			// This screen finishes after launching the next one, so Back skips over it.
			finish();
			break;
		case R.id.acc_info:
			in = new Intent(BuyAirtimeOtherMobileNo.this,
					MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(BuyAirtimeOtherMobileNo.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}
}
