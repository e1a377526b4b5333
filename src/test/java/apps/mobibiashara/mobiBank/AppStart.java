package apps.mobibiashara.mobiBank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not a test: its name keeps it out of the test run. It starts the SOAP
 * stand-in, launches the manifest's launcher activity Splash as Android would, starts the activity
 * Splash asks for, and prints the screen reached with the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.start();
		Robolectric.buildActivity(Splash.class).setup();
		AppHost.awaitStart();
		Login login = AppHost.follow(Login.class);
		System.out.println("mobi-Bank reached " + login.getClass().getSimpleName() + ": " + AppHost.texts(login));
	}
}
