package spc.oneteamus.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		AppHost.fresh();
	}

	@Test
	public void launcherShowsLoginForm() {
		// A first launch with nothing remembered shows all three controls and forwards nowhere on
		// its own. Later tests rely on this to tell a remembered login apart from a fresh one.
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		assertEquals(View.VISIBLE, login.findViewById(R.id.username).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginLeadsToCallingOriginWithPinsStored() throws Exception {
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		// A wrong password gives the credentials toast and keeps the user on the form.
		AppHost.logIn(login, "demo@mail.example", "wrong");
		assertEquals("Incorrect Username or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// A password of a single space counts as empty, so the click fails the fill-in check. The
		// username from the previous attempt is still in its field.
		AppHost.fill(login, R.id.password, " ");
		login.findViewById(R.id.login).performClick();
		assertEquals("Please fill all the Entry", ShadowToast.getTextOfLatestToast());

		AppHost.logIn(login, "demo@mail.example", "secret");
		Intent next = shadowOf(login).getNextStartedActivity();
		// The first successful login goes to settingsfive because no calling origin has been
		// chosen yet. Compare callingOriginIsChosenAfterTheFirstLogin.
		assertEquals(settingsfive.class.getName(), next.getComponent().getClassName());
		// The account's pins are stored in pre_for_pin with :: after each one, so two pins give
		// 7000001::7000002::.
		assertEquals("7000001::7000002::", login.getSharedPreferences("pre_for_pin", 0).getString("pins", ""));
		assertEquals("John", login.getSharedPreferences("pre_for_pin", 0).getString("fname", ""));
		// The null default tells an absent key apart from a stored empty string: with remember-me
		// off, the password is expected to be stored as an empty string.
		assertEquals("", login.getSharedPreferences("pre_for_pin", 0).getString("password_value", null));
	}

	@Test
	public void loginWithNoReplySaysSo() throws Exception {
		// noService is set before the launch, so the login gets no reply. The progress dialog must
		// still be dismissed and no screen started.
		AppHost.noService();
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		AppHost.logIn(login, "demo@mail.example", "secret");
		assertEquals("No reply from the server, please try again", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void createAccountChecksItsInput() {
		createAccount form = AppHost.launch(createAccount.class, null);
		AppHost.fill(form, R.id.fname, "Ann");
		// Only the first name is filled, so the empty-field check fires before the passwords are
		// compared.
		form.findViewById(R.id.caccount).performClick();
		assertEquals("Please fill all the Entry", ShadowToast.getTextOfLatestToast());

		AppHost.fill(form, R.id.lname, "Lee");
		AppHost.fill(form, R.id.email, "ann@mail.example");
		AppHost.fill(form, R.id.password, "one");
		AppHost.fill(form, R.id.password2, "two");
		AppHost.fill(form, R.id.ph1, "555-0102");
		form.findViewById(R.id.caccount).performClick();
		// With every field filled but the two passwords different, the mismatch toast appears and
		// the form stays open.
		assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void rememberMeKeepsTheLoginUntilLogout() throws Exception {
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		View remember = login.findViewById(R.id.remember_value);
		SharedPreferences details = login.getSharedPreferences("logindetails", 0);
		// Each click flips remember in logindetails between on and off and swaps the background
		// drawable to match. After three clicks it is left on.
		remember.performClick();
		assertEquals("on", details.getString("remember", ""));
		assertEquals(R.drawable.remember_on, shadowOf(remember.getBackground()).getCreatedFromResId());
		remember.performClick();
		assertEquals("off", details.getString("remember", ""));
		assertEquals(R.drawable.remember_off, shadowOf(remember.getBackground()).getCreatedFromResId());
		remember.performClick();
		AppHost.logIn(login, "demo@mail.example", "secret");
		// With remember on, a successful login saves the username under username_value.
		assertEquals("demo@mail.example", details.getString("username_value", ""));
		assertEquals(settingsfive.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		SmartPinlessActivity nextStart = AppHost.launch(SmartPinlessActivity.class, null);
		// With a login remembered, the next launch skips the form and starts tab directly. The
		// help screen is the top screen of the help1 group in tab 4.
		tab screen = (tab) AppHost.next(nextStart);
		help helpScreen = (help) AppHost.top((help1) AppHost.tabContent(screen, 4));
		helpScreen.findViewById(R.id.log3).performClick();
		// Confirming the logout dialog returns to SmartPinlessActivity, and both fields are
		// refilled from the remembered login.
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		SmartPinlessActivity afterLogout = (SmartPinlessActivity) AppHost.next(helpScreen);
		assertEquals("demo@mail.example", AppHost.text(afterLogout, R.id.username));
		assertEquals("secret", AppHost.text(afterLogout, R.id.password));

		// Turning remember off means the next launch shows empty fields.
		afterLogout.findViewById(R.id.remember_value).performClick();
		SmartPinlessActivity withRememberOff = AppHost.launch(SmartPinlessActivity.class, null);
		assertEquals("", AppHost.text(withRememberOff, R.id.username));
		assertEquals("", AppHost.text(withRememberOff, R.id.password));
		AppHost.logIn(afterLogout, "demo@mail.example", "secret");
		assertEquals(settingsfive.class.getName(), shadowOf(afterLogout).getNextStartedActivity().getComponent().getClassName());
		// A login with remember off leaves password_value as an empty string. A further launch
		// then stays on the form.
		assertEquals("", details.getString("password_value", null));
		assertNull(shadowOf(AppHost.launch(SmartPinlessActivity.class, null)).getNextStartedActivity());
	}

	@Test
	public void callingOriginIsChosenAfterTheFirstLogin() throws Exception {
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		AppHost.logIn(login, "demo@mail.example", "secret");
		settingsfive origin = (settingsfive) AppHost.next(login);
		// After the first login, the idpass password is an empty string rather than missing.
		assertEquals("", origin.getSharedPreferences("idpass", 0).getString("pass", null));
		origin.findViewById(R.id.s5save).performClick();
		// Saving before any origin is picked is refused with a toast, and no screen is started.
		assertEquals("Please select a calling origin", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(origin).getNextStartedActivity());

		origin.findViewById(R.id.txt11).performClick();
		// Clicking txt11 opens the origin list. Item 1 is the Canada toll free entry, and saving
		// it stores it in calling_origin and opens tab.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		origin.findViewById(R.id.s5save).performClick();
		assertEquals(tab.class.getName(), shadowOf(origin).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Canada Toll Free 1-800-555-0199", origin.getSharedPreferences("calling_origin", 0).getString("calling_origin", ""));

		SmartPinlessActivity nextLogin = AppHost.launch(SmartPinlessActivity.class, null);
		// Once an origin is stored, a login goes straight to tab instead of settingsfive.
		AppHost.logIn(nextLogin, "demo@mail.example", "secret");
		assertEquals(tab.class.getName(), shadowOf(nextLogin).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills all six account fields with matching passwords and the given email, clicks create and
	 * idles until a toast exists. It returns the same form so callers can check isFinishing.
	 */
	static createAccount submit(createAccount form, String email) throws InterruptedException {
		String[] values = { "Ann", "Lee", email, "pw", "pw", "555-0102" };
		int[] ids = { R.id.fname, R.id.lname, R.id.email, R.id.password, R.id.password2, R.id.ph1 };
		for (int i = 0; i < ids.length; i++) {
			AppHost.fill(form, ids[i], values[i]);
		}
		// Clearing the toasts first makes idleUntil wait for this click's reply instead of
		// returning at once on an earlier toast.
		ShadowToast.reset();
		form.findViewById(R.id.caccount).performClick();
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return form;
	}

	@Test
	public void createdAccountLogsInWithItsFirstPin() throws Exception {
		SmartPinlessActivity login = AppHost.launch(SmartPinlessActivity.class, null);
		// acccreate on the login form opens createAccount, which AppHost.next then hands back.
		login.findViewById(R.id.acccreate).performClick();
		createAccount form = submit((createAccount) AppHost.next(login), "ann@mail.example");
		assertEquals("Your account has been successfully created", ShadowToast.getTextOfLatestToast());
		// A successful creation finishes the form.
		assertTrue(form.isFinishing());

		AppHost.logIn(login, "ann@mail.example", "pw");
		assertEquals(settingsfive.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The new account has exactly one pin, so its list holds a single entry ending in ::.
		assertEquals("7000011::", login.getSharedPreferences("pre_for_pin", 0).getString("pins", ""));
		assertEquals("Ann", login.getSharedPreferences("pre_for_pin", 0).getString("fname", ""));

		// A second submit with the same email gets the duplicate-account message, and the form
		// stays open.
		createAccount again = submit(AppHost.launch(createAccount.class, null), "ann@mail.example");
		assertEquals("An account with the email ann@mail.example already exists", ShadowToast.getTextOfLatestToast());
		assertTrue(!again.isFinishing());
	}
}
