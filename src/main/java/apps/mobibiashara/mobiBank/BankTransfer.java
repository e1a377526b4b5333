/*
 * Shows a menu of transfer options and starts the matching transfer activity when a button is
 * tapped. onCreate binds four buttons to this activity as one shared click listener. It then
 * replaces the action bar title with a custom view titled for this screen. onClick dispatches on
 * the tapped view's id. The options menu either navigates up to the parent or opens the password,
 * account-info or logout screen, finishing this one after starting it.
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

public class BankTransfer extends ActionBarActivity implements View.OnClickListener{
	
	Button btn_my_account, btn_other_account, btn_other_bank_account,btn_registered_beneficiaries;
	/**
	 * Holds the Intent for whichever screen is launched next; onClick and onOptionsItemSelected
	 * both overwrite it, and it carries nothing between taps.
	 */
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_transfer);
		
		btn_my_account = (Button)findViewById(R.id.btn_bank_transfer_my_account);
		btn_other_account = (Button)findViewById(R.id.btn_bank_transfer_other_account);
		btn_other_bank_account = (Button)findViewById(R.id.btn_bank_transfer_other_bank);
		btn_registered_beneficiaries = (Button)findViewById(R.id.btn_bank_transfer_registered_benificial);
		
		btn_my_account.setOnClickListener(this);
		btn_other_account.setOnClickListener(this);
		btn_other_bank_account.setOnClickListener(this);
		// All four buttons share one listener, so onClick has to tell them apart by view id.
		btn_registered_beneficiaries.setOnClickListener(this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		// setDisplayOptions replaces every earlier flag, so DISPLAY_SHOW_CUSTOM must be in this
		// set for the custom view below to appear.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		// Inflated with no parent because setCustomView attaches it to the action bar.
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView textview = (TextView) view.findViewById(R.id.txt_actionbar_title);
		textview.setText("Bank Transfer");
		actionBar.setCustomView(view);
		// GONE removes the refresh button from the custom bar's layout so it takes no space,
		// rather than leaving an invisible gap.
		btn_refresh.setVisibility(View.GONE);

	}
	
	@Override
	public void onClick(View v) {
		// Each case matches an id that was given this listener in onCreate.
		switch(v.getId()){
		case R.id.btn_bank_transfer_my_account:
			in = new Intent(BankTransfer.this,TransferToMyAccount.class);
			startActivity(in);
			break;
			
		case R.id.btn_bank_transfer_other_account:
			in = new Intent(BankTransfer.this,TransferToOtherAccount.class);
			startActivity(in);
			break;
			
		case R.id.btn_bank_transfer_other_bank:
			in = new Intent(BankTransfer.this,TransferToOtherBankAccount.class);
			startActivity(in);
			break;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The base call runs first but its result is ignored; returning true marks every item as
	 * handled, including ids with no case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes back to the parent activity declared for this screen and clears activities
			// stacked above it in the task.
			NavUtils.navigateUpFromSameTask(BankTransfer.this);
			break;
		
		case R.id.change_pass:
			in = new Intent(BankTransfer.this, ChangePassword.class);
			startActivity(in);
			// Finishing after starting the next screen drops this one from the back stack, so Back
			// from there does not return here.
			finish();
			break;
		case R.id.acc_info:
			in = new Intent(BankTransfer.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(BankTransfer.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}
}
