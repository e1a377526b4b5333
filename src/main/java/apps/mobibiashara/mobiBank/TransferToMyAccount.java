/*
 * Shows a transfer screen with two spinners filled from fixed account lists through
 * SpinnerAdapter. It also installs the shared custom action bar with its refresh button hidden,
 * and handles the overflow menu by starting other screens.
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

public class TransferToMyAccount extends ActionBarActivity {
	Spinner sp_account_from,sp_account_to;
	Intent in;
	/**
	 * Both lists hold the same fixed entries, and each spinner's selected position indexes its own
	 * array.
	 */
	String[] accountFrom = {"+254700000001","+254700000002","+254700000003"};
	String[] accountTo = {"+254700000001","+254700000002","+254700000003"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_to_my_account);
		sp_account_from = (Spinner)findViewById(R.id.sp_transfer_account_from);
		sp_account_to = (Spinner)findViewById(R.id.sp_transfer_account_to);
		
		//Account data. Modify to specific user
		SpinnerAdapter sp = new SpinnerAdapter(getApplicationContext(), accountFrom);
		// Each spinner gets its own adapter instance, so the two lists stay independent even
		// though their contents match.
		sp_account_from.setAdapter(sp);

		SpinnerAdapter spw = new SpinnerAdapter(getApplicationContext(), accountTo);
		sp_account_to.setAdapter(spw);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ActionBar actionBar = getSupportActionBar();
		// DISPLAY_SHOW_CUSTOM is needed for the view set by setCustomView to appear.
		// DISPLAY_HOME_AS_UP shows the up arrow that arrives as android.R.id.home.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		//get actionbar layout components
		View view = View.inflate(getApplicationContext(), R.layout.custom_actionbar,null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView txt_actionbar_title = (TextView) view.findViewById(R.id.txt_actionbar_title);
		txt_actionbar_title.setText("Transfer To MyAccount");
	    //replace the default action bar with our custom action bar
		actionBar.setCustomView(view);
		// The shared custom action bar layout carries a refresh button; here it is hidden and
		// given no listener.
		btn_refresh.setVisibility(View.GONE);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*
	 * onOptionsItemSelected returns boolean value when an item in action bar is clicked
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The result of super is ignored, and true is returned for every item, matched or not.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case android.R.id.home:
			// Home goes to this activity's declared parent through NavUtils. The other cases start
			// their target and finish this screen, so Back does not return to it.
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.acc_info:
			in = new Intent(TransferToMyAccount.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.change_pass:
			in = new Intent(TransferToMyAccount.this, ChangePassword.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(TransferToMyAccount.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}//closes switch
		return true;
	}

}
