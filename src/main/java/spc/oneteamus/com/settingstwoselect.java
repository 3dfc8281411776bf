/*
 * Lists the direct-dial numbers stored for one PIN and lets the user delete them or go on to add a
 * new one. getDirectDial posts the PIN to the GetDirectDial service and collects every destination
 * and accessNumber element of the XML reply into two "::"-joined strings. onCreate and updateUI
 * split those strings into the parallel arrays directdial_value and access, and feed the
 * destinations to the Custom adapter. The b3 button sets display to 1 so each row shows its own
 * delete button. A row's delete sends its access number to RemoveDirectDial through MtThread, and
 * updateUI then fetches and rebuilds the list.
 */
package spc.oneteamus.com;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class settingstwoselect extends TabGroupActivity {

	HttpEntity entity;

	String[] directdial_value, access;
	String destination = "", accessNumber = "";
	Button b3;
	Custom directDialAdapter;
	ListView listView;
	String pin1;
	String ss;
	TextView tv1, tvn;
	int i;
	/**
	 * Delete-mode flag read by Custom.getView: 0 hides each row's delete button and 1 shows it.
	 * Only the b3 button changes it, and nothing sets it back to 0.
	 */
	int display = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingstwoselect);

		// The launching intent must carry a "pin1" extra, which is the PIN sent with every request
		// on this screen.
		pin1 = getIntent().getExtras().getString("pin1");
		tvn = (TextView) findViewById(R.id.new1);
		tv1 = (TextView) findViewById(R.id.pin3);
		listView = (ListView) findViewById(R.id.listview);
		ImageView backim = (ImageView) findViewById(R.id.settwosback);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relnew);
		backim.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		b3 = (Button) findViewById(R.id.b3);
		// Runs the request right here in onCreate and fills destination and accessNumber, which
		// the splits below depend on.
		getDirectDial();
		if (accessNumber.length() > 0) {

			// String.split drops trailing empty strings, so "5551::5552::" becomes {"5551",
			// "5552"}. When accessNumber is empty, access is left unassigned.
			access = accessNumber.split("::");
		}
		if (destination.length() > 0) {
			directdial_value = destination.split("::");
			Log.i("0", directdial_value[0]);
			TextView view = (TextView) findViewById(R.id.tv1);

			b3.setVisibility(View.VISIBLE);
			// The array is copied into an ArrayList that becomes the adapter's backing list.
			List<String> strings = new ArrayList<String>(
					Arrays.asList(directdial_value));
			directDialAdapter = new Custom(strings);
			// Sets a transparent cache color hint and removes the divider between rows.
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setAdapter(directDialAdapter);
		} else

		{

			tvn.setText("No Direct dial Numbers found .To begin,Click on Add New Number.");
			tvn.setVisibility(View.VISIBLE);
		}

		b3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// switch the list into delete mode
				display = 1;
				// Setting the same adapter again makes the list rebuild its rows, so getView runs
				// with display now 1 and shows the delete buttons.
				listView.setAdapter(directDialAdapter);
			}

		});

		Button b2 = (Button) findViewById(R.id.set2addn);
		b2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The hosting TabGroupActivity is asked to start set2addnumber as a child under
				// the tag "set2addnumber", with the same PIN passed along.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				Intent i = new Intent(getParent(), set2addnumber.class);
				i.putExtra("pin1", pin1);
				parentActivity.startChildActivity("set2addnumber", i);
			}
		});

	}

	/**
	 * Sets viewdata as the text of t and styles it black, wrap-content, with a 75-pixel left
	 * padding. It then pads and backgrounds the row and appends t to tr.
	 */
	private void createView(TableRow tr, TextView t, String viewdata) {

		t.setText(viewdata);
		Log.i("pins", "dfd");
		t.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		t.setTextColor(Color.BLACK);
		t.setPadding(75, 10, 10, 10);
		tr.setPadding(2, 5, 1, 4);
		tr.setBackgroundResource(R.layout.white);
		tr.addView(t);

	}

	/**
	 * Adapter over a list of destination strings. getCount and getView read only value, so the
	 * array constructor, which leaves value empty, yields an empty list.
	 */
	class Custom extends BaseAdapter {

		List<String> value = new ArrayList<String>();
		String[] directdial_value;

		public Custom(String[] directdial_value) {
			this.directdial_value = directdial_value;
		}

		public Custom(List<String> strings) {
			value = strings;
		}

		public int getCount() {
			return value.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A fresh row is inflated on every call, ignoring convertView, so each row always reflects
		 * the current display flag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View row = getLayoutInflater().inflate(R.layout.custom_list, parent,
					false);

			RelativeLayout layout = (RelativeLayout) row
					.findViewById(R.id.rlay1);
			TextView jhead = (TextView) row.findViewById(R.id.jtitle);
			Button button = (Button) row.findViewById(R.id.jdel1);
			Button del2 = (Button) row.findViewById(R.id.jdelete);
			del2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// Relies on access having the same order as the destinations: the row at
					// position 2 removes the third accessNumber from the last fetch.
					callThreadforremoveReg(access[position]);

					System.out.println("value.length :s" + value.size() + "**"
							+ position);

					System.out.println("value.length :s" + value.size());
				}
			});

			// A display value other than 0 or 1 leaves the button's visibility as the layout sets
			// it.
			if (display == 0) {
				del2.setVisibility(View.GONE);
			}

			else if (display == 1) {
				del2.setVisibility(View.VISIBLE);
			}

			jhead.setText(value.get(position));

			return row;

		}

		/**
		 * Hands MtThread two functions: one sends the removal request, and the other refreshes the
		 * list with updateUI, whose exceptions are only printed.
		 */
		protected void callThreadforremoveReg(final String v) {
			VoidFunction threadFunc = new VoidFunction() {
				@Override
				public void Function() {
					RemoveSelectedDirectDial(v);
					Log.e("log_tag", "calling pin ");
				}
			};
			VoidFunction uiFunc = new VoidFunction() {
				@Override
				public void Function() {
					try {
						updateUI();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new MtThread().execute(threadFunc, uiFunc);
		}

		/**
		 * Repeats the fetch-and-split steps of onCreate and installs a new adapter. Since display
		 * is not reset, rows of the new list still show their delete buttons.
		 */
		protected void updateUI() {
			getDirectDial();
			if (accessNumber.length() > 0) {

				access = accessNumber.split("::");
			}
			if (destination.length() > 0) {
				directdial_value = destination.split("::");
				Log.i("0", directdial_value[0]);
				TextView view = (TextView) findViewById(R.id.tv1);

				b3.setVisibility(View.VISIBLE);
				List<String> strings = new ArrayList<String>(
						Arrays.asList(directdial_value));
				directDialAdapter = new Custom(strings);
				listView.setCacheColorHint(0);
				listView.setDivider(null);
				listView.setAdapter(directDialAdapter);
			} else

			{
				// With nothing left, the list is hidden and given an empty adapter. The
				// delete-mode button is made invisible and the empty-list message is shown.
				listView.setVisibility(View.GONE);
				String[] strings = new String[0];

				directDialAdapter = new Custom(strings);
				listView.setCacheColorHint(0);
				listView.setDivider(null);
				listView.setAdapter(directDialAdapter);
				b3.setVisibility(View.INVISIBLE);
				tvn.setText("No Direct dial Numbers found .To begin,Click on Add New Number.");
				tvn.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Posts the API key, the PIN and the chosen access number to the RemoveDirectDial service.
		 * The text of the first string element of the reply is shown in a dialog, and any
		 * exception is reported with a toast instead.
		 */
		protected void RemoveSelectedDirectDial(String v) {

			try {

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Apicode",
						constants.key));
				nameValuePairs
						.add(new BasicNameValuePair("pinnumber", pin1));
				nameValuePairs
						.add(new BasicNameValuePair("AccessNumber", v));
				nameValuePairs.toString().getBytes();

				// define the HTTP connection
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(constants.url
						+ "RemoveDirectDial");

				httppost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				System.out.println(httppost.getAllHeaders());
				System.out.println(httppost.getRequestLine());

				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) {

					entity = response.getEntity();
				}

				// The body is read whatever the status code, so a non-200 reply is parsed too.
				InputStream in = response.getEntity().getContent();

				String result = "";
				try {
					// Decodes the reply as ISO-8859-1 and rebuilds it line by line, ending each
					// line with a newline.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in, "iso-8859-1"), 8);
					StringBuilder sb1 = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb1.append(line + "\n");
					}
					in.close();
					result = sb1.toString();

				} catch (Exception e) {

				}

				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// getName is null for events other than tags, which is why it is only compared
					// inside the START_TAG check.
					String name = xpp.getName();
					Log.d("log_tag", "nAME : " + name);

					if (eventType == XmlPullParser.START_TAG) {
						if (name.equalsIgnoreCase("string")) {

							String string = xpp.nextText();
							System.out.println("Added or not ? : " + string);
							// The dialog is built on the parent activity that hosts this screen.
							final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
									getParent());
							dlgAlert.setMessage(string);
							dlgAlert.setTitle("Smart Pinless");
							dlgAlert.setPositiveButton("OK", null);
							dlgAlert.setCancelable(true);
							// runOnUiThread posts the show to the UI thread when this runs on
							// another thread, and runs it at once when already on it.
							runOnUiThread(new Runnable() { public void run() { dlgAlert.create().show(); } });
							// Stops at the first string element, so later ones are ignored.
							break;
						}

					}
					eventType = xpp.next();
				}

			} catch (Exception e) {
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show(); } });
			}

		}
	}

	/**
	 * Clears both result strings first, so a second call from updateUI does not append to the
	 * previous fetch, then posts the API key and PIN to GetDirectDial. Only a 200 reply is parsed;
	 * on any other status both strings stay empty and the caller shows the empty-list message.
	 * Example: a reply with destinations 5551 and 5552 leaves destination as "5551::5552::".
	 */
	public void getDirectDial() {

		destination = "";
		accessNumber = "";
		String result = "";
		System.out.println("Entered Direct Dial 1");

		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs
					.add(new BasicNameValuePair("pinnumber", pin1));
			nameValuePairs.toString().getBytes();

			// define the HTTP connection
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url + "GetDirectDial");

			httppost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			System.out.println(httppost.getAllHeaders());
			System.out.println(httppost.getRequestLine());

			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200) {

				entity = response.getEntity();

				System.out.println("Entered Direct Dial 2");

				InputStream in = response.getEntity().getContent();

				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in, "iso-8859-1"), 8);
					StringBuilder sb1 = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb1.append(line + "\n");
					}
					in.close();

					System.out.println("Entered Direct Dial 4");
					result = sb1.toString();
					Log.e("log_tag", "connection success of pin 2 ");
					System.out.println("RESULT::::of getDirectDial::::" + result);

					System.out.println("Entered Direct Dial 5");

				} catch (Exception e) {

				}

				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = xpp.getName();
					Log.d("log_tag", "nAME : " + name);

					if (eventType == XmlPullParser.START_TAG) {

						if (name.equalsIgnoreCase("destination")) {

							// nextText returns the element's text and moves the parser to its end
							// tag, so each destination adds one entry followed by the "::"
							// separator.
							destination += xpp.nextText() + "::";

							System.out.println("talkrate IS : " + destination);

						}

						else if (name.equalsIgnoreCase("accessNumber")) {
							// Access numbers are collected in reply order, which is the order
							// access[position] depends on.
							accessNumber += xpp.nextText() + "::";
							System.out.println("talkrate IS : " + accessNumber);

						}

					}
					eventType = xpp.next();
				}
			}

		} catch (Exception e) {
			// Any failure, including one in sending the request, ends in this toast with both
			// strings still cleared from above.
			Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show();
		}

	}

}
