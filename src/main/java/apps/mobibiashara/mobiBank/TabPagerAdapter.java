/*
 * Maps pager positions 0 to 6 to new fragment instances. getCount must stay equal to the number of
 * switch cases, because any other position returns null from getItem.
 */
package apps.mobibiashara.mobiBank;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		switch (i) {
		case 0:
			fragment = new MemberInfo();
			break;
		case 1:
			fragment = new Loans();
			break;
		case 2:
			fragment = new Savings();
			break;
		case 3:
			fragment = new Shares();
			break;
		case 4:
			fragment = new Dividend();
			break;
		case 5:
			fragment = new MyAccount();
			break;
		case 6:
			fragment = new Withdrawal();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 7;
	}
}
