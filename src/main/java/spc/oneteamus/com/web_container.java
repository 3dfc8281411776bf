/*
 * Recharge form: onCreate fills spinners for the stored PINs, card type, amount, expiry month and
 * expiry year, and the Complete Order button runs makeRecharge. makeRecharge checks that a PIN is
 * chosen and that both card fields are filled. It maps the card-type and amount positions to codes
 * through the parallel arrays cctypecode and amounts, then posts everything to the Recharge
 * service inside the click handler. The string element of the XML reply decides which toast is
 * shown, and a successful recharge finishes the activity.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class web_container extends Activity {

	WebView wv, wv1;
	Spinner pinno, cctype, amount, month, year;
	EditText creditc, creditcode;
	/**
	 * Indexed by the card-type spinner position minus one, since position 0 there is the "-Select
	 * from list-" placeholder: position 4 ("VISA : Visa") gives "VISA".
	 */
	String[] cctypecode = { "AMEX", "DISC", "MAST", "VISA" };
	/**
	 * Same order as the amount spinner's labels, so position 1 ("$10.00") sends "10".
	 */
	String[] amounts = { "5", "10", "20", "50", "100" };
	Button completeorder;
	String[] pin, pin_values, pin_value;
	/**
	 * Used as the context for every toast.
	 */
	final Activity activity = this;
	String id1, pass, reply, uid;
	HttpEntity entity;
	String s, s1, s2, fname, lname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontainer);
		pinno = (Spinner) findViewById(R.id.pinno);
		cctype = (Spinner) findViewById(R.id.cctype);
		amount = (Spinner) findViewById(R.id.amount);
		month = (Spinner) findViewById(R.id.month);
		year = (Spinner) findViewById(R.id.year);
		creditc = (EditText) findViewById(R.id.creditc);
		creditcode = (EditText) findViewById(R.id.creditcode);
		completeorder = (Button) findViewById(R.id.completeorder);

		completeorder.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				makeRecharge();
				System.out.println("clicked");

			}
		});

		SharedPreferences preference = getSharedPreferences("pre_for_pin",
				Context.MODE_PRIVATE);
		// The "pins" preference holds the PINs joined with "::" and must be present, since split
		// is called on it directly.
		String pin = preference.getString("pins", null);
		uid = preference.getString("uid", null);

		pin_values = pin.split("::");

		System.out.println("**pin_values**lenght: pin_values :"
				+ pin_values.length);
		// With two or more PINs, a "-Select Pin-" placeholder goes first: "1111::2222" gives
		// {"-Select Pin-", "1111", "2222"}. A single PIN is shown alone and so is already
		// selected.
		if (pin_values.length != 1) {

			int j = 0;
			pin_value = new String[pin_values.length + 1];
			pin_value[0] = "-Select Pin-";
			// i runs one ahead of j to leave slot 0 for the placeholder.
			for (int i = 1; i <= pin_values.length; i++) {

				pin_value[i] = pin_values[j];
				j++;
			}

			ArrayAdapter ppin = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, pin_value);
			ppin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pinno.setAdapter(ppin);
		} else {
			ArrayAdapter ppin = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, pin_values);
			ppin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pinno.setAdapter(ppin);
		}

		SharedPreferences preference1 = getSharedPreferences("idpass",
				Context.MODE_PRIVATE);
		id1 = preference1.getString("id", null);
		pass = preference1.getString("pass", null);

		String[] cardtype = { "-Select from list-", "AMEX : American Express",
				"DISC : Discover", "MAST : Mastrcard", "VISA : Visa" };
		String[] amount1 = { "$5.00", "$10.00", "$20.00", "$50.00", "$100.00" };
		String[] month1 = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
				"11", "12" };
		// Builds 21 year labels, from the current year Y through Y+20.
		Calendar cal = Calendar.getInstance();
		int yr = cal.get(Calendar.YEAR);
		String[] y = new String[21];
		for (int j = 0; j <= 20; j++) {
			y[j] = String.valueOf(yr);
			yr++;
		}

		ArrayAdapter ctype = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, cardtype);
		ctype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cctype.setAdapter(ctype);

		ArrayAdapter amt = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, amount1);
		amt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		amount.setAdapter(amt);

		ArrayAdapter mnth = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, month1);
		mnth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		month.setAdapter(mnth);

		ArrayAdapter yr1 = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, y);
		yr1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		year.setAdapter(yr1);

	}

	protected void makeRecharge() {

		String credittype = "";
		System.out.println("Enetereed");
		// Position 0 is the placeholder and leaves credittype empty, which is then sent as the
		// CreditCard value.
		int pos = cctype.getSelectedItemPosition();
		if (pos > 0) {
			credittype = cctypecode[pos - 1];
		}

		String pin = pinno.getSelectedItem().toString().trim();
		String amt = amount.getSelectedItem().toString().trim();
		int pos1 = amount.getSelectedItemPosition();
		String rechargeamount = amounts[pos1];
		String cct = cctype.getSelectedItem().toString().trim();
		String mnth = month.getSelectedItem().toString().trim();
		String y = year.getSelectedItem().toString().trim();
		String cc1 = creditc.getText().toString().trim();
		String ccode1 = creditcode.getText().toString().trim();

		// Checks run in order: first that a PIN is chosen, then that both card number and security
		// code are non-empty. The card type is not checked.
		if(pin.equals("-Select Pin-"))
		{
			Toast.makeText(activity,"Please select the pin number",Toast.LENGTH_LONG).show();
		}
		else if((cc1.length()>0 && ccode1.length()>0))
		{
		
			try {

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Apicode",
						constants.key));

				nameValuePairs.add(new BasicNameValuePair("UserId", uid));
				nameValuePairs.add(new BasicNameValuePair("Pinnumber", pin));

				nameValuePairs.add(new BasicNameValuePair("RechargeAmount",
						rechargeamount));
				nameValuePairs
						.add(new BasicNameValuePair("CreditCard", credittype));
				nameValuePairs.add(new BasicNameValuePair("CreditCardNo", cc1));
				nameValuePairs.add(new BasicNameValuePair("ExpireMonth", mnth));
				nameValuePairs.add(new BasicNameValuePair("ExpireYear", y));
				nameValuePairs.add(new BasicNameValuePair("CardCode", ccode1));
				nameValuePairs.add(new BasicNameValuePair("MobileType", "1"));

				// define the HTTP connection
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(constants.url + "Recharge");

				httppost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// The request runs synchronously inside the button's click handler.
				HttpResponse response = httpclient.execute(httppost);

				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) {

					entity = response.getEntity();
				}

				// If reading the body fails, result stays null and the StringReader below throws,
				// which lands in the outer catch's "no reply" toast.
				String result = null;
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

					result = sb1.toString();
					Log.e("log_tag", "connection success of pin 2 ");
					System.out
							.println("RESULT of web recharge : : " + result);
				} catch (Exception e) {

					Log.e("log_tag", "Error converting result " + e.toString());
				}

				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				// Keeps the text of the last string element. Since reply is a field, a response
				// with none keeps the previous click's value, or is null on the first click and
				// ends in the outer catch.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = xpp.getName();

					if (eventType == XmlPullParser.START_TAG) {

						if (name.equalsIgnoreCase("string")) {

							reply = xpp.nextText();

							System.out.println("talkrate IS : " + reply);

						}

					}
					eventType = xpp.next();
				}

				// The outcome is chosen by substrings of the reply, and only the success case
				// closes the screen.
				if (reply.contains("successfully recharged")) {

					Toast.makeText(activity, "Successfully Recharged",
							Toast.LENGTH_LONG).show();

					finish();

				}

				else if (reply.contains("Invalid message parameter")) {

					Toast.makeText(activity,
							"Recharge Unsuccessful:Invalid message parameter",
							Toast.LENGTH_LONG).show();

				}

				else {

					Toast.makeText(activity,
							"Recharge Unsuccessful:" + reply,
							Toast.LENGTH_LONG).show();

				}

			} catch (Exception e) {

				// Any failure in building, sending or parsing the request ends here.
				Toast.makeText(activity,
						"Recharge Unsuccessful:No reply from the server, please try again",
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(activity,"Please fill Credit Card details",Toast.LENGTH_LONG).show();
		}
	}
}
