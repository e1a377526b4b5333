package apps.mobibiashara.mobiBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import soapstub.SoapService;

/**
 * The host's part for the tests and the start command: the SOAP stand-in with fresh data and this
 * JVM pointed at it, the app's AsyncTasks run to the end, and each activity the app asks for built
 * and started as Android would.
 */
final class AppHost {

	private static PausedExecutorService tasks;

	private AppHost() {
	}

	/** Fresh stand-in data and counters, and the app's background tasks held for settle(). */
	static void start() throws IOException {
		SoapService.start();
		SoapService.pointJvm();
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Marks this member as logged in, as Login does on success. */
	static void loggedInAs(String member) {
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("username", member).commit();
	}

	/** The service unreachable: this JVM's proxies point at a closed port until SoapService.pointJvm(). */
	static void serviceDown() {
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
	}

	/** Runs queued background tasks and the main looper until neither has work left. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		while (tasks.runAll() > 0) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** The intent of the next activity that the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper for up to ten seconds, until the app has started an activity. */
	static void awaitStart() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the activity the app asked for last, checking that it is of the given type. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent next = nextStarted();
		assertNotNull("no activity started, expected " + type.getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** Fills Login's fields and taps its button, as a member does. */
	static Login logIn(String user, String password) {
		Login login = open(Login.class);
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		settle();
		return login;
	}

	/** The first list in the activity's window. */
	static ListView list(Activity activity) {
		return list(activity.getWindow().getDecorView());
	}

	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every text shown in the activity's window, in view order (EditTexts by their hint when empty). */
	static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
				text = "[" + ((EditText) view).getHint() + "]";
			}
			if (text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
