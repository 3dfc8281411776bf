package spc.oneteamus.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The group hosted in the settings tab, fetched again in setUp for each test. Screens opened
	 * from its tiles are reached through AppHost.top(group).
	 */
	settings1 group;

	@Before
	public void setUp() throws Exception {
		AppHost.fresh();
		group = (settings1) AppHost.tabContent(AppHost.loggedIn("demo@mail.example"), 2);
	}

	/** Taps a tile of the settings screen and returns the screen it opens. */
	Activity open(int tile) {
		// The click goes to the screen now on top, so the screen holding the tile must be on top
		// first.
		AppHost.top(group).findViewById(tile).performClick();
		return AppHost.top(group);
	}

	/**
	 * Clicks the picker, then item number item in the alert dialog it raised. With the pin picker,
	 * 0 is the first pin and 1 the second, which is 7000002 in historyAndRatesOpenForTheChosenPin.
	 */
	static void choose(Activity screen, int picker, int item) {
		screen.findViewById(picker).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static String shownMessage() {
		// Used to check the reply text that the add and remove screens show in a dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static ListView list(Activity screen) {
		return screen.findViewById(R.id.listview);
	}

	static View row(Activity screen, int position) {
		// Passing no convert view builds a fresh row from the adapter's current data, even when
		// the ListView has not laid it out.
		return list(screen).getAdapter().getView(position, null, list(screen));
	}

	@Test
	public void tilesOpenTheirScreensAndLogoutAsks() throws Exception {
		// Tiles and expected screen classes are paired by index. Each opened screen is finished,
		// so the next tile is clicked on the settings screen again.
		int[] tiles = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.imageView7 };
		Class<?>[] screens = { settingsone.class, settingstwo.class, settingsthree.class, settingsfour.class,
				settingsfive5.class, settingssix.class, settingsseven.class };
		for (int i = 0; i < tiles.length; i++) {
			Activity opened = open(tiles[i]);
			assertEquals(screens[i], opened.getClass());
			opened.finish();
		}
		Activity screen = AppHost.top(group);
		screen.findViewById(R.id.logoutsettings).performClick();
		// Logout asks first, and confirming returns to the login screen.
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.next(screen) instanceof SmartPinlessActivity);
	}

	/**
	 * Clicks keypad cells by position, passing the position as both position and id. Positions 0
	 * to 3 type the digits 1 to 4, and 11 deletes the last digit.
	 */
	static void keys(Activity pad, int... positions) {
		GridView grid = pad.findViewById(R.id.gridview2);
		for (int position : positions) {
			grid.performItemClick(null, position, position);
		}
	}

	@Test
	public void passcodeIsEnteredAndConfirmed() {
		Activity pad = open(R.id.imageView1);
		EditText field = pad.findViewById(R.id.sett1edit);
		// Only the variation bits are compared, which checks that the field masks its input as a
		// password.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
		// 0, 1 and 2 type 123, and 11 removes the 3, leaving 12.
		keys(pad, 0, 1, 2, 11);
		assertEquals("12", field.getText().toString());
		// Typing 3 and 4 makes four digits, 1234, which switches the prompt to confirm and clears
		// the field.
		keys(pad, 2, 3);
		assertEquals("Confirm Passcode", AppHost.text(pad, R.id.TextViewset2));
		assertEquals("", field.getText().toString());
		// Typing the same 1234 again confirms it and shows saved.
		keys(pad, 0, 1, 2, 3);
		assertEquals("saved", AppHost.text(pad, R.id.TextViewset3));

		pad.finish();
		pad = open(R.id.imageView1);
		// The reopened screen starts over, and 1234 followed by 4321 gives the mismatch message.
		keys(pad, 0, 1, 2, 3, 3, 2, 1, 0);
		assertEquals("Passcode mismatch", AppHost.text(pad, R.id.TextViewset3));
	}

	@Test
	public void directDialIsAddedListedAndRemoved() throws Exception {
		Activity chooser = open(R.id.imageView2);
		chooser.findViewById(R.id.b1).performClick();
		// b1 refuses to go on until a pin is chosen.
		assertEquals("Please select the pin number", ShadowToast.getTextOfLatestToast());
		choose(chooser, R.id.imgstat_img, 0);
		chooser.findViewById(R.id.b1).performClick();
		Activity numbers = AppHost.top(group);
		// The chosen pin has no direct dials yet, so the empty message is visible.
		assertEquals("No Direct dial Numbers found .To begin,Click on Add New Number.", AppHost.text(numbers, R.id.new1));
		assertEquals(View.VISIBLE, numbers.findViewById(R.id.new1).getVisibility());

		numbers.findViewById(R.id.set2addn).performClick();
		Activity add = AppHost.top(group);
		// The add screen shows the chosen pin, 7000001.
		assertEquals("7000001", AppHost.text(add, R.id.tv11));
		// Access-number item 2 is 1-555-555-0111, as the reply message below confirms.
		choose(add, R.id.set2img1, 2);
		AppHost.fill(add, R.id.dir_phno, "5550123");
		add.findViewById(R.id.process).performClick();
		assertEquals("Direct dial 5550123 added on access number 1-555-555-0111", shownMessage());

		add.findViewById(R.id.backDirect).performClick();
		Activity listed = AppHost.top(group);
		assertEquals(1, list(listed).getAdapter().getCount());
		assertEquals("5550123", ((TextView) row(listed, 0).findViewById(R.id.jtitle)).getText().toString());
		// The delete control stays hidden until b3 switches the list into delete mode.
		assertEquals(View.GONE, row(listed, 0).findViewById(R.id.jdelete).getVisibility());
		listed.findViewById(R.id.b3).performClick();
		View deletable = row(listed, 0).findViewById(R.id.jdelete);
		assertEquals(View.VISIBLE, deletable.getVisibility());
		deletable.performClick();
		// The removal is answered later, so the test idles until the empty message shows before it
		// checks the count and the reply.
		AppHost.idleUntil(() -> listed.findViewById(R.id.new1).getVisibility() == View.VISIBLE);
		assertEquals(0, list(listed).getAdapter().getCount());
		assertEquals("Direct dial on access number 1-555-555-0111 removed", shownMessage());
	}

	@Test
	public void registeredPhoneIsAddedOnceAndRemoved() throws Exception {
		Activity chooser = open(R.id.imageView3);
		choose(chooser, R.id.imgstat_img, 0);
		chooser.findViewById(R.id.select3).performClick();
		AppHost.top(group).findViewById(R.id.addno).performClick();
		Activity add = AppHost.top(group);
		AppHost.fill(add, R.id.regphno1, "5550188");
		add.findViewById(R.id.addno1).performClick();
		assertEquals("The phone number 5550188 is registered", shownMessage());
		// Adding the same number again is refused, and the refusal appears in a dialog just as the
		// success did.
		AppHost.fill(add, R.id.regphno1, "5550188");
		add.findViewById(R.id.addno1).performClick();
		assertEquals("The phone number 5550188 is already registered", shownMessage());

		add.findViewById(R.id.setthreesback).performClick();
		Activity listed = AppHost.top(group);
		assertEquals(1, list(listed).getAdapter().getCount());
		assertEquals("5550188", ((TextView) row(listed, 0).findViewById(R.id.jtitle)).getText().toString());
		listed.findViewById(R.id.b3).performClick();
		row(listed, 0).findViewById(R.id.jdelete).performClick();
		// This removal reports through a toast rather than a dialog, once the list is empty.
		AppHost.idleUntil(() -> list(listed).getAdapter().getCount() == 0);
		assertEquals("Phone number 5550188 removed", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills dial code, name and number and submits. Calling it twice with one code exercises the
	 * duplicate-code check.
	 */
	static void addSpeedDial(Activity add, String code) {
		AppHost.fill(add, R.id.e1, code);
		AppHost.fill(add, R.id.e2, "Mom");
		AppHost.fill(add, R.id.e3, "5550199");
		add.findViewById(R.id.addno1).performClick();
	}

	@Test
	public void speedDialIsAddedOnceAndRemoved() throws Exception {
		Activity chooser = open(R.id.imageView4);
		choose(chooser, R.id.imgstat_img, 1);
		chooser.findViewById(R.id.select4).performClick();
		Activity empty = AppHost.top(group);
		// The second pin starts with no speed dials, so the empty view new2 is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.new2).getVisibility());
		empty.findViewById(R.id.add_speed).performClick();
		Activity add = AppHost.top(group);
		addSpeedDial(add, "2");
		assertEquals("Speed dial 2 for Mom added", shownMessage());
		addSpeedDial(add, "2");
		assertEquals("The dial code 2 is already in use", shownMessage());

		add.findViewById(R.id.setthreesback).performClick();
		Activity listed = AppHost.top(group);
		assertEquals("5550199", ((TextView) row(listed, 0).findViewById(R.id.jtitle)).getText().toString());
		listed.findViewById(R.id.b3).performClick();
		row(listed, 0).findViewById(R.id.jdelete).performClick();
		// Idles until the empty view returns after the delete, then checks the count and the
		// removal toast.
		AppHost.idleUntil(() -> listed.findViewById(R.id.new2).getVisibility() == View.VISIBLE);
		assertEquals(0, list(listed).getAdapter().getCount());
		assertEquals("Speed dial 2 removed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callSetupChangesTheCallingOrigin() throws Exception {
		Activity setup = open(R.id.imageView5);
		// The screen opens showing the US origin in txt11.
		assertEquals("US 1-555-555-0100", AppHost.text(setup, R.id.txt11));
		// Item 1 is the Canada toll free origin. Saving it stores it in calling_origin and opens
		// tab.
		choose(setup, R.id.txt11, 1);
		setup.findViewById(R.id.s5save).performClick();
		assertTrue(AppHost.next(setup) instanceof tab);
		assertEquals("Canada Toll Free 1-800-555-0199", setup.getSharedPreferences("calling_origin", 0).getString("calling_origin", ""));

		setup.finish();
		// Clearing the static SmartPinlessActivity.var_calling_origin before reopening leaves the
		// screen with no origin, so saving is refused.
		SmartPinlessActivity.var_calling_origin = "";
		Activity none = open(R.id.imageView5);
		none.findViewById(R.id.s5save).performClick();
		assertEquals("Please select a calling origin", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyAndRatesOpenForTheChosenPin() {
		Activity six = open(R.id.imageView6);
		choose(six, R.id.imgstat_img, 1);
		six.findViewById(R.id.b1).performClick();
		// The history screen opened by b1 carries the chosen pin, 7000002, in its pin field.
		assertEquals("7000002", ((callhist_date) AppHost.top(group)).pin);
		// Two finishes close the history screen and the settingssix screen under it, which leaves
		// settings on top for the next tile.
		AppHost.top(group).finish();
		AppHost.top(group).finish();

		Activity seven = open(R.id.imageView7);
		choose(seven, R.id.imgstat_img, 1);
		seven.findViewById(R.id.b1).performClick();
		assertEquals("7000002", ((ctry_calrate) AppHost.top(group)).pin);

		backToSettings();
		// A pin list that is only the separator holds no pins, so the picker reports that instead
		// of opening a list.
		group.getSharedPreferences("pre_for_pin", 0).edit().putString("pins", "::").commit();
		open(R.id.imageView6).findViewById(R.id.imgstat_img).performClick();
		assertEquals("No pins available for your account", ShadowToast.getTextOfLatestToast());
	}

	/** Closes the screens over the settings screen. */
	void backToSettings() {
		// Finishes top screens until settings shows. Resetting the toasts afterwards keeps a later
		// assertion from reading a toast left by a closed screen.
		while (!(AppHost.top(group) instanceof settings)) {
			AppHost.top(group).finish();
		}
		ShadowToast.reset();
	}

	@Test
	public void requestsWithNoReplySaySoAndKeepTheInput() throws Exception {
		String noReply = "No reply from the server, please try again";
		// Set before any request, so every screen below gets no reply.
		AppHost.noService();
		Activity chooser = open(R.id.imageView2);
		choose(chooser, R.id.imgstat_img, 0);
		chooser.findViewById(R.id.b1).performClick();
		assertEquals(noReply, ShadowToast.getTextOfLatestToast());

		backToSettings();
		chooser = open(R.id.imageView3);
		choose(chooser, R.id.imgstat_img, 0);
		chooser.findViewById(R.id.select3).performClick();
		AppHost.top(group).findViewById(R.id.addno).performClick();
		Activity phone = AppHost.top(group);
		AppHost.fill(phone, R.id.regphno1, "5550188");
		phone.findViewById(R.id.addno1).performClick();
		assertEquals(noReply, ShadowToast.getTextOfLatestToast());
		// The typed number stays in its field after the failure, so the user can try again.
		assertEquals("5550188", AppHost.text(phone, R.id.regphno1));

		backToSettings();
		chooser = open(R.id.imageView4);
		choose(chooser, R.id.imgstat_img, 0);
		chooser.findViewById(R.id.select4).performClick();
		AppHost.top(group).findViewById(R.id.add_speed).performClick();
		Activity speed = AppHost.top(group);
		// Reset so the asserted toast comes from this submit and not from the identical no-reply
		// toast before it.
		ShadowToast.reset();
		addSpeedDial(speed, "2");
		assertEquals(noReply, ShadowToast.getTextOfLatestToast());
		// The dial code keeps its value after the failed request.
		assertEquals("2", AppHost.text(speed, R.id.e1));
	}
}
