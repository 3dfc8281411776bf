package spc.oneteamus.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		AppHost.fresh();
	}

	static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Types the user name and password on the login form and waits for the reply. */
	static void logIn(SmartPinlessActivity login, String user, String password) throws InterruptedException {
		fill(login, R.id.username, user);
		fill(login, R.id.password, password);
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		AppHost.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void launcherShowsLoginForm() {
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		assertEquals(View.VISIBLE, login.findViewById(R.id.username).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginLeadsToCallingOriginWithPinsStored() throws Exception {
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		logIn(login, "demo@mail.example", "wrong");
		assertEquals("Incorrect Username or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		fill(login, R.id.password, " ");
		login.findViewById(R.id.login).performClick();
		assertEquals("Please fill all the Entry", ShadowToast.getTextOfLatestToast());

		logIn(login, "demo@mail.example", "secret");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(settingsfive.class.getName(), next.getComponent().getClassName());
		assertEquals("7000001::7000002::", login.getSharedPreferences("pre_for_pin", 0).getString("pins", ""));
		assertEquals("John", login.getSharedPreferences("pre_for_pin", 0).getString("fname", ""));
	}

	@Test
	public void createAccountChecksItsInput() {
		createAccount form = AppHost.launch(createAccount.class, null);
		fill(form, R.id.fname, "Ann");
		form.findViewById(R.id.caccount).performClick();
		assertEquals("Please fill all the Entry", ShadowToast.getTextOfLatestToast());

		fill(form, R.id.lname, "Lee");
		fill(form, R.id.email, "ann@mail.example");
		fill(form, R.id.password, "one");
		fill(form, R.id.password2, "two");
		fill(form, R.id.ph1, "555-0102");
		form.findViewById(R.id.caccount).performClick();
		assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
	}
}
