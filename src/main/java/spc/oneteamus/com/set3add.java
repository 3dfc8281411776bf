/*
 * Registers a phone number against a pin. The pin arrives as the "pin1" intent extra and is shown
 * on screen. Tapping the add button hides the keyboard, reads the typed number and calls reg_phno.
 * That method posts Apicode, pin and number as a form, reads the reply, and shows its <string>
 * text in a dialog built on the parent activity.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class set3add extends Activity {

	String ph;
	EditText etset3;
	HttpEntity entity;
	String pin1;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set3add);
		// The starting intent must carry an extras bundle with "pin1".
		pin1 = this.getIntent().getExtras().getString("pin1");
		Log.i("ss", pin1);
		etset3 = (EditText) findViewById(R.id.regphno1);
		// Only the initial field text; the click handler reads the number again before sending.
		ph = etset3.getText().toString();
		Log.i("sps", "fg" + ph);
		TextView tvset3 = (TextView) findViewById(R.id.tvset3);
		tvset3.setText(pin1);
		ImageView backim = (ImageView) findViewById(R.id.setthreesback);
		Button sel = (Button) findViewById(R.id.addno1);
		backim.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		sel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				removeVirtualKeyboard();
				ph = etset3.getText().toString();
				Log.i("sps", "fg" + ph);
				// reg_phno returns only after the request and parsing finish, so the field is
				// cleared once the reply is shown, and kept when the request failed.
				if (reg_phno()) {
					etset3.setText("");
				}
			}
		});

	}

	protected void removeVirtualKeyboard() {
		getParent();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses etset3's window token, so the keyboard is hidden for the window holding the number
		// field.
		mgr.hideSoftInputFromWindow(etset3.getWindowToken(), 0);
	}

	/**
	 * Posts pin and phone number to the endpoint name appended directly to constants.url. The
	 * reply's first <string> text is shown in a dialog, and true returned; any failure shows a
	 * toast.
	 */
	protected boolean reg_phno() {

		try {

			String result = null;

			InputStream in = null;

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			// The pin key is lower-case "pinnumber" here, unlike the "Pinnumber" sent by the
			// direct-dial request.
			nameValuePairs.add(new BasicNameValuePair("pinnumber", pin1));
			nameValuePairs.add(new BasicNameValuePair("PhoneNumber", ph));

			nameValuePairs.toString().getBytes();

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(constants.url
					+ "setRegisterPhoneNumber");
			httppost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			System.out.println(httppost.getAllHeaders());
			System.out.println(httppost.getRequestLine());

			int statusCode = response.getStatusLine().getStatusCode();

			// Only a 200 reply is kept in entity; the body is read whatever the status, so an
			// error page is parsed the same way.
			if (statusCode == 200) {
				entity = response.getEntity();
			}

			in = response.getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(in,
					"iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				in.close();
				// A read error leaves result null; new StringReader(null) then throws, and the
				// outer catch shows the toast and returns false.
				result = sb.toString();

			} catch (Exception e) {
			}

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(result));
			int eventType = xpp.getEventType();
			String mainNode = "string";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = xpp.getName();

				Log.d("log_tag", "nAME : " + name);

				// Only START_TAG events have a name to compare; the tag match ignores case.
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equalsIgnoreCase(mainNode)) {

						String response_string = xpp.nextText();

						System.out
								.println("Added or not ? : "
										+ response_string);
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
								getParent());
						dlgAlert.setMessage(response_string);
						dlgAlert.setTitle("Smart Pinless");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();
						// Returning here shows at most one dialog per call. If the reply has no
						// <string> element, the loop reaches END_DOCUMENT and the method returns
						// false without any message.
						return true;

					}
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show();
		}
		return false;
	}

}
