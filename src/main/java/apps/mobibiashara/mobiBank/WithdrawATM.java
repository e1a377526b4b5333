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

/**
 * Builds the ATM withdrawal screen: a spinner of phone numbers from a fixed array and the shared
 * custom action bar titled "Withdrawal At ATM". The menu and its handling follow the same pattern
 * as the other withdrawal screens: up goes to the declared parent, and the account info, change
 * password and logout items each start their screen and then finish this one.
 */
public class WithdrawATM extends ActionBarActivity {

	Intent in;
	Spinner sp;
	String[] moileNo = { "+254700000001", "+254700000002", "+254700000003" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_atm);
		// This returns null when withdrawal_atm has no view with this id, and the setAdapter call
		// below would then throw.
		sp = (Spinner) findViewById(R.id.sp_withdrawal_atm_acount);

		SpinnerAdapter ad = new SpinnerAdapter(getApplicationContext(),
				moileNo);
		sp.setAdapter(ad);

		// custom action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view
				.findViewById(R.id.txt_actionbar_title);
		txt_title.setText("Withdrawal At ATM ");
		actionBar.setCustomView(view);

		btn_refresh.setVisibility(View.GONE);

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
		case android.R.id.home:
			// Going up relaunches or returns to the parent activity named for this screen. It is
			// reached both from the home arrow and from any other item that carries
			// android.R.id.home.
			NavUtils.navigateUpFromSameTask(this);
			break;

		case R.id.acc_info: {
			in = new Intent(this, MemberInfo1.class);
			startActivity(in);
			// Calling finish right after startActivity means MemberInfo1 replaces this screen
			// instead of stacking above it.
			finish();
		}
			break;

		case R.id.change_pass: {
			in = new Intent(this, ChangePassword.class);
			startActivity(in);
			finish();
		}
			break;

		case R.id.logout: {
			in = new Intent(this, Logout.class);
			startActivity(in);
			finish();
		}
			break;
		default:
			break;
		}
		// This is true for every item, so selections that fall to the default case are also
		// reported as consumed.
		return true;
	}
}
