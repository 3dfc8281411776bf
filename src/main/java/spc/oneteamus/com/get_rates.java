/*
 * Shows call rates for a pin, country code and location taken from the intent. onCreate shows a
 * spinner that cannot be cancelled, then hands MtThread two functions. getRates posts the values
 * to the GetRates endpoint and appends the text of every countryCode, location and talkRate
 * element to three "::"-terminated strings. updateUI dismisses the spinner and turns those strings
 * into table rows. If no country code arrived, updateUI shows the nocall view instead.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
 * Rates for the country code and location chosen in ctry_calrate, one table row per rate.
 */
public class get_rates extends Activity {

	private ProgressDialog mLoading;
	private TableLayout table;
	/** One value per rate, each followed by "::". */
	private String countryCode = "", location = "", talkRate = "";
	/**
	 * Filled from the intent extras, which must be present, and sent unchanged as the request
	 * parameters.
	 */
	String pin, code, loc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_rates);

		// The dialog is built on the parent activity, so this screen expects to run as a child of
		// a group activity.
		mLoading = new ProgressDialog(getParent());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog cannot be cancelled, the user is blocked until updateUI dismisses it.
		mLoading.setCancelable(false);
		mLoading.show();

		Bundle bundleExtras = getIntent().getExtras();
		pin = bundleExtras.getString("pin");
		code = bundleExtras.getString("code");
		loc = bundleExtras.getString("loc");
		table = (TableLayout) findViewById(R.id.rel2);

		ImageView backButton = (ImageView) findViewById(R.id.backcalrate);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		VoidFunction pThreadFunc = new VoidFunction() {
			public void Function() {
				getRates();
			}
		};
		VoidFunction pUIFunc = new VoidFunction() {
			public void Function() {
				// Exceptions thrown while building rows are only printed, so the spinner is
				// already gone and any rows added before the failure stay.
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new MtThread().execute(pThreadFunc, pUIFunc);
	}

	protected void updateUI() {
		mLoading.dismiss();
		mLoading = null;

		// Empty when the request failed or the reply held no countryCode element; either way no
		// rows are built.
		if (countryCode.length() == 0) {
			findViewById(R.id.nocall).setVisibility(View.VISIBLE);
			return;
		}
		// split drops trailing empty strings, so "44::1::" gives {"44", "1"} and the last "::"
		// adds no empty row.
		String[] codes = countryCode.split("::");
		String[] locations = location.split("::");
		String[] rates = talkRate.split("::");
		// The row count comes from codes alone, and locations and rates are read at the same
		// index, so the reply must carry one location and one rate for each country code.
		for (int i = 0; i < codes.length; i++) {
			TableRow tr = new TableRow(this);
			tr.setPadding(2, 5, 8, 4);
			tr.setBackgroundResource(R.drawable.callhistorycellback);
			// Columns run location, code, rate; for example, "United Kingdom", "44", "0.05".
			tr.addView(cell(locations[i]));
			tr.addView(cell(codes[i]));
			tr.addView(cell(rates[i]));
			table.addView(tr);
		}
	}

	private TextView cell(String text) {
		TextView t = new TextView(this);
		t.setText(text);
		t.setTextColor(Color.BLACK);
		t.setPadding(4, 0, 12, 0);
		return t;
	}

	/** Failures are only logged; the screen then shows the no-rate view. */
	private void getRates() {
		try {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("Apicode", constants.key));
			parameters.add(new BasicNameValuePair("Pinnumber", pin));
			parameters.add(new BasicNameValuePair("CountryCode", code));
			parameters.add(new BasicNameValuePair("Location", loc));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url + "GetRates");
			httppost.setEntity(new UrlEncodedFormEntity(parameters));
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(sb.toString()));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName returns null for non-tag events, but the name is only compared inside
				// the START_TAG branch.
				String tag = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tag.equalsIgnoreCase("countryCode")) {
						// nextText returns the element's text and moves the parser to its end tag,
						// so the next call to next() continues after the element.
						countryCode += xpp.nextText() + "::";
					} else if (tag.equalsIgnoreCase("location")) {
						location += xpp.nextText() + "::";
					} else if (tag.equalsIgnoreCase("talkRate")) {
						talkRate += xpp.nextText() + "::";
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.e("log_tag", "Error getting rates " + e.toString());
		}
	}
}
