/*
 * Builds the screen for transferring to an account at another bank. Three spinners are filled from
 * fixed arrays: bank, branch code and the sender's phone number. The action bar shows the shared
 * custom layout with this screen's title and no refresh button. The options menu is handled as on
 * the other transfer and withdrawal screens: up navigation, or one of three menu targets, each of
 * which finishes this activity.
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

public class TransferToOtherBankAccount extends ActionBarActivity
{
	Intent in;
	Spinner sp_bank_code;
	Spinner sp_account;
	Spinner sp_branch_code;
	/**
	 * A Spinner selects position 0 by default, so "SELECT BANK" is what appears first. Code that
	 * reads the choice has to treat index 0 as "nothing chosen yet". The same holds for "SELECT
	 * CODE" in branch_code.
	 */
	String []bank_code={"SELECT BANK","M CO-OP","KCB","I&M","BOB"};
	String []branch_code={"SELECT CODE","sgfd354353","645654dfg","5575fdgy","5675fhfhr"};
	String []account={"+254700000001","+254700000002","+254700000003"};
	
	   @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_to_other_bank_account);
		sp_bank_code=(Spinner)findViewById(R.id.sp_transfer_to_other_bank_account_code);
		sp_branch_code=(Spinner)findViewById(R.id.sp_transfer_to_other_bank_account_branch_code);
		sp_account=(Spinner)findViewById(R.id.sp_transfer_to_other_bank_account);
		
		
		SpinnerAdapter sp=new SpinnerAdapter(getApplicationContext(), bank_code);
		sp_bank_code.setAdapter(sp);
		SpinnerAdapter spc=new SpinnerAdapter(getApplicationContext(), branch_code);
		sp_branch_code.setAdapter(spc);
		SpinnerAdapter spw=new SpinnerAdapter(getApplicationContext(), account);
		sp_account.setAdapter(spw);
		
		//custom action bar
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				ActionBar actionBar=getSupportActionBar();
				// DISPLAY_SHOW_CUSTOM is the flag that makes the view handed to setCustomView
				// below visible. Drop it and the custom title never appears.
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
				View view = View.inflate(getApplicationContext(),R.layout.custom_actionbar,null);
				Button btn_refresh=(Button)view.findViewById(R.id.refresh);
				TextView txt_title=(TextView)view.findViewById(R.id.txt_actionbar_title);
				txt_title.setText("Transfer To Other BankAccount");
				actionBar.setCustomView(view);
				
				// View.GONE removes the button from the layout, so it takes no space in the bar,
				// unlike INVISIBLE.
				btn_refresh.setVisibility(View.GONE);
				
	}
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The superclass result is ignored and the method always returns true. Every item,
	    // including ids that reach the default case, therefore counts as handled.
	    super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		
		case R.id.acc_info:
		{
			in=new Intent(TransferToOtherBankAccount.this,MemberInfo1.class);
			startActivity(in);
			finish();
		}
		break;

		case R.id.change_pass:
		{in=new Intent(TransferToOtherBankAccount.this,ChangePassword.class);
		startActivity(in);
		finish();}
		break;

		case R.id.logout:
		{in=new Intent(TransferToOtherBankAccount.this,Logout.class);
		startActivity(in);
		finish();}
		break;
		default:
			break;
		}
	    return true;
	}
}
