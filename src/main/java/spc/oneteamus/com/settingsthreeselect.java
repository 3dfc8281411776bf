/*
 * Shows the phone numbers registered to the pin passed in the "pin1" extra and lets the user
 * delete them or open set3add to add one. onCreate calls get_regdial directly, which posts to the
 * GetRegisterPhoneNumber service and collects every phoneNumber element into the "::"-joined
 * phoneNumber field; that list feeds the Custom adapter. Pressing b3 sets display to 1 so that
 * rebuilt rows show a delete button. A delete posts RemoveRegisterPhoneNumber as MtThread
 * background work, and its UI step refetches the list and swaps in a new adapter. The fields
 * phoneNumber, adapter, display and pin1 carry state between these steps.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class settingsthreeselect extends Activity {

	/**
	 * Built by get_regdial, which clears it first; it stays empty when no numbers come back or the
	 * request fails.
	 */
	String phoneNumber = "";
	HttpEntity entity;
	/**
	 * Replaced as a whole on every refresh; it remains null if the first fetch finds nothing.
	 */
	Custom adapter;
	String[] phone_value;
	Button btn;
	int i, EnabledButton;
	String ss;
	ListView listView;

	Button b3;
	String pin1;
	/**
	 * 0 hides each row's delete button, 1 shows it; only b3 changes it.
	 */
	int display = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingsthreeselect);

		b3 = (Button) findViewById(R.id.b3);

		Bundle extras = getIntent().getExtras();

		// Assumes the launching intent carried extras; this pin is sent with every request made
		// here.
		pin1 = extras.getString("pin1");

		TextView tvset3 = (TextView) findViewById(R.id.tvset3);

		tvset3.setText(pin1);

		listView = (ListView) findViewById(R.id.listview);

		ImageView backim;

		backim = (ImageView) findViewById(R.id.setthreesback);
		
Button sel=(Button)findViewById(R.id.addno);

		backim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}

		});
	
		b3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				display = 1;
				// Setting the adapter again makes the list rebuild every row, so getView picks up
				// the new display value.
				listView.setAdapter(adapter);

			}
		});
		
		sel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				

				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				Intent in = new Intent(getParent(), set3add.class);
				// The add screen receives the same pin so it works on the same registration list.
				in.putExtra("pin1", pin1);

				parentActivity.startChildActivity("set3add", in);
				
				
			}
				
		});

		// The fetch runs synchronously here, before the list is first filled.
		get_regdial();
		// An empty result leaves the list without an adapter, and b3 keeps its layout-defined
		// visibility.
		if (phoneNumber.length() > 0) {

			// "111::222::" splits into ["111", "222"] because trailing empty pieces are dropped.
			phone_value = phoneNumber.split("::");

			b3.setVisibility(View.VISIBLE);

			List<String> strings = new ArrayList<String>(
					Arrays.asList(phone_value));

			adapter = new Custom(strings);

			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setAdapter(adapter);
		}

	}// oncreate

	/**
	 * Pairs get_regdial as the background step with this activity's updateUI as the UI step, in
	 * the order the existing comments describe.
	 */
	protected void callThread() {
		VoidFunction threadFunc = new VoidFunction() { //create a VoidFunction object with 
			//code for the thread that will run in the background
			public void Function() {

				get_regdial();
				Log.e("log_tag", "calling pin ");

			}

		};
		VoidFunction uiFunc = new VoidFunction() {  //create a VoidFunction with code to update UI
			public void Function() {
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};

		/*
		 * now create a MtThread and put the VoidFunction objects in the array,
		 * and fire the thread by calling execute
		 */
		new MtThread().execute(new VoidFunction[] { threadFunc, uiFunc });

	}

	/**
	 * Empty, so the UI step queued by callThread has no visible effect.
	 */
	protected void updateUI() {

	}

	// Fetches the registered phone numbers for pin1 into phoneNumber, "::"-separated
	private void get_regdial() {
		// Cleared so each call reflects only the latest response and repeated calls do not append
		// duplicates.
		phoneNumber = "";

		InputStream is;
		Log.i("name", "dcsfd");

		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs.add(new BasicNameValuePair("pinnumber", pin1));

			nameValuePairs.toString().getBytes();
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url
					+ "GetRegisterPhoneNumber");
			httppost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);


			System.out.println(httppost.getAllHeaders());
			System.out.println(httppost.getRequestLine());

			int statusCode = response.getStatusLine().getStatusCode();
			// The entity field is set only on status 200, but the body below is read whatever the
			// status.
			if (statusCode == 200) {
				entity = response.getEntity();
			}

			is = response.getEntity().getContent();

			String result = "";

			try {
				// Decodes the body as ISO-8859-1 and rejoins lines with "\n". If reading fails,
				// result stays empty and the parser then finds no phoneNumber tags.
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();

			} catch (Exception e) {
			}

			XmlPullParser parser = Xml.newPullParser();

			parser.setInput(new StringReader(result));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but it is only dereferenced in the START_TAG
				// case.
				String name = parser.getName();

				Log.d("log_tag", "nAME : " + name);

				switch (event) {

				case XmlPullParser.START_TAG:

					if (name.equalsIgnoreCase("phoneNumber")) {
						// nextText returns the element's text; appending the separator after each
						// one turns "111" then "222" into "111::222::".
						String number = parser.nextText();
						phoneNumber = phoneNumber + number + "::";

						System.out.println("Registered phone no is :"+phoneNumber);

					}

					break;

				}
				event = parser.next();
			}

		} catch (Exception e) {
			// Toasts through runOnUiThread because this method can also run as background work.
			// phoneNumber keeps whatever was collected before the failure.
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show(); } });
		}

	}
	
	

	/**
	 * Adapter over the value list. Each row shows a number and a delete button whose visibility
	 * follows display.
	 */
	class Custom extends BaseAdapter {

		String directdial_value[];
		
		/**
		 * Defaults to an empty list; the String[] constructor leaves it that way, so an adapter
		 * built with it reports zero rows.
		 */
		List<String> value = new ArrayList<String>();

		public Custom(List<String> strings) {
			value = strings;
		}

		/**
		 * Used by updateUI with a zero-length array to show an empty list; the array itself is
		 * only stored.
		 */
		public Custom(String[] directdial_value2) {
			directdial_value = directdial_value2;

		}

		@Override
		public int getCount() {
			return value.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;

		}

		@Override
		public long getItemId(int arg0) {
			return 0;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so each row's
			// delete listener is bound to its own position.
			View row = getLayoutInflater().inflate(R.layout.custom_list,
					parent, false);

			final RelativeLayout layout = (RelativeLayout) row
					.findViewById(R.id.rlay1);
			final TextView jhead = (TextView) row.findViewById(R.id.jtitle);
			final Button jbtn_del;

			jbtn_del = (Button) row.findViewById(R.id.jdel1);
			Button del = (Button) row.findViewById(R.id.jdelete);

			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The number is looked up by position when the button is pressed and then sent
					// for removal.
					callThreadforremoveReg(value.get(position));
					System.out.println("DELETE  :" + value.get(position));
					System.out.println("value.length :s"+value.size());
				}
			});

			if (display == 0) {

				del.setVisibility(View.GONE);

			} else if (display == 1) {

				del.setVisibility(View.VISIBLE);

			}

			jhead.setText(value.get(position));
			return row;

		}

		/**
		 * The UI step calls updateUI, which inside this inner class resolves to Custom.updateUI,
		 * so after each removal the list is fetched again.
		 */
		protected void callThreadforremoveReg(final String number) {
			VoidFunction threadFunc = new VoidFunction() { //create a VoidFunction object with 
				//code for the thread that will run in the background
				public void Function() {

					RemoveSelectedDirectDial(number);
					Log.e("log_tag", "calling pin ");

				}

			};
			VoidFunction uiFunc = new VoidFunction() {  //create a VoidFunction with code to update UI
				public void Function() {
					try {
						updateUI();
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			};

			/*
			 * now create a MtThread and put the VoidFunction objects in the array,
			 * and fire the thread by calling execute
			 */
			new MtThread().execute(new VoidFunction[] { threadFunc, uiFunc });

		}

		/**
		 * Refetches the numbers and installs a fresh adapter either way. With no numbers, the
		 * empty adapter is installed and b3 is hidden while display keeps its value.
		 */
		protected void updateUI() {

		
			get_regdial();
			
			
			if (phoneNumber.length() > 0) {
					
				phone_value = phoneNumber.split("::");

				// A non-empty phoneNumber always contains at least one number before its first
				// separator, so index 0 exists.
				Log.i("0", phone_value[0]);

				b3.setVisibility(View.VISIBLE);

				List<String> strings = new ArrayList<String>(
						Arrays.asList(phone_value));

				adapter = new Custom(strings);

				listView.setCacheColorHint(0);
				listView.setDivider(null);
				listView.setAdapter(adapter);
				
			}

			else {
				
				
				final String[] strings=new String[0];
				
				adapter = new Custom(strings);

				listView.setCacheColorHint(0);
				listView.setDivider(null);
				listView.setAdapter(adapter);

				b3.setVisibility(View.INVISIBLE);

			}
		}

		protected void RemoveSelectedDirectDial(String number) {

			// Sends the API code, the pin and the number to remove as form fields.
			String result = "";
			InputStream is = null;

			try {

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
				nameValuePairs.add(new BasicNameValuePair("pinnumber", pin1));
				nameValuePairs.add(new BasicNameValuePair("PhoneNumber", number));
				System.out.println("Inside edelete: " + constants.key + number
						+ pin1);

				nameValuePairs.toString().getBytes();

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(constants.url + "RemoveRegisterPhoneNumber");
				httppost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");

				Log.i("phno", number);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);

				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) {
					entity = response.getEntity();

				}

				is = response.getEntity().getContent();

				try {

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();

					result = sb.toString();

				} catch (Exception e) {

				}

				XmlPullParser parser = Xml.newPullParser();

				parser.setInput(new StringReader(result));
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();

					Log.d("log_tag", "nAME : " + name);

					switch (event) {

					case XmlPullParser.START_TAG:

						// The text of each string element is the server's reply; it is shown on
						// the UI thread because this method runs as the background step.
						if (name.equalsIgnoreCase("string")) {
							final String reply = parser.nextText();
							System.out.println("Deleted or not ? : " + reply);
							runOnUiThread(new Runnable() { public void run() {
							Toast.makeText(getApplicationContext(), reply, Toast.LENGTH_SHORT)
									.show(); } });
							
							
						}

						break;

					}
					event = parser.next();
				}

			} catch (Exception e) {
				// Any failure in the request or parse shows the generic no-reply toast on the UI
				// thread.
				runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show(); } });
			}

		}

	}

}// class
