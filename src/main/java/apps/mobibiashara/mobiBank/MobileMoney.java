/*
 * Entry screen for mobile money that offers two choices: one button opens MobileMoneyMyMobileNo
 * and the other opens MobileMoneyOtherMobileNo. Neither choice finishes this activity, so Back
 * returns here. The action bar reuses the shared custom layout with its refresh button hidden. The
 * options menu navigates up for home, and otherwise opens MemberInfo1, ChangePassword or Logout
 * and finishes this activity.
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
import android.widget.TextView;

public class MobileMoney extends ActionBarActivity {

	Button btn_my_mobile,btn_other_mobile;
	Intent in;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_money);
		
		btn_my_mobile = (Button) this.findViewById(R.id.btn_mobile_money_my_mobile_no);
		btn_other_mobile = (Button) this.findViewById(R.id.btn_mobile_money_other_mobile_no);
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);			
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Mobile Money </font>"));
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		View view=View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		
		txt_title.setText("Mobile Money");
		
		actionBar.setCustomView(view);
		// The shared action-bar layout includes a refresh button, but this screen has nothing to
		// reload, so the button is hidden.
		btn_refresh.setVisibility(View.GONE);
		
		btn_my_mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the sub-screen without calling finish, leaving this activity on the back
				// stack.
				Intent in = new Intent(MobileMoney.this,MobileMoneyMyMobileNo.class);
				startActivity(in);
				
			}
		});
		
		btn_other_mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MobileMoney.this,MobileMoneyOtherMobileNo.class);
				startActivity(in);
				
			}
		});
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The superclass result is ignored, and true is returned for any item, including ones with
		// no case below.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
		//respond to menu item selection
		
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			
			break;
		case R.id.acc_info:
			in = new Intent(MobileMoney.this,MemberInfo1.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.change_pass:
			in = new Intent(MobileMoney.this,ChangePassword.class);
    		startActivity(in);
    		this.finish();
			break;
		case R.id.logout:
			in = new Intent(MobileMoney.this,Logout.class);
    		startActivity(in);
    		this.finish();
			break;
			
		}
		return true;

	}
}
