/*
 * Robolectric tests for the help tab at index 4. Each test resets the app, logs a user in, and
 * works on the children of the help1 group. They cover the two help tiles, logout, the contact
 * screen's call and report links, the report form's checks and its mail, and the pin that is
 * preset when the user has only one.
 */
package spc.oneteamus.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Before
	public void setUp() throws Exception {
		AppHost.fresh();
	}

	/**
	 * Logs the given user in and returns the help group from tab 4 of the tab screen.
	 */
	static help1 helpTab(String user) throws Exception {
		return (help1) AppHost.tabContent(AppHost.loggedIn(user), 4);
	}

	@Test
	public void helpTilesAndLogout() throws Exception {
		help1 group = helpTab("demo@mail.example");
		Activity screen = AppHost.top(group);
		screen.findViewById(R.id.i2).performClick();
		assertTrue(AppHost.top(group) instanceof contactus);
		// finish() on the top child returns the group to the help screen, so the next click goes
		// to a tile there.
		AppHost.top(group).finish();
		AppHost.top(group).findViewById(R.id.i1).performClick();
		assertTrue(AppHost.top(group) instanceof reportissue);
		AppHost.top(group).finish();

		// Fetched again, because the group has shown the help screen anew since the first lookup.
		screen = AppHost.top(group);
		screen.findViewById(R.id.log3).performClick();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.next(screen) instanceof SmartPinlessActivity);
		assertEquals(1, SmartPinlessActivity.logout_flag);
	}

	@Test
	public void contactUsCallsSupportAndOpensTheReport() throws Exception {
		help1 group = helpTab("demo@mail.example");
		AppHost.top(group).findViewById(R.id.i2).performClick();
		Activity contact = AppHost.top(group);
		contact.findViewById(R.id.sm3).performClick();
		// The contact screen starts an ACTION_CALL to the support number directly, not through the
		// group.
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1-555-555-0110", call.getDataString());
		contact.findViewById(R.id.r3).performClick();
		assertTrue(AppHost.top(group) instanceof reportissue);
	}

	@Test
	public void reportIssueChecksThenMailsSupport() throws Exception {
		help1 group = helpTab("demo@mail.example");
		AppHost.top(group).findViewById(R.id.i1).performClick();
		Activity report = AppHost.top(group);
		// The report checks the pin before the comment, so each toast names the first field still
		// missing.
		report.findViewById(R.id.T1).performClick();
		assertEquals("Please enter a pin number", ShadowToast.getTextOfLatestToast());
		SettingsTest.choose(report, R.id.imgstat_img, 1);
		report.findViewById(R.id.T1).performClick();
		assertEquals("Please add Comments", ShadowToast.getTextOfLatestToast());

		AppHost.fill(report, R.id.et1, "No dial tone");
		report.findViewById(R.id.T1).performClick();
		// The mail goes through a chooser, which carries the real send intent in EXTRA_INTENT. Its
		// body lists the name, the pin and the comment on separate lines.
		Intent chooser = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Name:John\nPIN:7000002\nComment:No dial tone", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aSinglePinIsPreset() throws Exception {
		// This user has a single pin, so the report form shows it without any choice being made.
		help1 group = helpTab("solo@mail.example");
		AppHost.top(group).findViewById(R.id.i1).performClick();
		assertEquals("7000010", AppHost.text(AppHost.top(group), R.id.set3txt1));

		// The group's parent is the tab screen, which is used here to open the settings tab at
		// index 2, where the same pin is preset.
		settings1 settingsTab = (settings1) AppHost.tabContent((tab) group.getParent(), 2);
		AppHost.top(settingsTab).findViewById(R.id.imageView2).performClick();
		assertEquals("7000010", AppHost.text(AppHost.top(settingsTab), R.id.txt1));
	}
}
