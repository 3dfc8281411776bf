/*
 * Robolectric tests for the account tab. Each test resets the app with AppHost.fresh, logs a user
 * in, and takes the account1 group from tab 1. It then clicks views of whichever child is on top
 * of the group. Before asserting on texts, table cells, toasts or started intents, it waits with
 * idleUntil for background fetches to reach the screen. The expected values come from the service
 * data that AppHost loads.
 */
package spc.oneteamus.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	account1 group;

	@Before
	public void setUp() throws Exception {
		AppHost.fresh();
		// Tab index 1 holds the account group; the cast fails if another tab type is there.
		group = (account1) AppHost.tabContent(AppHost.loggedIn("demo@mail.example"), 1);
	}

	/** The account screen once it shows the balance of the pin in the given row. */
	account shown(String balance) throws InterruptedException {
		// The cast fails if a screen other than the account screen is on top of the group.
		account screen = (account) AppHost.top(group);
		// The balance arrives through a background fetch, so the test waits until the text reads
		// "Balance\n$" plus the amount, for example "Balance\n$12.50".
		AppHost.idleUntil(() -> AppHost.text(screen, R.id.bal).equals("Balance\n$" + balance));
		return screen;
	}

	/** Row position of the account screen's pin list, as the list builds it. */
	static View row(account screen, int position) {
		ListView list = screen.findViewById(android.R.id.list);
		// A null convertView makes the adapter build a new row, so clicks on it run the listeners
		// the adapter attaches without needing the list laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Joins each cell's text followed by "|", for example "United Kingdom|44|0.05|"; every child
	 * of the row must be a TextView.
	 */
	static String cells(TableLayout table, int row) {
		TableRow tr = (TableRow) table.getChildAt(row);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tr.getChildCount(); i++) {
			sb.append(((TextView) tr.getChildAt(i)).getText()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void accountShowsPinsBalanceAndLastCall() throws Exception {
		account screen = shown("12.50");
		assertEquals("Welcome John Smith", AppHost.text(screen, R.id.wel));
		assertEquals(2, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("Last Call\n52-55-5555-0199", AppHost.text(screen, R.id.cal));

		View second = row(screen, 1);
		assertEquals("7000002", ((TextView) second.findViewById(R.id.label1)).getText().toString());
		// Choosing the second pin fetches its data again: the balance becomes 3.00, and with no
		// last call the text is just "Last Call\n".
		second.findViewById(R.id.label1).performClick();
		shown("3.00");
		assertEquals("Last Call\n", AppHost.text(screen, R.id.cal));
	}

	@Test
	public void pinMenuOpensItsThreeScreens() throws Exception {
		row(shown("12.50"), 1).findViewById(R.id.labelImage).performClick();
		accountone menu = (accountone) AppHost.top(group);
		menu.findViewById(R.id.accimg1).performClick();
		// Each menu item pushes a screen that receives the chosen pin. finish() on it returns to
		// the menu through the group, so the menu is looked up again before the next click.
		assertEquals("7000002", ((callhist_date) AppHost.top(group)).pin);
		AppHost.top(group).finish();
		menu = (accountone) AppHost.top(group);
		menu.findViewById(R.id.accimg2).performClick();
		assertEquals("7000002", ((ctry_calrate) AppHost.top(group)).pin);
		AppHost.top(group).finish();
		menu = (accountone) AppHost.top(group);
		menu.findViewById(R.id.accimg3).performClick();
		// The third item opens its screen outside the group, so the test checks the started intent
		// with AppHost.next.
		assertTrue(AppHost.next(menu) instanceof web_container);

		menu.findViewById(R.id.back).performClick();
		assertTrue(AppHost.top(group) instanceof account);
		// Back from the menu shows the account screen again, with the first pin's balance of
		// 12.50.
		shown("12.50");
	}

	@Test
	public void callHistoryShowsTheCallsOfTheRange() throws Exception {
		row(shown("12.50"), 0).findViewById(R.id.labelImage).performClick();
		AppHost.top(group).findViewById(R.id.accimg1).performClick();
		callhist_date dates = (callhist_date) AppHost.top(group);
		// The to-date field starts out as today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppHost.text(dates, R.id.to_date));
		AppHost.fill(dates, R.id.from_date, "2012-12-01");
		AppHost.fill(dates, R.id.to_date, "2013-01-10");
		dates.findViewById(R.id.process).performClick();
		Activity history = AppHost.top(group);
		TableLayout table = history.findViewById(R.id.rel2);
		// This range holds four calls. Each row has four cells: the numbers dialled, the rate, a
		// duration and cost pair, and the date and time.
		AppHost.idleUntil(() -> table.getChildCount() == 4);
		assertEquals("555-0101/\n1-555-555-0177|0.02|2:5/0.06|2012-12-03\n09:15:00|", cells(table, 0));
		assertEquals("555-0101/\n1-555-555-0166|0.02|1:0/0.02|2012-12-10\n12:00:00|", cells(table, 1));
		assertEquals("555-0101/\n52-55-5555-0199|0.07|1:2:5/4.41|2013-01-08\n07:05:00|", cells(table, 3));
		assertEquals(View.GONE, history.findViewById(R.id.nocall).getVisibility());

		history.findViewById(R.id.backcalrate).performClick();
		dates = (callhist_date) AppHost.top(group);
		AppHost.fill(dates, R.id.from_date, "2013-02-01");
		AppHost.fill(dates, R.id.to_date, "2013-02-28");
		dates.findViewById(R.id.process).performClick();
		Activity empty = AppHost.top(group);
		// A range with no calls leaves the table empty and shows the nocall view.
		AppHost.idleUntil(() -> empty.findViewById(R.id.nocall).getVisibility() == View.VISIBLE);
		assertEquals(0, ((TableLayout) empty.findViewById(R.id.rel2)).getChildCount());

		empty.findViewById(R.id.backcalrate).performClick();
		// From here on every request fails until the next fresh(), so the date form answers with a
		// toast instead of a new screen.
		AppHost.noService();
		// Cleared so that idleUntil waits for the new toast, not for one left from earlier steps.
		ShadowToast.reset();
		AppHost.top(group).findViewById(R.id.process).performClick();
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No reply from the server, please try again", ShadowToast.getTextOfLatestToast());
	}

	/** Asks ctry_calrate for rates and returns the rate screen once it shows its result. */
	Activity rates(String code, String location) throws Exception {
		ctry_calrate form = (ctry_calrate) AppHost.top(group);
		AppHost.fill(form, R.id.code, code);
		AppHost.fill(form, R.id.loc, location);
		form.findViewById(R.id.get_rates).performClick();
		Activity result = AppHost.top(group);
		// Waits for either outcome, rows or the nocall view, so one helper serves both found and
		// not-found lookups.
		AppHost.idleUntil(() -> ((TableLayout) result.findViewById(R.id.rel2)).getChildCount() > 0
				|| result.findViewById(R.id.nocall).getVisibility() == View.VISIBLE);
		return result;
	}

	@Test
	public void countryRatesByCodeOrLocation() throws Exception {
		row(shown("12.50"), 0).findViewById(R.id.labelImage).performClick();
		AppHost.top(group).findViewById(R.id.accimg2).performClick();
		ctry_calrate form = (ctry_calrate) AppHost.top(group);
		// With both fields empty the form only toasts, and no screen is pushed.
		form.findViewById(R.id.get_rates).performClick();
		assertEquals("Please enter the Country Code or Location Name", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.top(group) == form);

		// Code 44 alone yields two rows.
		Activity byCode = rates("44", "");
		TableLayout table = byCode.findViewById(R.id.rel2);
		assertEquals(2, table.getChildCount());
		assertEquals("United Kingdom|44|0.05|", cells(table, 0));
		byCode.findViewById(R.id.backcalrate).performClick();

		// The lookup works with a lowercase location name.
		Activity byLocation = rates("", "mexico");
		assertEquals("Mexico City|52|0.07|", cells((TableLayout) byLocation.findViewById(R.id.rel2), 0));
		byLocation.findViewById(R.id.backcalrate).performClick();

		// An unknown code gives no rows, only the nocall view.
		Activity none = rates("999", "");
		assertEquals(View.VISIBLE, none.findViewById(R.id.nocall).getVisibility());
	}

	@Test
	public void rechargeNeedsThePaymentToGoThrough() throws Exception {
		account screen = shown("12.50");
		row(screen, 0).findViewById(R.id.labelImage1).performClick();
		web_container recharge = (web_container) AppHost.next(screen);
		Spinner pins = recharge.findViewById(R.id.pinno);
		assertEquals(3, pins.getAdapter().getCount());
		// The user's second pin sits at position 2 of the three-entry spinner.
		assertEquals("7000002", pins.getAdapter().getItem(2));

		pins.setSelection(1);
		recharge.findViewById(R.id.completeorder).performClick();
		// Without card details the order is refused before any request is sent.
		assertEquals("Please fill Credit Card details", ShadowToast.getTextOfLatestToast());

		((Spinner) recharge.findViewById(R.id.cctype)).setSelection(4);
		((Spinner) recharge.findViewById(R.id.amount)).setSelection(1);
		AppHost.fill(recharge, R.id.creditc, "4111111111111111");
		AppHost.fill(recharge, R.id.creditcode, "123");
		recharge.findViewById(R.id.completeorder).performClick();
		// The payment is declined until acceptPayments(true), and the screen stays open.
		assertEquals("Recharge Unsuccessful:The card payment was declined", ShadowToast.getTextOfLatestToast());
		assertTrue(!recharge.isFinishing());

		AppHost.noService();
		recharge.findViewById(R.id.completeorder).performClick();
		// With no service reachable, the failure text follows the same "Recharge Unsuccessful:"
		// prefix.
		assertEquals("Recharge Unsuccessful:No reply from the server, please try again", ShadowToast.getTextOfLatestToast());

		// noService lasts until the next fresh(), so the service address is put back by hand.
		constants.url = AppHost.stub.url();
		AppHost.stub.acceptPayments(true);
		recharge.findViewById(R.id.completeorder).performClick();
		assertEquals("Successfully Recharged", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.isFinishing());
		row(screen, 0).findViewById(R.id.label1).performClick();
		// After a successful recharge the screen finishes, and the first pin's refetched balance
		// shows 22.50 instead of 12.50.
		shown("22.50");
	}

	@Test
	public void logoutAsksFirst() throws Exception {
		account screen = shown("12.50");
		screen.findViewById(R.id.logoutaccount).performClick();
		// The negative button only closes the dialog; no activity is started.
		AppHost.press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.logoutaccount).performClick();
		AppHost.press(DialogInterface.BUTTON_POSITIVE);
		// The positive button starts the login screen, sets logout_flag to 1, and leaves the user
		// name field visible.
		SmartPinlessActivity login = (SmartPinlessActivity) AppHost.next(screen);
		assertEquals(1, SmartPinlessActivity.logout_flag);
		assertEquals(View.VISIBLE, login.findViewById(R.id.username).getVisibility());
	}
}
