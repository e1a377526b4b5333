/*
 * Asks the user to confirm logging out each time the activity resumes. Yes clears every key in
 * "pref" and opens Login; No opens Home. Clearing "pref" is what makes Login show its form again
 * instead of skipping to Home. The options menu opens member info, password change or a new
 * Logout, finishing this activity in each case.
 */
package apps.mobibiashara.mobiBank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Logout extends ActionBarActivity {

	TextView txt_change_pass;
	Intent in;

	// Color Variable

	public String clr = ("#B3C833");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);

	}

	@Override
	protected void onResume() {


		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Logout.this);
		 
       	String chars = "Logout !";
		SpannableString str = new SpannableString(chars);
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#55ACEE")), 0, chars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		alertDialogBuilder.setTitle(str);
		alertDialogBuilder
			.setMessage("Are you sure want to logout?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SharedPreferences s = getSharedPreferences("pref",Context.MODE_PRIVATE);
					SharedPreferences.Editor se = s.edit();
					
					// clear drops username and password together, the pair Login's onCreate
					// checks.
					se.clear();
					se.commit();
					
                    Toast.makeText(getApplicationContext(), "Logout Successfully !",
        					Toast.LENGTH_LONG).show();
                    
					Intent in=new Intent(Logout.this,Login.class);
					startActivity(in);
					finish();
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent in=new Intent(Logout.this,Home.class);
					startActivity(in);
					finish();
				}
			});
		 AlertDialog alertDialog = alertDialogBuilder.create();
		
		 alertDialog.show();
		
		// The divider is looked up after show(), once the dialog's views exist.
		int divierId = alertDialog.getContext().getResources()
				.getIdentifier("titleDivider", "id", "android");

		
		View divider = alertDialog.findViewById(divierId);
		// Some dialog themes have no title divider
		if (divider != null) {
			divider.setBackgroundColor(Color.parseColor("#55ACEE"));
		}
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// respond to menu item selection
		case R.id.acc_info:
			in=new Intent(Logout.this,MemberInfo1.class);
			startActivity(in);
			finish();
			break;
		case R.id.change_pass:
			in=new Intent(Logout.this,ChangePassword.class);
			startActivity(in);
			finish();
		
			break;
		case R.id.logout:
			// Starts a fresh Logout and finishes this one; the new instance asks again when it
			// resumes.
			in=new Intent(Logout.this,Logout.class);
			startActivity(in);
			finish();
			break;
		default:
			break;
		}

		return true;
	}

}
