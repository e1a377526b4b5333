package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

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

	private static Login logIn(String user, String password) {
		Login login = AppHost.open(Login.class);
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		AppHost.settle();
		return login;
	}

	@Test
	public void standInUserReachesHomeWithLoanNumbersCached() {
		logIn("1001", "pass@123");

		AppHost.follow(Home.class);
		assertEquals("1001", RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.getString("username", null));
		Cursor loans = new SaccoDatabase(RuntimeEnvironment.getApplication()).open().get_Member_Loan_No("100");
		assertEquals(3, loans.getCount());
		assertEquals("LN100-01", loans.getString(loans.getColumnIndex("LoanNumber")));
	}

	@Test
	public void wrongPasswordIsRefused() {
		logIn("1001", "wrong");

		assertEquals("User Name Or Password Is Inccorect", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
		assertTrue(soapstub.SoapService.calls("logIn") == 1);
	}
}
