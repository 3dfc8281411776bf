package spc.oneteamus.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ServiceStub;

/**
 * Does the host's part for the tests (../shared/ANDROID.md, points 1 to 5) and keeps the service
 * stand-in of stubs/ running on a free loopback port, with fresh state for every test.
 */
public class AppHost {
	static ServiceStub stub;

	/** Gives child activities their real parent and sends their finish() to it (point 2). */
	@Implements(Activity.class)
	public static class ChildShadow extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				parent.finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}
	}

	/** Group activities take the same shadow, so that it serves their Activity methods too. */
	@Implements(ActivityGroup.class)
	public static class GroupShadow extends ChildShadow {
	}

	@Implements(TabActivity.class)
	public static class TabShadow extends GroupShadow {
	}

	/** Called before each test: a fresh stand-in and a freshly started app. */
	static void fresh() throws Exception {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		if (stub == null) {
			stub = new ServiceStub("stubs/service-data.txt");
			stub.start(0);
			// read once, when the app's constants class loads
			System.setProperty("service.url", stub.url());
		} else {
			stub.reset();
		}
		constants.url = stub.url();
		// the app's static fields start as in a new process
		SmartPinlessActivity.logout_flag = 0;
		SmartPinlessActivity.var_calling_origin = "";
		settingsfive.calling_origin = null;
	}

	static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Builds the screen that the activity asked to start (point 5). */
	static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Makes every request of the app fail as with no network, until the next fresh(). */
	static void noService() {
		constants.url = "http://127.0.0.1:1/";
	}

	/** Starts the content of tab index of the tab screen under its tag, as TabHost does, and returns it (point 3). */
	static Activity tabContent(tab screen, int index) {
		TabHost host = screen.getTabHost();
		host.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		LocalActivityManager manager = screen.getLocalActivityManager();
		manager.startActivity(host.getCurrentTabTag(), intent);
		return manager.getActivity(host.getCurrentTabTag());
	}

	/** The child activity that a tab group shows. */
	static Activity top(TabGroupActivity group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types the user name and password on the login form and waits for the reply. */
	static void logIn(SmartPinlessActivity login, String user, String password) throws InterruptedException {
		fill(login, R.id.username, user);
		fill(login, R.id.password, password);
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
	}

	/** Logs a user of the data file in, with a calling origin saved before, and opens the tab screen. */
	static tab loggedIn(String user) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("calling_origin", 0).edit()
				.putString("calling_origin", "US 1-555-555-0100").commit();
		SmartPinlessActivity login = launch(SmartPinlessActivity.class, null);
		logIn(login, user, "secret");
		return (tab) next(login);
	}

	/** Presses a button of the dialog shown last. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets background fetches finish and their results reach the screen (point 4): waits until no
	 * fetch runs any more and the screen shows the result.
	 */
	static void idleUntil(BooleanSupplier shown) throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (shown.getAsBoolean()) {
					return;
				}
			}
			Thread.sleep(25);
		}
		assertTrue("the screen never showed the result", shown.getAsBoolean());
	}
}
