/*
 * Hosts the member's screens as seven action-bar tabs over a ViewPager fed by TabPagerAdapter,
 * opening at the page given by the "index" extra. The page listener and tab listener keep the two
 * in step: swiping selects the matching tab, and selecting a tab moves the pager. The options menu
 * starts MemberInfo1, ChangePassword or Logout without finishing this activity.
 */
package apps.mobibiashara.mobiBank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class MainActivity extends ActionBarActivity {

	ActionBar actionBar;
	Intent in;
	int index;
	TabHost tabHost;
	/**
	 * Static, so it is shared by every MainActivity instance and reassigned in each onCreate.
	 */
	static ViewPager viewPager;
	TabPagerAdapter TabAdapter;
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		/**************** Action Bar Fragment's ************************************/

		TabAdapter = new TabPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);

		// With no extra, index is -1, which ViewPager clamps to the first page.
		index = getIntent().getIntExtra("index", -1);

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				actionBar = getSupportActionBar();
				// Mirrors a swipe onto the tab bar; selecting the tab calls onTabSelected, which
				// sets the page already shown.
				actionBar.setSelectedNavigationItem(position);

			}
		});

		viewPager.setAdapter(TabAdapter);

		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#55ACEE")));
		actionBar.setTitle(Html
				.fromHtml("<font color='#FFFFFF'>mobi-Bank</font>"));

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(ActionBar.Tab tab,
					FragmentTransaction ft) {

			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

				viewPager.setCurrentItem(tab.getPosition());
			}

			public void onTabReselected(ActionBar.Tab tab,
					FragmentTransaction ft) {

			}

		};

		// Tab order must match TabPagerAdapter's page order, since one position indexes both.
		actionBar.addTab(actionBar.newTab().setText("Member Info")
				.setTabListener(tabListener)); // 0
		actionBar.addTab(actionBar.newTab().setText("Loans").setTabListener(
				tabListener)); // 1
		actionBar.addTab(actionBar.newTab().setText("Savings").setTabListener(
				tabListener)); // 2
		actionBar.addTab(actionBar.newTab().setText("Shares").setTabListener(
				tabListener)); // 3
		actionBar.addTab(actionBar.newTab().setText("Dividends")
				.setTabListener(tabListener)); // 4
		actionBar.addTab(actionBar.newTab().setText("My Account")
				.setTabListener(tabListener)); // 5
		actionBar.addTab(actionBar.newTab().setText("Withdrawal")
				.setTabListener(tabListener)); // 6

		// Done last because adding the first tab selects it and moves the pager to page 0, which
		// would override an earlier call.
		viewPager.setCurrentItem(index);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.acc_info:
			in = new Intent(MainActivity.this, MemberInfo1.class);
			startActivity(in);
			break;
		case R.id.change_pass:
			in = new Intent(MainActivity.this, ChangePassword.class);
			startActivity(in);
			break;
		case R.id.logout:
			in = new Intent(MainActivity.this, Logout.class);
			startActivity(in);
			break;
		default:
			break;
		}
		return true;
	}
}
