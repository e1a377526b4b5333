/*
 * Builds the screen for transferring to another account, and nothing here moves money. onCreate
 * fills a wallet spinner and a phone-number spinner from fixed arrays. It then swaps the action
 * bar title for the shared custom_actionbar layout, with its refresh button hidden. Menu items
 * either navigate up or open account info, password change or logout, and each of those last three
 * also closes this screen.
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

public class TransferToOtherAccount extends ActionBarActivity
{
	Intent in;
	Spinner sp_wallet;
	Spinner sp_account;
	String []wallet={"Bank-cash","M-Pesa","Airtel Money","Orange Money"};
	String []account={"+254700000001","+254700000002","+254700000003"};
	
	   @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView has to run before the findViewById calls below. Without it those calls
		// find no views and return null, and setAdapter then fails.
		setContentView(R.layout.transfer_to_other_account);
		sp_wallet=(Spinner)findViewById(R.id.sp_transfer_to_other_account_wallet);
		sp_account=(Spinner)findViewById(R.id.sp_transfer_to_other_account_account);
		
		SpinnerAdapter sp=new SpinnerAdapter(getApplicationContext(), wallet);
		sp_wallet.setAdapter(sp);
		SpinnerAdapter spw=new SpinnerAdapter(getApplicationContext(), account);
		sp_account.setAdapter(spw);
		//custom action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ActionBar actionBar=getSupportActionBar();
		// setDisplayOptions replaces every display flag at once, so the mask keeps
		// DISPLAY_HOME_AS_UP for the up arrow enabled just above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		View view = View.inflate(getApplicationContext(),R.layout.custom_actionbar,null);
		Button btn_refresh=(Button)view.findViewById(R.id.refresh);
		TextView txt_title=(TextView)view.findViewById(R.id.txt_actionbar_title);
		txt_title.setText("Transfer To Other Account");
		actionBar.setCustomView(view);
		
		btn_refresh.setVisibility(View.GONE);
		
	}
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// NavUtils builds the up intent from the parent activity declared for this screen and
			// throws IllegalArgumentException when none is declared.
			NavUtils.navigateUpFromSameTask(this);
			break;
		
		case R.id.acc_info:
		{
			in=new Intent(TransferToOtherAccount.this,MemberInfo1.class);
			startActivity(in);
			// finish takes this screen off the back stack, so pressing back in MemberInfo1 does
			// not come back here. The change-password and logout cases below behave the same way.
			finish();
		}
		break;

		case R.id.change_pass:
		{in=new Intent(TransferToOtherAccount.this,ChangePassword.class);
		startActivity(in);
		finish();}
		break;

		case R.id.logout:
		{in=new Intent(TransferToOtherAccount.this,Logout.class);
		startActivity(in);
		finish();}
		break;

		

		default:
			break;
		}
	    return true;
	}	
}
