/*
 * Offers two airtime choices, for the user's own number or another number, and opens the matching
 * screen on tap. Each button gets its own anonymous listener, so no id dispatch is needed. The
 * action bar gets the same custom title view as the other menu screens. The shared options menu
 * handles up navigation, password change, account info and logout.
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
import android.widget.TextView;

public class BuyAirtime extends ActionBarActivity {

	Button btn_my_mobile, btn_other_mobile;
	/**
	 * Used by the options menu; the click listeners declare their own local Intent.
	 */
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_airtime);

		btn_my_mobile = (Button) findViewById(R.id.btn_buy_airtime_my_mobile_no);
		btn_other_mobile = (Button) findViewById(R.id.btn_buy_airtime_other_mobile_no);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		// These flags replace any set before, so DISPLAY_SHOW_CUSTOM must stay in the set for the
		// custom title view to show.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView textview = (TextView) view.findViewById(R.id.txt_actionbar_title);
		textview.setText("Buy Airtime");
		actionBar.setCustomView(view);
		// The custom bar's refresh button is removed from its layout, since this screen has
		// nothing to refresh.
		btn_refresh.setVisibility(View.GONE);

		btn_my_mobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(BuyAirtime.this,
						BuyAirtimeMyMobileNo.class);
				startActivity(in);
			}
		});

		btn_other_mobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(BuyAirtime.this,
						BuyAirtimeOtherMobileNo.class);
				startActivity(in);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The base call's result is ignored and true is returned for every item, whether or not a case
	 * matched.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// Returns to the declared parent activity, clearing anything above it in the task.
			NavUtils.navigateUpFromSameTask(BuyAirtime.this);
			break;

		case R.id.change_pass:
			in = new Intent(BuyAirtime.this, ChangePassword.class);
			startActivity(in);
			// Finishing right after starting the next screen keeps Back from returning to this
			// one.
			finish();
			break;
		case R.id.acc_info:
			in = new Intent(BuyAirtime.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(BuyAirtime.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}
}
