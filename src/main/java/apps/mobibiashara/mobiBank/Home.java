/*
 * Main menu screen: each of seven images starts the move animation on the central layout, opens
 * MainActivity with an index extra from 0 to 6 and closes this screen. The options menu opens
 * account info, change password or logout, and only logout also closes Home. The database helper
 * is opened in onCreate and closed in onDestroy, and the animation listener callbacks do nothing.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

public class Home extends ActionBarActivity implements Animation.AnimationListener{
	int index;
	ImageView img_loans,img_dividends,img_member_info,img_myacc,img_savings,img_share,img_withdraw;
	Button btn_loans,btn_dividends,btn_member_info,btn_myacc,btn_savings,btn_share,btn_withdraw;
	Intent in;
	String what="disappear";
	RelativeLayout rl,rel;
	TabHost tabHost;
	SaccoDatabase dbHelper;
	
	Animation anim;
	LinearLayout linear_anim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Opened with the application context before super.onCreate; onDestroy closes it.
		dbHelper=new SaccoDatabase(getApplicationContext());
		dbHelper.open();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);


		img_dividends=(ImageView)findViewById(R.id.img_dividend);
		img_loans=(ImageView)findViewById(R.id.img_loans);
		img_member_info=(ImageView)findViewById(R.id.img_member_info);
		img_myacc=(ImageView)findViewById(R.id.img_myaccount);
		img_savings=(ImageView)findViewById(R.id.img_saving);
		img_share=(ImageView)findViewById(R.id.img_share);
		img_withdraw=(ImageView)findViewById(R.id.img_withdrawal);
		
		
		
		rel=(RelativeLayout)findViewById(R.id.homelinearlayout);
		rl=(RelativeLayout)findViewById(R.id.home_relativeLayout);
		
		linear_anim=(LinearLayout)findViewById(R.id.Linear_Home);
		
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>SELECT AN OPTION FROM BELOW</font>"));
		
		// Loaded once and reused for every image tap; Home is registered as its listener, but
		// those callbacks are empty.
		Home.this.anim=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.move);  
		anim.setAnimationListener(this);
	}

	/**
	 * Maps image ids to index extras: member info 0, loans 1, saving 2, share 3, dividend 4, my
	 * account 5, withdrawal 6. Each case starts the animation, starts MainActivity and finishes
	 * Home straight away; an id not listed does nothing.
	 */
	public void onClick(View v){

		switch(v.getId())
		{
		
		case R.id.img_member_info:
			linear_anim.startAnimation(anim);
			in=new Intent(Home.this,MainActivity.class);
			in.putExtra("index",0);
			
			startActivity(in);
			finish();
			break;
				
		case R.id.img_loans:
			linear_anim.startAnimation(anim);
			in=new Intent(Home.this,MainActivity.class);
			in.putExtra("index", 1);
			
			startActivity(in);
			finish();
			break;

		
		case R.id.img_saving:
			{
			linear_anim.startAnimation(anim);
			in=new Intent(Home.this,MainActivity.class);
			in.putExtra("index", 2);
			
			startActivity(in);
			}
			finish();
			break;
		
		
		case R.id.img_share:
			{
				linear_anim.startAnimation(anim);
				in=new Intent(Home.this,MainActivity.class);
				in.putExtra("index", 3);
				startActivity(in);
			}
			finish();
			break;
		
		
		case R.id.img_dividend:
			{
				linear_anim.startAnimation(anim);
				in=new Intent(Home.this,MainActivity.class);
				in.putExtra("index", 4);
				startActivity(in);
			}
			finish();
			break;
		
		
		case R.id.img_myaccount:
			{
				linear_anim.startAnimation(anim);
				in=new Intent(Home.this,MainActivity.class);
				in.putExtra("index", 5);
				startActivity(in);
			}
			finish();
			break;
		
		
		case R.id.img_withdrawal:
			{
				linear_anim.startAnimation(anim);
				in=new Intent(Home.this,MainActivity.class);
				in.putExtra("index", 6);
				startActivity(in);
			}
			finish();
			break;
		
		}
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
			
			// Account info and change password keep Home on the back stack; logout finishes it.
			switch(item.getItemId())
			{
			case R.id.acc_info:
				
				in=new Intent(Home.this,MemberInfo1.class);
				startActivity(in);
				break;
				
			case R.id.change_pass:
				
				in=new Intent(Home.this,ChangePassword.class);
				startActivity(in);
				break;
				
			case R.id.logout:
				
				in=new Intent(Home.this,Logout.class);
				startActivity(in);
				finish();			
				break;
            
			}
			
			return true;
		}

		@Override
		protected void onDestroy() {
			// Closes the helper opened in onCreate before the activity is destroyed.
			dbHelper.close();
			super.onDestroy();
		}

		 @Override
		public void onAnimationStart(Animation arg0) {
			
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}
		@Override
		public void onAnimationEnd(Animation anim) {
			
			
		}

	
}
