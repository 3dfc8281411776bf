/*
 * Registers a new account: a click on the create button checks on the UI thread that all six
 * fields are filled and that both password entries match, and only then calls callThread.
 * callThread passes two functions to MtThread. The first, postAccount, posts the form to the
 * service's CreateAccount endpoint. The second shows the service's reply in a toast. The two share
 * only the reply field: postAccount leaves its text there and the display function reads it,
 * closing the form when account creation succeeded.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * New account form, opened from the login screen. The email becomes the login name.
 */
public class createAccount extends Activity {
	EditText fname, lname, email, password, password2, ph1;
	/**
	 * Written only by postAccount and read by the display function, so its text is always the
	 * outcome of the latest attempt.
	 */
	String reply = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acccreate);
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		ph1 = (EditText) findViewById(R.id.ph1);

		ImageView back = (ImageView) findViewById(R.id.backDirect);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button create = (Button) findViewById(R.id.caccount);
		create.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each field is trimmed before the check, so one holding only spaces counts as
				// empty. The first empty field stops the click with a single toast.
				EditText[] fields = { fname, lname, email, password, password2, ph1 };
				for (EditText field : fields) {
					if (field.getText().toString().trim().length() == 0) {
						Toast.makeText(getApplicationContext(), "Please fill all the Entry", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The passwords are compared untrimmed, just as postAccount sends them, so extra
				// spaces in one entry make the pair differ.
				if (!password.getText().toString().equals(password2.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_LONG).show();
					return;
				}
				// Reached only when both checks pass, so no request goes out for an incomplete
				// form.
				callThread();
			}
		});
	}

	private void callThread() {
		VoidFunction threadFunc = new VoidFunction() {
			public void Function() {
				postAccount();
			}
		};
		VoidFunction uiFunc = new VoidFunction() {
			public void Function() {
				Toast.makeText(getApplicationContext(), reply, Toast.LENGTH_LONG).show();
				// Any other text, including the fallback message set on an exception, leaves the
				// form open so the user can correct it and try again.
				if (reply.contains("successfully created")) {
					finish();
				}
			}
		};
		new MtThread().execute(threadFunc, uiFunc);
	}

	private void postAccount() {
		// Cleared first, so a response with no "string" element shows an empty toast rather than
		// the reply from an earlier attempt.
		reply = "";
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs.add(new BasicNameValuePair("FirstName", fname.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("LastName", lname.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("Email", email.getText().toString().trim()));
			// Not trimmed, unlike the other values, so it matches the comparison made before
			// sending.
			nameValuePairs.add(new BasicNameValuePair("Password", password.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("PhoneNumber", ph1.getText().toString().trim()));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url + "CreateAccount");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);

			InputStream in = response.getEntity().getContent();
			// Reads the whole body as ISO-8859-1, appending each line with a newline, before any
			// parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			in.close();

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(sb.toString()));
			int eventType = xpp.getEventType();
			// Takes the text of the first element named "string", in any case, and stops there;
			// for example, a body of <string>Account successfully created</string> leaves that
			// sentence in reply.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("string")) {
					reply = xpp.nextText();
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.e("log_tag", "Error creating account " + e.toString());
			// Network, stream and parse failures all end here, so the user sees one fixed message
			// and the form stays open.
			reply = "Account could not be created";
		}
	}
}
