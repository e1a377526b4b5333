/*
 * Menu screen that lists four payment types as buttons, all routed through one onClick. Only the
 * school-fee button leads anywhere, opening OtherPaymentSchoolFee; the other three ids fall to the
 * default branch. The shared custom action bar is shown with its refresh button hidden. The
 * options menu offers up navigation and jumps to member info, password change and logout.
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

public class OtherPayment extends ActionBarActivity implements View.OnClickListener {
	Button btn_school;
	Button btn_chruch;
	Button btn_rent;
	Button btn_other;
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_payments);
		btn_school = (Button) this
				.findViewById(R.id.btn_other_payment_school_fee);
		btn_chruch = (Button) this
				.findViewById(R.id.btn_other_payment_chruch_fee);
		btn_rent = (Button) this.findViewById(R.id.btn_other_payment_rent);
		btn_other = (Button) this.findViewById(R.id.btn_other_payment_other_fee);
		// This activity is the listener for all four buttons, so onClick tells them apart by view
		// id.
		btn_school.setOnClickListener(this);
		btn_chruch.setOnClickListener(this);
		btn_rent.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);

		// This is the same custom action-bar layout as the other screens, and its refresh button
		// is hidden because this screen loads no data.
		View view = View.inflate(this.getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view
				.findViewById(R.id.txt_actionbar_title);
		txt_title.setText("Other Payment");
		actionBar.setCustomView(view);
		btn_refresh.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_other_payment_school_fee:
			// The school-fee screen is started on top of this one without finishing it, so back
			// returns here.
			Intent in = new Intent(OtherPayment.this, OtherPaymentSchoolFee.class);
			startActivity(in);

			break;

		// The church, rent and other buttons reach this branch and do nothing.
		default:
			break;
		}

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
		// Up returns to the parent through NavUtils, and the other items start their screen and
		// finish this one. Every id, handled or not, returns true.
		switch (item.getItemId()) {

		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		case R.id.acc_info:
			in = new Intent(OtherPayment.this, MemberInfo1.class);
			startActivity(in);
			this.finish();

			break;
		case R.id.change_pass:
			in = new Intent(OtherPayment.this, ChangePassword.class);
			startActivity(in);
			this.finish();
			break;
		case R.id.logout:
			in = new Intent(OtherPayment.this, Logout.class);
			startActivity(in);
			this.finish();
			break;
		}

		return true;
	}
}
