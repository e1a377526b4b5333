/*
 * Drives the login screen through AppHost and checks each outcome from outside: toasts, the next
 * screen started, the "pref" shared preferences, rows in SaccoDatabase and the request counters of
 * soapstub.SoapService. Tests that log in twice clear the preferences in between, so the second
 * attempt is not skipped by saved credentials. The exact call counts asserted below assume that
 * AppHost.start() leaves the service's counters at zero before each test.
 */
package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void service() throws Exception {
		AppHost.start();
	}

	@Test
	public void standInUserReachesHomeWithLoanNumbersCached() {
		AppHost.logIn("100", "pass@123");

		AppHost.follow(Home.class);
		assertEquals("100", RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.getString("username", null));
		// The cursor is read without being moved, so this relies on get_Member_Loan_No returning
		// it already on its first row; member 100 is expected to have three loan numbers, the
		// first being LN100-01.
		Cursor loans = new SaccoDatabase(RuntimeEnvironment.getApplication()).open().get_Member_Loan_No("100");
		assertEquals(3, loans.getCount());
		assertEquals("LN100-01", loans.getString(loans.getColumnIndex("LoanNumber")));
	}

	@Test
	public void aNewLoginShowsNoRowsCachedForTheMemberBefore() {
		AppHost.logIn("100", "pass@123");
		AppHost.open(SavingDeposite.class);
		// Clearing the preferences removes the saved login, so the next logIn is not bypassed by
		// saved credentials.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().clear().commit();

		AppHost.logIn("200", "grace#456");
		AppHost.open(SavingDeposite.class);

		// Two savingDeposite requests, the last one for member 200, show that the second screen
		// asked the service again instead of showing rows kept from member 100.
		assertEquals(2, soapstub.SoapService.calls("savingDeposite"));
		assertEquals("200", soapstub.SoapService.lastRequest("savingDeposite").get("MemberNo"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		AppHost.logIn("100", "wrong");

		assertEquals("User Name Or Password Is Inccorect", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
		// Exactly one logIn request was made, so the refusal comes from the service's answer and
		// not from a check on the device.
		assertTrue(soapstub.SoapService.calls("logIn") == 1);
	}

	@Test
	public void noReplyAfterAnEarlierLoginSaysTryAgain() {
		AppHost.logIn("100", "pass@123");
		AppHost.nextStarted();
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().clear().commit();
		AppHost.serviceDown();

		AppHost.logIn("100", "pass@123");

		assertEquals("Please Try Again Later !", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
		// A failed login leaves nothing stored in the preferences.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void emptyFieldsAreRefused() {
		AppHost.logIn("100", "");

		assertEquals("Please Enter Username and Password", ShadowToast.getTextOfLatestToast());
		assertEquals(0, soapstub.SoapService.calls("logIn"));
	}

	@Test
	public void noNetworkShowsTheRedBannerForFiveSeconds() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		Login login = AppHost.logIn("100", "pass@123");

		View banner = login.findViewById(R.id.title_login);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());
		assertEquals("Internet connection not available",
				((TextView) login.findViewById(R.id.txt_title_login)).getText().toString());
		assertEquals(0, soapstub.SoapService.calls("logIn"));
		// Advancing the main looper by five seconds runs the delayed step that hides the banner;
		// until then the banner stays visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void savedCredentialsSkipStraightToHome() {
		// The saved password is Login.digest of the user and the password, not the password
		// itself. With it present, opening Login goes to Home without any logIn request.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
				.putString("username", "100").putString("password", Login.digest("100", "pass@123")).commit();

		AppHost.open(Login.class);

		AppHost.follow(Home.class);
		assertEquals(0, soapstub.SoapService.calls("logIn"));
	}
}
