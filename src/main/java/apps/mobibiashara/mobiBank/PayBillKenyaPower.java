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

public class PayBillKenyaPower extends ActionBarActivity {
	Spinner sp_account;
	String[] moileNo = { "+254700000001", "+254700000002", "+254700000003" };
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_bill_kenya_power);
		sp_account = (Spinner) this
				.findViewById(R.id.sp_pay_bill_kenya_power_acount);
		SpinnerAdapter sp = new SpinnerAdapter(this.getApplicationContext(),
				moileNo);
		sp_account.setAdapter(sp);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);

		View view = View.inflate(this.getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view
				.findViewById(R.id.txt_actionbar_title);
		txt_title.setText("Kenya Power");
		actionBar.setCustomView(view);
		btn_refresh.setVisibility(View.GONE);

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
		switch (item.getItemId()) {

		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		case R.id.acc_info:
			in = new Intent(PayBillKenyaPower.this, MemberInfo1.class);
			startActivity(in);
			this.finish();

			break;
		case R.id.change_pass:
			in = new Intent(PayBillKenyaPower.this, ChangePassword.class);
			startActivity(in);
			this.finish();
			break;
		case R.id.logout:
			in = new Intent(PayBillKenyaPower.this, Logout.class);
			startActivity(in);
			this.finish();
			break;
		}

		return true;
	}

}
