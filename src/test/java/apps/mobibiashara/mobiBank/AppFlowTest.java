/*
 * Robolectric tests that drive the member's screens through the AppHost helper. Each test opens a
 * screen and clicks a view or menu item, then reads AppHost.nextStarted() or follow() to see which
 * activity started next. Password tests read the SoapService stub's users table and call counts,
 * and the "pref" shared preferences, to see what the app stored. The nested shadow classes apply
 * only to the tests that name them in @Config. They capture Up navigation and let Footer's TabHost
 * run with real embedded activities.
 */
package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import soapstub.SoapService;

/** The way a member moves through the app: Splash, Home's tiles, the tabs, menus, Logout, ChangePassword. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

	/** Home's tiles in tab order 0..6. */
	private static final int[] TILES = { R.id.img_member_info, R.id.img_loans, R.id.img_saving, R.id.img_share,
			R.id.img_dividend, R.id.img_myaccount, R.id.img_withdrawal };

	/** Tab, button on it, screen it opens. */
	private static final Object[][] TAB_BUTTONS = {
			{ 0, R.id.btn_member_info, MemberInfo1.class },
			{ 1, R.id.btn_loan_dashboard, LoanDashBoard.class },
			{ 1, R.id.btn_loan_application, LoanApplication.class },
			{ 1, R.id.btn_loan_amortization_schdule, LoanAmortizationSchdule.class },
			{ 1, R.id.btn_loan_repayment, LoanRepayment.class },
			{ 1, R.id.btn_loan_pending, LoanPending.class },
			{ 2, R.id.btn_deshboard, SavingDashboard.class },
			{ 2, R.id.btn_saving_deposite, SavingDeposite.class },
			{ 2, R.id.btn_saving_withdrawal, SavingWithdrawal.class },
			{ 3, R.id.btn_share_purchase, SharePurchase.class },
			{ 3, R.id.btn_share_transfer, ShareTransfer.class },
			{ 3, R.id.btn_share_withdrawal, ShareWithdrawal.class },
			{ 3, R.id.btn_share_current_capital, ShareCurrentCapital.class },
			{ 3, R.id.btn_share_fee_payment, ShareFeePayment.class },
			{ 4, R.id.btn_dividend_schdule, DividendSchdule.class },
			{ 4, R.id.btn_dividend_payment, DividendPayment.class },
			{ 5, R.id.btn_my_account, MyAccount1.class },
			{ 5, R.id.btn_transfer, BankTransfer.class },
			{ 6, R.id.btn_widrawal_mobile_money, MobileMoney.class },
			{ 6, R.id.btn_widrawal_widraw_cash, WithdrawalCash.class },
			{ 6, R.id.btn_widrawal_buy_airtime, BuyAirtime.class },
			{ 6, R.id.btn_widrawal_paybills, PayBills.class },
			{ 6, R.id.btn_widrawal_other_payments, OtherPayment.class } };

	/**
	 * Runs before every test, so each one begins after AppHost.start(); serviceDown() later turns
	 * the service off inside a single test.
	 */
	@Before
	public void service() throws Exception {
		AppHost.start();
	}

	/**
	 * The "pref" file the app writes. Logout checks that it becomes empty, and the password tests
	 * read its "username" and "password" keys.
	 */
	private static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	/** Logged in through Login, then its Home. */
	private static Home loggedInHome() {
		// User "100" is the row storedPassword() looks up. "pass@123" is its starting password,
		// which the password tests submit as the old one.
		AppHost.logIn("100", "pass@123");
		return AppHost.follow(Home.class);
	}

	private static MainActivity onTab(int index) {
		// MainActivity takes the tab to show from the "index" extra, as
		// eachHomeTileOpensMainActivityOnItsTab checks.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", index);
		return AppHost.open(MainActivity.class, in);
	}

	private static void assertStarted(Class<?> type) {
		Intent next = AppHost.nextStarted();
		// nextStarted() gives null once no start is left, so the message names the expected screen
		// instead of failing on a bare null.
		assertNotNull("nothing started, expected " + type.getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
	}

	private static <T extends Activity> T fromMenu(Activity screen, int item, Class<T> type) {
		// The click goes through the screen's options-item handler, then follow() moves on to the
		// screen that handler started.
		shadowOf(screen).clickMenuItem(item);
		return AppHost.follow(type);
	}

	@Test
	public void splashHandsOverToLogin() throws Exception {
		AppHost.open(Splash.class);
		// Splash hands over after a delay, so the start is awaited before follow(Login.class)
		// checks it.
		AppHost.awaitStart();

		AppHost.follow(Login.class);
	}

	@Test
	public void aRecreatedSplashOpensLoginOnce() throws Exception {
		// recreate() tears Splash down and builds it again, so two instances may each have
		// scheduled a hand-over.
		Robolectric.buildActivity(Splash.class).setup().recreate();
		// Idles the main looper in 20 ms steps for four real seconds, long enough for a delayed
		// hand-over from either instance to run.
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
		// A second start of Login would show up here; exactly one must have happened.
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void eachHomeTileOpensMainActivityOnItsTab() {
		for (int tab = 0; tab < TILES.length; tab++) {
			// A fresh Home is opened for each tile, so that tile's click is the only start to
			// read.
			AppHost.open(Home.class).findViewById(TILES[tab]).performClick();

			Intent next = AppHost.nextStarted();
			assertEquals(tab, next.getIntExtra("index", -1));
			MainActivity main = AppHost.open(MainActivity.class, next);
			// viewPager is read as a static field of MainActivity right after that screen is
			// opened.
			assertEquals(tab, MainActivity.viewPager.getCurrentItem());
			assertEquals(tab, main.getSupportActionBar().getSelectedNavigationIndex());
		}
	}

	@Test
	public void eachTabsButtonsOpenTheirScreens() {
		MainActivity main = null;
		int shown = -1;
		for (Object[] row : TAB_BUTTONS) {
			// row[0] is unboxed and compared with shown, so MainActivity is reopened only when the
			// tab number changes: the five tab-1 rows share one opened screen.
			if ((Integer) row[0] != shown) {
				shown = (Integer) row[0];
				main = onTab(shown);
			}
			// The button click must start the row[2] screen, which assertStarted checks right
			// after.
			main.findViewById((Integer) row[1]).performClick();

			assertStarted((Class<?>) row[2]);
		}
	}

	@Test
	public void loanDashBoardButtonsOpenTheFiveLoanScreens() {
		onTab(1).findViewById(R.id.btn_loan_dashboard).performClick();
		LoanDashBoard board = AppHost.follow(LoanDashBoard.class);
		// The custom action bar title set in LoanDashBoard.onCreate must be among the texts
		// AppHost gathers from the screen.
		assertTrue(AppHost.texts(board).contains("Loan Dashboard"));

		int[] buttons = { R.id.btn_loan_center, R.id.btn_loan_document, R.id.btn_loan_member_guarantor,
				R.id.btn_loan_non_member_guarantor, R.id.btn_loan_collaterals };
		Class<?>[] screens = { LoanCenter.class, LoanDocument.class, LoanMemberGuarantor.class,
				LoanNonMemberGuarantor.class, LoanCollaterals.class };
		// buttons[i] and screens[i] are paired by index, so both arrays must keep the same order.
		for (int i = 0; i < buttons.length; i++) {
			board.findViewById(buttons[i]).performClick();
			assertStarted(screens[i]);
		}
	}

	@Test
	public void menuItemsOpenMemberInfoChangePasswordAndLogout() {
		// The same three menu items are checked on a logged-in Home and on SavingDeposite; each
		// click must start its screen before the next click.
		for (Activity screen : new Activity[] { loggedInHome(), AppHost.open(SavingDeposite.class) }) {
			shadowOf(screen).clickMenuItem(R.id.acc_info);
			assertStarted(MemberInfo1.class);
			shadowOf(screen).clickMenuItem(R.id.change_pass);
			assertStarted(ChangePassword.class);
			shadowOf(screen).clickMenuItem(R.id.logout);
			assertStarted(Logout.class);
		}
	}

	/** Robolectric's system leaves Up out: this records the screen the app asks it to go up to. */
	@Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
	public static class UpRecorder {
		/**
		 * Static, so it outlives a single test; upGoesToTheParentScreen clears it first.
		 */
		static Intent upTo;

		/**
		 * Stands in for the platform call that Up navigation reaches: it keeps the destination
		 * intent and reports success without navigating.
		 */
		@Implementation
		protected static boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode,
				Intent resultData) {
			upTo = destIntent;
			return true;
		}
	}

	@Test
	@Config(shadows = UpRecorder.class)
	public void upGoesToTheParentScreen() {
		UpRecorder.upTo = null;
		LoanDashBoard board = AppHost.open(LoanDashBoard.class);

		shadowOf(board).clickMenuItem(android.R.id.home);

		// LoanDashBoard's parent screen is MainActivity, so Up must aim there.
		assertEquals(MainActivity.class.getName(), UpRecorder.upTo.getComponent().getClassName());
	}

	@Test
	public void logoutYesClearsPrefAndOpensLogin() {
		fromMenu(loggedInHome(), R.id.logout, Logout.class);

		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle() lets the work queued by the dialog button finish before the checks.
		AppHost.settle();

		// Yes removes every key from "pref", not just the password.
		assertTrue(pref().getAll().isEmpty());
		assertStarted(Login.class);
	}

	@Test
	public void logoutNoOpensHome() {
		fromMenu(loggedInHome(), R.id.logout, Logout.class);

		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.settle();

		// No keeps the login: "username" is still "100" and Home opens again.
		assertEquals("100", pref().getString("username", null));
		assertStarted(Home.class);
	}

	private static void submit(ChangePassword screen, String old, String newPass, String confirm) {
		((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
		((EditText) screen.findViewById(R.id.et_new_password)).setText(newPass);
		((EditText) screen.findViewById(R.id.et_confirm_password)).setText(confirm);
		// In the cases test, the same ChangePassword screen is filled and submitted three times in
		// a row.
		screen.findViewById(R.id.btn_change_password).performClick();
		AppHost.settle();
	}

	private static Object storedPassword() {
		// Scans the users rows for UserName "100"; it returns null when that row is absent, which
		// then fails the equality checks.
		for (Map<String, Object> user : SoapService.rows("users")) {
			if ("100".equals(user.get("UserName"))) {
				return user.get("Password");
			}
		}
		return null;
	}

	@Test
	public void changePasswordChecksItsEntriesBeforeAsking() {
		ChangePassword screen = fromMenu(loggedInHome(), R.id.change_pass, ChangePassword.class);
		// Each row gives old, new and confirm, then the expected toast. The three rows cover an
		// empty field, a wrong old password and a confirm that differs.
		String[][] cases = {
				{ "", "new#pass1", "new#pass1", "All fields Are Medatory !" },
				{ "wrong", "new#pass1", "new#pass1", "Old Password Is Incorrect !" },
				{ "pass@123", "new#pass1", "new#pass2", "New Password And Confirm Password Are Not Matched !" } };

		for (String[] c : cases) {
			submit(screen, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of these reached the service: the app refuses them itself, before any
		// changePassword call.
		assertEquals(0, SoapService.calls("changePassword"));
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void serviceRefusesPasswordWithoutSpecialCharacter() {
		ChangePassword screen = fromMenu(loggedInHome(), R.id.change_pass, ChangePassword.class);

		String kept = pref().getString("password", null);
		// "newpass1" has no special character, yet the app lets it through. The service is asked
		// once and refuses it, so the stored password and the "pref" password stay as they were.
		submit(screen, "pass@123", "newpass1", "newpass1");

		assertEquals("Please Enter Atleast One Special Character !", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SoapService.calls("changePassword"));
		assertEquals("pass@123", storedPassword());
		assertEquals(kept, pref().getString("password", null));
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void goodPasswordIsStoredAndOpensHome() {
		ChangePassword screen = fromMenu(loggedInHome(), R.id.change_pass, ChangePassword.class);

		submit(screen, "pass@123", "new#pass1", "new#pass1");

		assertEquals("new#pass1", storedPassword());
		assertEquals("100", pref().getString("username", null));
		AppHost.follow(Home.class);

		// "pref" keeps no password in plain text, yet knows the new one as the old one
		assertTrue(!pref().getAll().toString().contains("pass1") && !pref().getAll().toString().contains("pass@123"));
		// A second change from a fresh Home must succeed with "new#pass1" as the old password, and
		// store "new#pass2".
		submit(fromMenu(AppHost.open(Home.class), R.id.change_pass, ChangePassword.class), "new#pass1", "new#pass2", "new#pass2");
		assertEquals("new#pass2", storedPassword());
	}

	@Test
	public void aChangeThatGetsNoReplyAfterAnEarlierSuccessSaysTryAgain() {
		submit(fromMenu(loggedInHome(), R.id.change_pass, ChangePassword.class), "pass@123", "new#pass1", "new#pass1");
		AppHost.follow(Home.class);
		String kept = pref().getString("password", null);
		// The service goes down only after one successful change, so the failing second change
		// starts from the password that change saved.
		AppHost.serviceDown();

		submit(fromMenu(AppHost.open(Home.class), R.id.change_pass, ChangePassword.class), "new#pass1", "new#pass2", "new#pass2");

		assertEquals("Please Try Again Later !", ShadowToast.getTextOfLatestToast());
		// With no reply, the saved "pref" password stays as it was and no screen starts.
		assertEquals(kept, pref().getString("password", null));
		assertNull(AppHost.nextStarted());
	}

	/** Robolectric fakes TabHost and can't embed activities: the real TabHost, each tab's activity built alone. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Like RealTabHost, a shadow with no methods of its own, so TabSpec runs its real code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Shadows LocalActivityManager.startActivity, which TabHost calls for tab content given as an
	 * intent. It records the class, builds that activity alone through create(), and hands back
	 * its window for the tab to show.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Static and filled in start order; footerShowsItsThreeTabs clears it before opening
		 * Footer.
		 */
		static final List<String> started = new ArrayList<String>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			started.add(intent.getComponent().getClassName());
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).create().get().getWindow();
		}
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class, TabActivities.class })
	public void footerShowsItsThreeTabs() {
		TabActivities.started.clear();
		Footer footer = AppHost.open(Footer.class);

		TabHost host = (TabHost) footer.findViewById(android.R.id.tabhost);
		TabWidget tabs = host.getTabWidget();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			View tab = tabs.getChildTabViewAt(i);
			// Only visible tabs are read. The current tab is index 3 while three titles show, so
			// at least one other tab exists that is hidden.
			if (tab.getVisibility() == View.VISIBLE) {
				shown.add(((TextView) tab.findViewById(android.R.id.title)).getText().toString());
			}
		}
		assertEquals(Arrays.asList("AccountProfile", "ChangePassword", "Logout"), shown);
		assertEquals(3, host.getCurrentTab());
		// Exactly two tab activities were built: MemberInfo1 first, then BlankTab.
		assertEquals(Arrays.asList(MemberInfo1.class.getName(), BlankTab.class.getName()), TabActivities.started);
	}
}
