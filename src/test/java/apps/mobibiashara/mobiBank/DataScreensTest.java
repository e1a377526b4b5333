/*
 * Drives the data screens the way a member reaches them and checks what their lists show against
 * the rows that SoapService serves. open() builds MainActivity on a tab, clicks the tab's button
 * and follows the intent the app started. rows() turns the screen's list into one "text | text"
 * string per row, and assertShows() compares those strings with the Screen table.
 * SoapService.calls() counts each SOAP method, which is how the tests tell a cached screen from a
 * fetched one. Before every test, service() runs AppHost.start() and logs member 100 in. Tests
 * that make the service unreachable restore it with pointJvm() in a finally block, so the later
 * screens in the same loop can reach it again.
 */
package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import soapstub.SoapService;

/**
 * The member, account, savings, share and dividend screens, opened from their tab's button in
 * MainActivity against the SOAP stand-in: rows shown, cache, refresh button, pull, no network, empty
 * reply, menu and Up.
 */
@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {

	/** A screen as the app opens it, its SOAP method, how many rows it shows, and rows it shows in this order. */
	private static final class Screen {
		/**
		 * tab is the "index" extra that MainActivity is opened with, button is the view clicked on
		 * that tab, and count is the total number of rows the screen must show, listed or not.
		 */
		final int tab, button, count;
		final Class<? extends Activity> type;
		final String method;
		final List<String> shows;

		/**
		 * shows holds a subsequence of the rows, not every row. A null method marks a screen that
		 * makes no SOAP call, and the tests then expect zero calls for it.
		 */
		Screen(int tab, int button, Class<? extends Activity> type, String method, int count, String... shows) {
			this.tab = tab;
			this.button = button;
			this.type = type;
			this.method = method;
			this.count = count;
			this.shows = Arrays.asList(shows);
		}
	}

	// Rows read "text | text": ListViewAdapter rows, section headers then their rows, groups then their children.
	private static final Screen MEMBER = new Screen(0, R.id.btn_member_info, MemberInfo1.class, "memberBasicData", 9,
			"IDNO | 12345678", "FIRST NAME | John", "MIDDLE NAME | Kamau", "LAST NAME | Mwangi", "GENDER | Male",
			"BRANCH NAME | Nakuru Town", "KRA PIN | A001234567B", "DOB | 1980-05-14T00:00:00", "DATE JOINED | 2010-03-01T00:00:00");
	/**
	 * Held in its own constant because the pull test and the no-network test reuse it. It expects
	 * 21 rows but lists only 11, so unlisted rows may fall between the listed ones.
	 */
	private static final Screen DEPOSITS = new Screen(2, R.id.btn_saving_deposite, SavingDeposite.class, "savingDeposite", 21,
			"2016-03-15T14:20:00 | 2500.00 | agent07", "RUNNING BALANCE | 12500.00", "RECEIPT NO | RCP-10040",
			"PAYMENT DEC | Agent deposit", "AGENT CODE | AG-007", "COMMISSION AMT | 25.00", "VALID | 1",
			"2016-02-29T10:05:00 | 5000.00 | teller01", "RECEIPT NO | RCP-10021",
			"2016-01-31T09:30:00 | 5000.00 | teller01", "RUNNING BALANCE | 5000.00");
	/**
	 * The refresh test sets Ordinary Shares' TotalShares to 95 and expects "TOTAL SHARE | 95" as
	 * the second row, so Ordinary Shares has to stay the first group.
	 */
	private static final Screen CAPITAL = new Screen(3, R.id.btn_share_current_capital, ShareCurrentCapital.class, "shareCurrentCapital", 8,
			"Ordinary Shares", "TOTAL SHARE | 90", "SHARE VALUE | 20.00", "SHARE WORTH | 1800.00",
			"Preference Shares", "TOTAL SHARE | 40", "SHARE VALUE | 50.00", "SHARE WORTH | 2000.00");
	/**
	 * The menu test reuses this screen because it opens the screen again for each menu item.
	 */
	private static final Screen TRANSFERS = new Screen(3, R.id.btn_share_transfer, ShareTransfer.class, "shareTransfer", 16,
			"Ordinary Shares | 100 | 200", "PAYMENT MODE | Cash", "NO OF SHARE | 20", "SHARE VALUE | 20.00", "TOTAL VALUE | 400.00",
			"APPROVED | 1", "CANCELLED | 0", "VALID | 1", "Ordinary Shares | 300 | 100", "PAYMENT MODE | Bank Transfer", "NO OF SHARE | 10");
	/**
	 * The empty-reply test deletes member 100's dividendPayments rows and expects this screen to
	 * show no rows.
	 */
	private static final Screen DIVIDENDS = new Screen(4, R.id.btn_dividend_payment, DividendPayment.class, "dividendPayment", 18,
			"2016-04-20T00:00:00 | M-Pesa | 3800.00", "NAME | John Kamau Mwangi", "DIVIDEND PER SHARE | 3.00", "TOTAL DIVIDEND | 470.00",
			"REFERENCE NO | DIV-2015-0100", "DESCRIPTION | Dividend 2015", "APPROVED | 1", "PAID | 1", "VALID | 1",
			"2015-04-18T00:00:00 | Savings Account | 3500.00", "TOTAL DIVIDEND | 225.00", "REFERENCE NO | DIV-2014-0100");

	/**
	 * Every loop test walks this array in order. SavingDashboard is the one entry with a null
	 * method, so its rows come without any SOAP call.
	 */
	private static final Screen[] SCREENS = {
			MEMBER,
			new Screen(5, R.id.btn_my_account, MyAccount1.class, "myAccount", 12,
					"Ordinary Savings", "SACCO NAME | Mwangaza Sacco", "IS DEFAULT | 1", "BALANCE | 500.00", "REF NO | ACC-100-01", "VALID | 1",
					"Holiday Savings", "IS DEFAULT | 0", "BALANCE | 200.00", "REF NO | ACC-100-02"),
			new Screen(2, R.id.btn_deshboard, SavingDashboard.class, null, 10,
					"Chaka Branch | Savings | 10000", "No | 123", "Is Default | True", "Referance No | 353", "Valid | True",
					"Nairobi Branch | Current A/C | 10000", "No | 343454", "Referance No | 654"),
			DEPOSITS,
			new Screen(2, R.id.btn_saving_withdrawal, SavingWithdrawal.class, "savingWithrawal", 12,
					"2016-03-05T16:45:00 | 1500.00 | system", "RECEIPT NO | WDL-10007", "PAYMENT DEC | M-Pesa withdrawal",
					"YEAR | 2016", "MONTH | 3", "VALID | 1", "2016-02-10T11:00:00 | 2000.00 | teller02", "RECEIPT NO | WDL-10001"),
			new Screen(3, R.id.btn_share_purchase, SharePurchase.class, "sharePurchase", 8,
					"Ordinary Shares | 100 | 2000.00", "NAME | John Kamau Mwangi", "VALUE | 20.00", "VALID | 1",
					"Preference Shares | 50 | 2500.00", "VALUE | 50.00"),
			TRANSFERS,
			new Screen(3, R.id.btn_share_withdrawal, ShareWithdrawal.class, "shareWithdrawals", 16,
					"Preference Shares | 10 | 500.00", "NAME | John Kamau Mwangi", "PAYMENT MODE | Cheque", "SHARE VALUE | 50.00",
					"REASON | School fees", "APPROVED | 1", "CANCELLED | 0", "VALID | 1",
					"Ordinary Shares | 5 | 100.00", "PAYMENT MODE | M-Pesa", "REASON | Emergency", "APPROVED | 0", "CANCELLED | 1"),
			CAPITAL,
			new Screen(3, R.id.btn_share_fee_payment, ShareFeePayment.class, "shareFeesPayment", 12,
					"2016-01-15T00:00:00 | M-Pesa | 300.00", "FEES NAME | Annual Subscription", "NAME | John Kamau Mwangi",
					"PAYABLE AMT | 500.00", "BALANCE | 200.00", "VALID | 1", "2010-03-01T00:00:00 | Cash | 1000.00", "FEES NAME | Registration Fee"),
			new Screen(4, R.id.btn_dividend_schdule, DividendSchdule.class, "dividendSchdule", 27,
					// the two 2015 schedules share a start date: either may come first
					"Ordinary Shares | 2015-01-01T00:00:00 | 2015-12-31T00:00:00", "SCHDULE NAME | Dividend 2015", "TOTAL MEMBERS | 910",
					"NO OF SHARE | 90", "DIVIDEND PER SHARE | 3.00", "DIVIDEND AMT | 270.00", "TOTAL DIVIDEND | 245700.00",
					"ELIGIBILITY PERIOD | 12 months", "VALID | 1",
					"Ordinary Shares | 2014-01-01T00:00:00 | 2014-12-31T00:00:00", "SCHDULE NAME | Dividend 2014", "DIVIDEND AMT | 225.00"),
			DIVIDENDS,
	};

	/**
	 * Each test starts from AppHost.start() with member 100 logged in. A test that needs another
	 * member calls loggedInAs again after this has run.
	 */
	@Before
	public void service() throws Exception {
		AppHost.start();
		AppHost.loggedInAs("100");
	}

	/** Opens MainActivity on the screen's tab, clicks its button and starts the screen the app asked for. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Screen screen) {
		// The "index" extra selects the tab whose buttons are then looked up with findViewById.
		Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", screen.tab);
		// The click only records a start request. AppHost.follow checks the class of the requested
		// intent and builds the screen with that same intent, so any extras the app added reach
		// the screen.
		AppHost.open(MainActivity.class, main).findViewById(screen.button).performClick();
		// The cast is unchecked, so the caller's T has to match screen.type.
		return (T) AppHost.follow(screen.type);
	}

	/** The texts a row view shows, joined by " | ". */
	private static String text(View row) {
		// Texts come from a depth-first walk of the row view. A deposit row's date, amount and
		// user, for example, become "2016-03-15T14:20:00 | 2500.00 | agent07".
		List<String> texts = new ArrayList<String>();
		collect(row, texts);
		StringBuilder out = new StringBuilder();
		for (String t : texts) {
			// The separator goes only before the second and later texts, so a row with a single
			// text gets no " | ".
			out.append(out.length() == 0 ? "" : " | ").append(t);
		}
		return out.toString();
	}

	private static void collect(View view, List<String> out) {
		// A view that is INVISIBLE or GONE is skipped together with all of its children, so hidden
		// labels never appear in the expected strings.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped so that blank cells do not produce " |  | " in a row string.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The rows the screen's list shows below its pull header: each group followed by its children, or each row. */
	private static List<String> rows(Activity screen) {
		// The check for ExpandableListView has to come first because it is itself a ListView.
		ListView list = AppHost.list(screen);
		List<String> out = new ArrayList<String>();
		if (list instanceof ExpandableListView) {
			ExpandableListAdapter groups = ((ExpandableListView) list).getExpandableListAdapter();
			for (int g = 0; g < groups.getGroupCount(); g++) {
				// Each group and child view is built fresh from the adapter with no convertView.
				// Every child is listed, whether or not its group is expanded on screen.
				out.add(text(groups.getGroupView(g, true, null, list)));
				for (int c = 0; c < groups.getChildrenCount(g); c++) {
					out.add(text(groups.getChildView(g, c, false, null, list)));
				}
			}
		} else {
			ListAdapter rows = list.getAdapter();
			// The adapter of a list that has header views counts them too. With one pull header,
			// nine rows and no footers, this reads positions 1 to 9.
			for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
				out.add(text(rows.getView(i, null, list)));
			}
		}
		return out;
	}

	/** Fails unless the rows hold the screen's expected rows in that order, and as many rows as it expects. */
	private static void assertShows(Screen screen, List<String> rows) {
		// The match is greedy and in order: found moves forward only when a row equals the next
		// expected one. Expected [A, C] against rows [A, B, C] gives found = 2.
		int found = 0;
		for (String row : rows) {
			if (found < screen.shows.size() && row.equals(screen.shows.get(found))) {
				found++;
			}
		}
		String what = screen.type.getSimpleName() + " shows " + rows;
		// Comparing shows with its own first found entries makes the failure name the first
		// expected row that was missing, with all actual rows in the message.
		assertEquals(what, screen.shows, screen.shows.subList(0, found));
		// The count is checked on its own, so extra or missing unlisted rows also fail.
		assertEquals(what, screen.count, rows.size());
	}

	/**
	 * This returns the live map from SoapService.rows. A put() on it therefore changes what the
	 * service answers on its next call. The first matching row of member 100 is the one returned.
	 */
	private static Map<String, Object> row(String table, String key, String value) {
		for (Map<String, Object> row : SoapService.rows(table)) {
			if ("100".equals(row.get("MemberNo")) && value.equals(row.get(key))) {
				return row;
			}
		}
		throw new AssertionError(table + " has no row " + key + "=" + value + " for member 100");
	}

	private static String pullHeader(ListView list) {
		// Position 0 of the HeaderViewListAdapter is the pull header. The pull test reads it as
		// "Loading..." during a fetch and as "Pull to refresh" at rest.
		return text(((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list));
	}

	private static void pull(ListView list) {
		// The four events share one downTime, which makes them a single gesture: down at y 10,
		// moves to y 200 and then y 500, and up at y 500, 50 ms apart, with x fixed at 50. That
		// drags 490 px in all.
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 200, 500, 500};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
			// The events go straight to the list's onTouchEvent and do not pass through view
			// dispatch.
			list.onTouchEvent(ev);
			ev.recycle();
		}
	}

	/**
	 * Each screen is opened twice. The second open must show the same rows and add no call, which
	 * proves the rows came from the cache.
	 */
	@Test
	public void eachScreenShowsTheMembersRowsThenItsCacheWithoutACall() {
		for (Screen screen : SCREENS) {
			List<String> shown = rows(open(screen));
			assertShows(screen, shown);
			int calls = SoapService.calls(screen.method);
			// The first open must make exactly one call, or none for the dashboard whose method is
			// null.
			assertEquals(screen.type.getSimpleName(), screen.method == null ? 0 : 1, calls);

			assertEquals(shown, rows(open(screen)));
			assertEquals(screen.type.getSimpleName(), calls, SoapService.calls(screen.method));
		}
	}

	@Test
	public void eachScreenAsksForTheLoggedInMember() {
		// Switching to member 200 after @Before shows that the request reads the logged-in member
		// at the time it is sent. The request must contain "200" and must not contain "100".
		AppHost.loggedInAs("200");
		for (Screen screen : SCREENS) {
			if (screen.method != null) {
				open(screen);
				Map<String, String> request = SoapService.lastRequest(screen.method);
				assertTrue(screen.type.getSimpleName() + " asked " + request, request.containsValue("200") && !request.containsValue("100"));
			}
		}
	}

	@Test
	public void aPullThatCannotReachTheServiceKeepsTheCachedRowsAndSaysTryAgain() {
		// Only screens with a SOAP method are checked, because the dashboard makes no call that
		// could fail.
		for (Screen screen : SCREENS) {
			if (screen.method == null) {
				continue;
			}
			Activity shown = open(screen);
			List<String> cached = rows(shown);
			// serviceDown() points the proxy ports at 1. The finally block restores them even if
			// the pull throws, so the next screen in the loop can still reach the service.
			AppHost.serviceDown();
			try {
				pull(AppHost.list(shown));
				AppHost.settle();
			} finally {
				SoapService.pointJvm();
			}
			assertEquals(screen.type.getSimpleName(), "Please Try Again Later !", ShadowToast.getTextOfLatestToast());
			// The rows on the open screen must be unchanged, and a fresh open must still show them
			// from the cache, so a failed fetch neither clears the list nor wipes the cache.
			assertEquals(cached, rows(shown));
			assertEquals(cached, rows(open(screen)));
		}
	}

	@Test
	public void refreshButtonReplacesTheRowsWithTheServicesNewOnes() {
		ShareCurrentCapital screen = open(CAPITAL);
		// The change is made after the first open, so only a new fetch can show 95.
		row("shareCapital", "ShareTypeName", "Ordinary Shares").put("TotalShares", "95");

		screen.getSupportActionBar().getCustomView().findViewById(R.id.refresh).performClick();
		AppHost.settle();

		// Two calls in all: one from opening the screen and one from the refresh.
		assertEquals(2, SoapService.calls("shareCurrentCapital"));
		List<String> shown = rows(screen);
		assertEquals(CAPITAL.count, shown.size());
		assertEquals(Arrays.asList("Ordinary Shares", "TOTAL SHARE | 95"), shown.subList(0, 2));
	}

	@Test
	public void pullPastTheHeaderFetchesOnceAndReturnsTheHeaderToRest() {
		Screen[] screens = {MEMBER, DEPOSITS};
		// Each change gives the table, the field, its old and new values, and the row text
		// expected after the pull.
		String[][] changes = {{"members", "FirstName", "John", "Johnny", "FIRST NAME | Johnny"},
				{"savingDeposits", "ReceiptNumber", "RCP-10040", "RCP-10041", "RECEIPT NO | RCP-10041"}};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = open(screens[i]);
			ListView list = AppHost.list(screen);
			String[] change = changes[i];
			row(change[0], change[1], change[2]).put(change[1], change[3]);

			pull(list);
			// The header is read before settle(), while the fetch task is still queued, which is
			// why it shows the loading state.
			assertEquals("Loading...", pullHeader(list));
			AppHost.settle();

			assertEquals(2, SoapService.calls(screens[i].method));
			// After the fetch the header must be back at rest, and the changed row must be shown.
			assertEquals("Pull to refresh", pullHeader(list));
			assertTrue(rows(screen).contains(change[4]));
		}
	}

	@Test
	public void withoutNetworkARedBannerShowsForFiveSecondsAndNothingIsFetched() {
		// The network is removed before the screen opens, so the screen's first fetch already
		// finds no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SavingDeposite screen = open(DEPOSITS);
		View banner = screen.findViewById(R.id.title_saving_deposite);

		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());
		assertEquals("Internet connection not available", ((TextView) screen.findViewById(R.id.txt_title_saving_deposite)).getText().toString());
		// idleFor moves the main looper's clock forward five seconds so the delayed hide of the
		// banner runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, banner.getVisibility());

		// A refresh without a network shows the banner again and still makes no call.
		screen.getSupportActionBar().getCustomView().findViewById(R.id.refresh).performClick();
		AppHost.settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(0, SoapService.calls("savingDeposite"));
	}

	@Test
	public void anEmptyReplyShowsAnEmptyList() {
		List<Map<String, Object>> payments = SoapService.rows("dividendPayments");
		// The loop walks backwards so that each remove() only shifts rows that have already been
		// checked.
		for (int i = payments.size() - 1; i >= 0; i--) {
			if ("100".equals(payments.get(i).get("MemberNo"))) {
				payments.remove(i);
			}
		}

		Activity screen = open(DIVIDENDS);

		// The app still makes exactly one call; the reply simply holds no rows for member 100.
		assertEquals(1, SoapService.calls("dividendPayment"));
		assertEquals(0, rows(screen).size());
	}

	@Test
	public void menuItemsLeaveTheScreenForTheirTargetsAndUpHasItsParent() {
		Object[][] items = {{R.id.acc_info, MemberInfo1.class}, {R.id.change_pass, ChangePassword.class}, {R.id.logout, Logout.class}};
		for (Object[] item : items) {
			// The screen is reopened for every item because each item click must finish it.
			Activity screen = open(TRANSFERS);
			shadowOf(screen).clickMenuItem((Integer) item[0]);
			// nextStarted() also takes the intent off the queue, so each check sees only the start
			// caused by its own item.
			assertEquals(((Class<?>) item[1]).getName(), AppHost.nextStarted().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}

		// Robolectric does not carry out Activity.navigateUpTo; NavUtils throws when the manifest names no parent.
		Activity screen = open(TRANSFERS);
		shadowOf(screen).clickMenuItem(android.R.id.home);
		// The parent is read from the manifest through NavUtils, not from an activity that Up
		// started.
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
	}
}
