/*
 * Builds the agent withdrawal screen: one spinner of phone numbers from a fixed array, plus the
 * shared custom action bar titled for agent withdrawal. The options menu leads up to the parent
 * activity or to account info, password change or logout. Opening any of those three finishes this
 * activity, so back does not return here. No withdrawal request is sent from this code.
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

public class WithdrawAGENT extends ActionBarActivity
{
 Intent in;
 Spinner sp;
 /**
  * These are the spinner's choices in display order, and the first number is preselected when the
  * screen opens.
  */
 String []moileNo={"+254700000001","+254700000002","+254700000003"};
	
	   @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_agent);
		sp=(Spinner)findViewById(R.id.sp_withdrawal_agent_acount);
	   
		
	   
	   SpinnerAdapter ad=new SpinnerAdapter(getApplicationContext(),moileNo);
	   sp.setAdapter(ad);
	   
	 //custom action bar
	 		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	 		ActionBar actionBar=getSupportActionBar();
	 		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
	 		View view = View.inflate(getApplicationContext(),R.layout.custom_actionbar,null);
	 		Button btn_refresh=(Button)view.findViewById(R.id.refresh);
	 		TextView txt_title=(TextView)view.findViewById(R.id.txt_actionbar_title);
	 		txt_title.setText("Withdrawal At Agent ");
	 		actionBar.setCustomView(view);
	 		
	 		// The custom bar layout is shared between screens. This screen has nothing to refresh,
	 		// so the button is hidden.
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
			// This needs a parent activity declared for WithdrawAGENT; otherwise NavUtils throws
			// when up is pressed.
			NavUtils.navigateUpFromSameTask(this);
			break;
		
		case R.id.acc_info:
		{
			in=new Intent(WithdrawAGENT.this,MemberInfo1.class);
			startActivity(in);
			finish();
		}
		break;

		case R.id.change_pass:
		{in=new Intent(WithdrawAGENT.this,ChangePassword.class);
		startActivity(in);
		finish();}
		break;

		case R.id.logout:
		{in=new Intent(WithdrawAGENT.this,Logout.class);
		startActivity(in);
		finish();}
		break;
		default:
			break;
		}
	    return true;
	}
	
}
