/*
 * Collects a dial code, a name and a phone number for the pin passed in under the "pin1" extra,
 * posts them as a form to the server's setSpeedDial endpoint, and shows the text of the first
 * string element in the XML reply in a dialog. The click handler copies the three inputs into
 * fields before it calls speed_dial. speed_dial reads those fields together with pin1 and the API
 * key from constants. It returns true only once a reply dialog has been shown, and only then are
 * the inputs cleared.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class set_four_add extends Activity {

	private String dialCode;
	private String speedDialName;

	private String phoneNumber;

	private HttpEntity entity;

	private String pin1;
	private EditText dialCodeInput;
	private EditText nameInput;
	private EditText phoneInput;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_fout_add);
		Bundle b3 = getIntent().getExtras();
		// pin1 is sent with every request as pinnumber and is also shown in tvset3. The extras
		// bundle must be present, or getExtras returns null and this line throws.
		pin1 = b3.getString("pin1");
		TextView tvset3 = (TextView) findViewById(R.id.tvset3);
		tvset3.setText(pin1);
		dialCodeInput = (EditText) findViewById(R.id.e1);
		nameInput = (EditText) findViewById(R.id.e2);
		phoneInput = (EditText) findViewById(R.id.e3);
		ImageView backim = (ImageView) findViewById(R.id.setthreesback);
		backim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
		Button b1 = (Button) findViewById(R.id.addno1);
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeVirtualKeyboard();
				dialCode = dialCodeInput.getText().toString();
				speedDialName = nameInput.getText().toString();
				phoneNumber = phoneInput.getText().toString();
				// the fields are cleared once the reply is shown, and kept when the request failed
				if (speed_dial()) {
					dialCodeInput.setText("");
					nameInput.setText("");
					phoneInput.setText("");
				}
			}

		});

	}

	protected void removeVirtualKeyboard() {

		getParent();
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the phone input.
		mgr.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

	}

	private boolean speed_dial() {
		try {

			String result = null;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs.add(new BasicNameValuePair("pinnumber", pin1));
			nameValuePairs
					.add(new BasicNameValuePair("PhoneNumber", phoneNumber));
			nameValuePairs.add(new BasicNameValuePair("SpeedDialName",
					speedDialName));
			nameValuePairs.add(new BasicNameValuePair("DialCode", dialCode));
			nameValuePairs.toString().getBytes();
			HttpClient httpclient = new DefaultHttpClient();
			// The endpoint is formed by plain string concatenation onto constants.url.
			HttpPost httppost = new HttpPost(constants.url + "setSpeedDial");
			httppost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			// The pairs are URL-encoded into the body, so an empty input is still sent, as a key
			// with an empty value.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);

			System.out.println(httppost.getAllHeaders());
			System.out.println(httppost.getRequestLine());

			int statusCode = response.getStatusLine().getStatusCode();

			// entity is kept only for a 200 reply, but the body below is read and parsed whatever
			// the status.
			if (statusCode == 200) {
				entity = response.getEntity();
			}

			InputStream in = response.getEntity().getContent();
			try {
				// The reply is decoded as ISO-8859-1 one line at a time, and each line gets a
				// newline added back.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				in.close();
				result = sb.toString();
			} catch (Exception e) {

			}

			// If reading the body failed, result is still null, the StringReader constructor
			// throws, and the outer catch shows the toast.
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(result));
			int eventType;
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name1 = xpp.getName();
				Log.d("log_tag", "nAME : " + name1);
				// getName is null for non-tag events, but the START_TAG test runs first, so
				// equalsIgnoreCase only ever sees a tag name. Matching ignores case, so "String"
				// also counts.
				if (eventType == XmlPullParser.START_TAG
						&& name1.equalsIgnoreCase("string")) {
					String string = xpp.nextText();
					System.out.println("Added or not ? : " + string);
					// The dialog is built on the parent activity, so this screen has to run as a
					// child of a host activity.
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
							getParent());
					dlgAlert.setMessage(string);
					dlgAlert.setTitle("Smart Pinless");
					dlgAlert.setPositiveButton("OK", null);
					dlgAlert.setCancelable(true);
					dlgAlert.create().show();
					// Returning here stops at the first string element, and any later ones are
					// ignored.
					return true;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// An exception from sending, reading or parsing lands here. The method then returns
			// false, and the inputs keep their text.
			Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show();
		}
		// This is also reached with no toast when the reply parses but holds no string element.
		return false;
	}

}
