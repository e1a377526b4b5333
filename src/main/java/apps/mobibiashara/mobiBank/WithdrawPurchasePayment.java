/*
 * Builds the screen for paying a purchase from the account. It offers a spinner of phone numbers
 * from a fixed array and the shared custom action bar titled "Purchase Payment". The options menu
 * comes from R.menu.main. Selecting an item navigates up, or opens account info, password change
 * or logout, and the last three also finish this activity.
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

public class WithdrawPurchasePayment extends ActionBarActivity
{
	Intent in;
	Spinner sp;
	String []moileNo={"+254700000001","+254700000002","+254700000003"};
	
	   @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_purchase_payment);
		sp=(Spinner)findViewById(R.id.sp_withdrawal_purchase_payment_acount);
	   
		

	   
	   // The adapter is built with the application context, and array order becomes the spinner's
	   // order. With three numbers, positions 0 to 2 map to the entries as listed.
	   SpinnerAdapter ad=new SpinnerAdapter(getApplicationContext(),moileNo);
	   sp.setAdapter(ad);
	   
	   
	   
	 //custom action bar
	 		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	 		ActionBar actionBar=getSupportActionBar();
	 		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
	 		View view = View.inflate(getApplicationContext(),R.layout.custom_actionbar,null);
	 		Button btn_refresh=(Button)view.findViewById(R.id.refresh);
	 		TextView txt_title=(TextView)view.findViewById(R.id.txt_actionbar_title);
	 		txt_title.setText("Purchase Payment ");
	 		actionBar.setCustomView(view);
	 		
	 		// Hiding the shared bar's refresh button here leaves only the title in the custom
	 		// view.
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
			NavUtils.navigateUpFromSameTask(this);
			break;
		
		case R.id.acc_info:
		{
			in=new Intent(WithdrawPurchasePayment.this,MemberInfo1.class);
			startActivity(in);
			finish();
		}
		break;

		case R.id.change_pass:
		{in=new Intent(WithdrawPurchasePayment.this,ChangePassword.class);
		startActivity(in);
		finish();}
		break;

		// Logout is started like the other menu targets, then finish clears this screen, so back
		// from the logout screen skips it.
		case R.id.logout:
		{in=new Intent(WithdrawPurchasePayment.this,Logout.class);
		startActivity(in);
		finish();}
		break;
		default:
			break;
		}
	    // Always true, whatever super returned.
	    return true;
	}
	
}
