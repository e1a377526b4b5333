/*
 * Builds the cash withdrawal submenu: three buttons lead to WithdrawATM, WithdrawAGENT or
 * WithdrawPurchasePayment, and this activity is the buttons' shared click listener. The action bar
 * shows the shared custom layout titled "Withdrawal Cash" with the refresh button hidden. The
 * options menu navigates up, or opens account info, password change or logout, finishing this
 * activity for the last three. The chosen withdrawal screen opens on top, so back returns to this
 * menu.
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

public class WithdrawalCash extends ActionBarActivity implements View.OnClickListener
{
    Button btn_atm,btn_agent,btn_purchase;
    Intent in;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash);
		btn_atm=(Button)findViewById(R.id.btn_widrawal_cash_at_atm);
		btn_agent=(Button)findViewById(R.id.btn_widrawal_at_agent);
		btn_purchase=(Button)findViewById(R.id.btn_widrawal_purchase);
		btn_atm.setOnClickListener(this);
		btn_agent.setOnClickListener(this);
		// The listeners must be set after setContentView and the lookups above. Each button sends
		// its click to onClick, which routes on the view id.
		btn_purchase.setOnClickListener(this);
		
		//custom action bar
				

				ActionBar actionBar=getSupportActionBar();
				// The up arrow appears even though setDisplayHomeAsUpEnabled is not called here,
				// because DISPLAY_HOME_AS_UP is part of this mask.
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
				View view = View.inflate(getApplicationContext(),R.layout.custom_actionbar,null);
				Button btn_refresh=(Button)view.findViewById(R.id.refresh);
				TextView txt_title=(TextView)view.findViewById(R.id.txt_actionbar_title);
				txt_title.setText("Withdrawal Cash");
				actionBar.setCustomView(view);
				
				btn_refresh.setVisibility(View.GONE);
		
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_widrawal_cash_at_atm:
		 in=new    Intent(WithdrawalCash.this,WithdrawATM.class);
		 startActivity(in);
			// No finish after starting the withdrawal screen, so this menu stays on the back stack
			// underneath it.
			break;
			
		case R.id.btn_widrawal_at_agent:
			in=new    Intent(WithdrawalCash.this,WithdrawAGENT.class);
			 startActivity(in);
			break;
			
		case R.id.btn_widrawal_purchase:
			in=new    Intent(WithdrawalCash.this,WithdrawPurchasePayment.class);
			 startActivity(in);
			break;

		default:
			break;
		}
		
		
	} 
	
	 public boolean onCreateOptionsMenu(Menu menu) {

			getMenuInflater().inflate(R.menu.main, menu);
			
			return true;
		}
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			super.onOptionsItemSelected(item);
			switch (item.getItemId())
			{
	       case android.R.id.home:
	        	   NavUtils.navigateUpFromSameTask(this);
				break;
			case R.id.acc_info:
			{
				in=new Intent(this,MemberInfo1.class);
				startActivity(in);
				// Unlike the button clicks above, menu targets finish this activity, so back from
				// MemberInfo1 skips the cash withdrawal menu.
				finish();
			}
			break;

			case R.id.change_pass:
			{in=new Intent(this,ChangePassword.class);
			startActivity(in);
			finish();}
			break;

			case R.id.logout:
			{in=new Intent(this,Logout.class);
			startActivity(in);
			finish();}
			break;
			default:
				break;
			}
		    // Every item, handled or not, is reported as consumed.
		    return true;
		}
}
