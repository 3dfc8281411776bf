/*
 * Robolectric tests for the tab screen and the activities its tabs hold. They check the five tab
 * contents and which tab starts current, that switching tabs keeps each tab's activity, and how a
 * tab's group handles back. They also cover the dial keypad and the call intent, the invite mail
 * chooser, and two pages that only show a layout. Each test starts with AppHost.fresh() and
 * launches the activity it checks directly.
 */
package spc.oneteamus.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.fresh();
	}

	@Test
	public void tabScreenHasFiveTabsWithAccountCurrent() {
		tab screen = AppHost.launch(tab.class, null);
		TabHost host = screen.getTabHost();
		// Tab 1, which holds account1, is current on launch.
		assertEquals(1, host.getCurrentTab());
		Class<?>[] contents = { dial1.class, account1.class, settings1.class, invite.class, help1.class };
		for (int i = 0; i < contents.length; i++) {
			host.setCurrentTab(i);
			// Each tab's content intent names its activity class. The array follows the tab order.
			assertEquals(contents[i].getName(), shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		}
		// The shadow's tabSpecs list is read by reflection to check that there are exactly five
		// specs.
		assertEquals(5, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(host), "tabSpecs")).size());
	}

	@Test
	public void tabsKeepTheirScreensWhenSwitching() throws Exception {
		tab screen = AppHost.loggedIn("demo@mail.example");
		Activity account = AppHost.tabContent(screen, 1);
		AppHost.tabContent(screen, 2);
		// Returning to tab 1 gives back the same activity, and it has not been finished.
		assertSame(account, AppHost.tabContent(screen, 1));
		assertTrue(!account.isFinishing());
	}

	@Test
	public void groupBackShowsTheScreenUnderTheTopOneAnew() {
		tab screen = AppHost.launch(tab.class, null);
		help1 group = (help1) AppHost.tabContent(screen, 4);
		Activity helpScreen = AppHost.top(group);
		assertTrue(helpScreen instanceof help);
		helpScreen.findViewById(R.id.i2).performClick();
		// i2 opens contactus on top of help inside the group.
		assertTrue(AppHost.top(group) instanceof contactus);

		// Back in the group creates a new help instance instead of resuming the old one, and puts
		// that instance's decor view into the group's content view.
		group.onBackPressed();
		Activity shownAgain = AppHost.top(group);
		assertTrue(shownAgain instanceof help);
		assertNotSame(helpScreen, shownAgain);
		assertSame(shownAgain.getWindow().getDecorView().getParent(), group.findViewById(android.R.id.content));
		assertTrue(!screen.isFinishing());

		// the child's own back button, with one child left, finishes the group and so the tab screen
		shownAgain.finish();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void dialKeypadAndCall() {
		dial1 dial = AppHost.launch(dial1.class, null);
		GridView keypad = dial.findViewById(R.id.gridview);
		// Positions 0, 8, 9, 10 and 11 type 1, 9, *, 0 and #.
		for (int position : new int[] { 0, 8, 9, 10, 11 }) {
			keypad.performItemClick(null, position, position);
		}
		EditText number = dial.findViewById(R.id.dialtext);
		assertEquals("19*0#", number.getText().toString());

		number.setText("");
		dial.findViewById(R.id.Button02).performClick();
		assertEquals("Please enter a number to call", ShadowToast.getTextOfLatestToast());

		number.setText("44205550101");
		dial.findViewById(R.id.Button02).performClick();
		// A number alone is not enough: the call also needs a calling origin in preferences.
		assertEquals("Please select a calling origin in Settings", ShadowToast.getTextOfLatestToast());

		dial.getSharedPreferences("calling_origin", 0).edit().putString("calling_origin", "US 1-555-555-0100").commit();
		dial.findViewById(R.id.Button02).performClick();
		Intent call = shadowOf(dial).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call joins the origin's digits and the dialed number with a comma, so US
		// 1-555-555-0100 becomes 15555550100 followed by ,44205550101.
		assertEquals("15555550100,44205550101", call.getData().getSchemeSpecificPart());
	}

	@Test
	public void inviteOpensMailChooser() {
		invite screen = AppHost.launch(invite.class, null);
		screen.findViewById(R.id.sub).performClick();
		assertEquals("Please enter an email address", ShadowToast.getTextOfLatestToast());

		// The mail text begins with the first name stored in pre_for_pin.
		screen.getSharedPreferences("pre_for_pin", 0).edit().putString("fname", "John").commit();
		((EditText) screen.findViewById(R.id.to)).setText("friend@mail.example");
		screen.findViewById(R.id.sub).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("friend@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("John "));
	}

	@Test
	public void cancelAndCallSetupPagesShowTheirLayouts() {
		Activity cancelled = AppHost.launch(cancel.class, null);
		// Each page sets exactly one view in its content frame.
		assertTrue(((android.view.ViewGroup) cancelled.findViewById(android.R.id.content)).getChildCount() == 1);
		Activity callSetup = AppHost.launch(sfive1.class, null);
		assertTrue(((android.view.ViewGroup) callSetup.findViewById(android.R.id.content)).getChildCount() == 1);
	}
}
