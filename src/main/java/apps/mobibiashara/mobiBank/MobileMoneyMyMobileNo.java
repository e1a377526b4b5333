/*
 * Lets the user pick an account number and a wallet type from two spinners, both filled from fixed
 * string arrays through SpinnerAdapter. No selection listener or submit action is attached, so the
 * choices are not read anywhere on this screen. The action bar uses the shared custom layout with
 * refresh hidden, and the menu navigates up or opens MemberInfo1, ChangePassword or Logout,
 * finishing this activity.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class MobileMoneyMyMobileNo extends ActionBarActivity {
	
	Spinner sp_account,sp_wallet;
	/**
	 * Fixed list of numbers offered in the account spinner; the same array appears on the
	 * other-number screen.
	 */
	String moileNo[] = { "+254700000001", "+254700000002", "+254700000003" };
	String wallet[] = {"M-Pesa","Airtle Money","Orange Money","Other"};
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_money_my_mobile_no);
		
		sp_account = (Spinner) this.findViewById(R.id.sp_account);
		sp_wallet = (Spinner) this.findViewById(R.id.sp_wallet_type);
		
		// Each spinner gets its own adapter over the application context and one of the two
		// arrays, shown in array order.
		SpinnerAdapter sp = new SpinnerAdapter(getApplicationContext(), moileNo);
		sp_account.setAdapter(sp);
		
		SpinnerAdapter spw = new SpinnerAdapter(getApplicationContext(), wallet);
		sp_wallet.setAdapter(spw);
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);			
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>My Mobile Number </font>"));
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		View view=View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		
		txt_title.setText("My Mobile Number ");
		
		actionBar.setCustomView(view);
		// Refresh is hidden because the spinner contents are fixed and nothing is fetched.
		btn_refresh.setVisibility(View.GONE);
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The superclass result is discarded, and true is returned for every item, matched or not.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
		//respond to menu item selection
		
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			
			break;
		case R.id.acc_info:
			in = new Intent(MobileMoneyMyMobileNo.this,MemberInfo1.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.change_pass:
			in = new Intent(MobileMoneyMyMobileNo.this,ChangePassword.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.logout:
			in = new Intent(MobileMoneyMyMobileNo.this,Logout.class);
    		startActivity(in);
    		this.finish();
			break;
			
		}
		return true;

	}
}
