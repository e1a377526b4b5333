/*
 * Bill-payment menu with five biller buttons that share one onClick handler. Only the button wired
 * to PayBillKenyaPower opens a screen, and the rest reach the default branch. The action bar uses
 * the shared custom view with its refresh button hidden and up shown through the display flags.
 * The options menu either navigates up or replaces this screen with member info, password change
 * or logout.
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

public class PayBills extends ActionBarActivity implements View.OnClickListener {
	Button btn_goods;
	Button btn_kenya_power;
	Button btn_nairobi_water;

	Button btn_zuku;
	Intent in;
	Button btn_dstv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_bills);
		btn_goods = (Button) this.findViewById(R.id.btn_pay_bill_goods);
		btn_kenya_power = (Button) this
				.findViewById(R.id.btn_pay_bill_kenya_power);
		btn_nairobi_water = (Button) this
				.findViewById(R.id.btn_pay_bill_nairobi_water);
		btn_zuku = (Button) this.findViewById(R.id.btn_pay_bill_zuku);
		btn_dstv = (Button) this.findViewById(R.id.btn_pay_bill_dstv);
		// All five buttons use this activity as their listener, so onClick separates them by id.
		btn_goods.setOnClickListener(this);
		btn_kenya_power.setOnClickListener(this);
		btn_nairobi_water.setOnClickListener(this);
		btn_zuku.setOnClickListener(this);
		btn_dstv.setOnClickListener(this);
		ActionBar actionBar = getSupportActionBar();
		// DISPLAY_HOME_AS_UP in these flags shows the up control that onOptionsItemSelected
		// handles as android.R.id.home.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);

		View view = View.inflate(this.getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view
				.findViewById(R.id.txt_actionbar_title);
		txt_title.setText("Pay Bills");
		actionBar.setCustomView(view);
		// The refresh button is hidden because this screen has nothing to reload.
		btn_refresh.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_bill_kenya_power:
			// The biller screen is opened on top of this one without finishing it, so back returns
			// to the biller list.
			Intent in = new Intent(PayBills.this, PayBillKenyaPower.class);
			startActivity(in);

			break;

		// Presses on the other four buttons land here and do nothing.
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
		// Up goes through NavUtils, while the other items start their screen and finish this one
		// so that back skips it. Any id returns true.
		switch (item.getItemId()) {

		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		case R.id.acc_info:
			in = new Intent(PayBills.this, MemberInfo1.class);
			startActivity(in);
			this.finish();

			break;
		case R.id.change_pass:
			in = new Intent(PayBills.this, ChangePassword.class);
			startActivity(in);
			this.finish();
			break;
		case R.id.logout:
			in = new Intent(PayBills.this, Logout.class);
			startActivity(in);
			this.finish();
			break;
		}

		return true;
	}

}
