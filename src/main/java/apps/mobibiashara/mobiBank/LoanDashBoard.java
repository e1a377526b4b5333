/*
 * Hub screen for loans: onCreate makes this activity the click listener of five buttons, and
 * onClick starts the matching loan screen for each. The action bar gets a custom title view with
 * its refresh button hidden, plus the shared main menu. That menu's items open password change,
 * member info or logout, and close this screen.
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

public class LoanDashBoard extends ActionBarActivity implements View.OnClickListener{
	
	Button btn_loan_center, btn_loan_document, btn_member_guarantor, btn_non_member_guarantor, btn_collaterals;
	/**
	 * One Intent field reused by every click and menu item; it only holds the last one built.
	 */
	Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_dashboard);
		
		btn_loan_center = (Button)findViewById(R.id.btn_loan_center);
		btn_loan_document = (Button)findViewById(R.id.btn_loan_document);
		btn_member_guarantor = (Button)findViewById(R.id.btn_loan_member_guarantor);
		btn_non_member_guarantor = (Button)findViewById(R.id.btn_loan_non_member_guarantor);
		btn_collaterals = (Button)findViewById(R.id.btn_loan_collaterals);
		
		btn_loan_center.setOnClickListener(this);
		btn_loan_document.setOnClickListener(this);
		btn_member_guarantor.setOnClickListener(this);
		btn_non_member_guarantor.setOnClickListener(this);
		btn_collaterals.setOnClickListener(this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		// This call replaces all display flags, so DISPLAY_HOME_AS_UP is set here again alongside
		// the custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		View view = View.inflate(getApplicationContext(),
				R.layout.custom_actionbar, null);
		Button btn_refresh = (Button) view.findViewById(R.id.refresh);
		TextView textview = (TextView) view.findViewById(R.id.txt_actionbar_title);
		textview.setText("Loan Dashboard");
		actionBar.setCustomView(view);
		// The refresh button of the shared bar layout is hidden and gets no listener on this
		// screen.
		btn_refresh.setVisibility(View.GONE);

	}
	
	@Override
	public void onClick(View v) {
		// Ids not listed fall out of the switch and nothing starts.
		switch(v.getId()){
		case R.id.btn_loan_center:
			in = new Intent(LoanDashBoard.this,LoanCenter.class);
			startActivity(in);
			break;
			
		case R.id.btn_loan_document:
			in = new Intent(LoanDashBoard.this,LoanDocument.class);
			startActivity(in);
			break;
			
		case R.id.btn_loan_member_guarantor:
			in = new Intent(LoanDashBoard.this,LoanMemberGuarantor.class);
			startActivity(in);
			break;
			
		case R.id.btn_loan_non_member_guarantor:
			in = new Intent(LoanDashBoard.this,LoanNonMemberGuarantor.class);
			startActivity(in);
			break;
			
		case R.id.btn_loan_collaterals:
			in = new Intent(LoanDashBoard.this,LoanCollaterals.class);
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
	 * super runs first and its result is dropped; returning true reports every item as handled,
	 * even an unknown one.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes to the parent activity declared for this screen; AppFlowTest expects
			// MainActivity there.
			NavUtils.navigateUpFromSameTask(LoanDashBoard.this);
			break;
		
		case R.id.change_pass:
			in = new Intent(LoanDashBoard.this, ChangePassword.class);
			startActivity(in);
			// finish() removes this dashboard, so Back from the opened screen does not return
			// here.
			finish();
			break;
		case R.id.acc_info:
			in = new Intent(LoanDashBoard.this, MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.logout:
			in = new Intent(LoanDashBoard.this, Logout.class);
			startActivity(in);
			finish();
			break;
		}
		return true;
	}
}
