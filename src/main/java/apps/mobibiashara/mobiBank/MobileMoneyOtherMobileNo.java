/*
 * Shows the same pair of spinners as the my-number screen, filled from identical fixed arrays for
 * account numbers and wallet types, but with its own layout and view ids. No selection is read or
 * submitted in this class. The action bar reuses the shared custom layout with refresh hidden, and
 * the options menu navigates up or opens MemberInfo1, ChangePassword or Logout, finishing this
 * activity.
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

public class MobileMoneyOtherMobileNo extends ActionBarActivity {
	
	Spinner sp_account,sp_wallet;
	String moileNo[] = { "+254700000001", "+254700000002", "+254700000003" };
	String wallet[] = {"M-Pesa","Airtle Money","Orange Money","Other"};
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_money_other_mobile_no);
		
		// These ids belong to mobile_money_other_mobile_no; the my-number layout uses different
		// ids for its spinners.
		sp_account = (Spinner) this.findViewById(R.id.sp_other_mobile_account);
		sp_wallet = (Spinner) this.findViewById(R.id.sp_other_mobile_wallet_type);
		
		// Each spinner gets a separate SpinnerAdapter over the application context and one of the
		// two fixed arrays.
		SpinnerAdapter sp = new SpinnerAdapter(getApplicationContext(), moileNo);
		sp_account.setAdapter(sp);
		
		SpinnerAdapter spw = new SpinnerAdapter(getApplicationContext(), wallet);
		sp_wallet.setAdapter(spw);
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);			
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Other Mobile Number </font>"));
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		View view=View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		
		txt_title.setText("Other Mobile Number");
		
		actionBar.setCustomView(view);
		// Refresh is hidden because this screen loads no remote data.
		btn_refresh.setVisibility(View.GONE);
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The superclass result is ignored, and true is returned for every item.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
		//respond to menu item selection
		
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			
			break;
		case R.id.acc_info:
			in = new Intent(MobileMoneyOtherMobileNo.this,MemberInfo1.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.change_pass:
			in = new Intent(MobileMoneyOtherMobileNo.this,ChangePassword.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.logout:
			in = new Intent(MobileMoneyOtherMobileNo.this,Logout.class);
    		startActivity(in);
    		this.finish();
			break;
			
		}
		return true;

	}
}
