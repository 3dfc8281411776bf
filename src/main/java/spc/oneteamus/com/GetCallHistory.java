package spc.oneteamus.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class GetCallHistory extends Activity {

	private int width, height;
	private ProgressDialog mLoading;
	private TableLayout table;
	/**
	 * Each field holds one value per call record, each followed by "::", so the fields split into
	 * parallel arrays indexed by record.
	 */
	private String talkRate = "", callingPartyNumber = "",
			calledPartyNumber = "", callTime = "", talkSeconds = "",
			totalCharge = "";
	String ss, todate, fromdate, pin;
	private HttpEntity entity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_call_history);

		// The dialog is built on the parent activity, so this screen expects to be hosted inside
		// another activity.
		mLoading = new ProgressDialog(getParent());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		
		Bundle bundleExtras = getIntent().getExtras();
		todate = bundleExtras.getString("todate");
		fromdate = bundleExtras.getString("fromdate");
		pin = bundleExtras.getString("pin");
		table = (TableLayout) findViewById(R.id.rel2);
		
		//Get the back button from the xml
		ImageView backButton = (ImageView) findViewById(R.id.backcalrate);
		/*
		 * Set onClick Listener for the back button click
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			/*
			 * this method will be called when user click the back button. 
			 */
			public void onClick(View arg0) 
			{
				/*
				 * Call the finish method to finish the current Activity.
				 */
				finish();
			}
		});

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		callThread();
	}

	private void callThread() {
		// Runs on a background thread and only fills the string fields; no views are touched here.
		VoidFunction pThreadFunc = new VoidFunction() {
			public void Function() {
				getCallHistory();
				Log.e("log_tag", "calling pin ");
			}
		};

		// Runs on the UI thread after the fetch returns, so it sees the filled fields; errors
		// while building rows are only printed.
		VoidFunction pUIFunc = new VoidFunction() {
			public void Function() {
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

		// The dialog is closed before the table is built, so it goes away even if a row fails to
		// parse.
		mLoading.cancel();
		mLoading.dismiss();
		mLoading = null;

		/*
		 * This method will parse the result of the call history and make the table and set the values 
		 * use the "::" string to find the different no parse with this string.
		 */
		String[] callingPartyNum = callingPartyNumber.split("::");
		System.out.println("legth");
		String[] calledPartyNum = calledPartyNumber.split("::");
		String[] talkR = talkRate.split("::");
		System.out.println("legth");
		String[] talkS = talkSeconds.split("::");
		String[] tCharge = totalCharge.split("::");
		System.out.println("legth");
		String[] cTime = callTime.split("::");
		
		/*
		 * if there is no call history, show the no call text view
		 * instead of filling the table.
		 */
		int num = callingPartyNumber.length() == 0 ? 0 : callingPartyNum.length;

		// num is 0 when nothing was parsed, because splitting an empty string yields one empty
		// element, not zero.
		if (num != 0) {
			/*
			 * Get the number of no. of call history 
			 */
			for (int i = 0; i < callingPartyNum.length; i++) {
				/*
				 *  create the one dynamic table row for the single call history.
				 */
				TableRow tr = new TableRow(this);
				/*
				 * Create the textview for the single call history
				 */
				TextView tv1 = new TextView(this);
				// Every other array must have at least as many entries as callingPartyNum, or the
				// row lookup throws.
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);
				TextView tv4 = new TextView(this);
				
				/*
				 * Fill the table row for one call history.
				 */
				createView(tr, tv1, tv2, tv3, tv4, callingPartyNum[i],
						calledPartyNum[i], talkR[i], talkS[i], tCharge[i],
						cTime[i]);
				/*
				 * Add the table row to main table view.
				 */
				table.addView(tr);
			}
		} else {
			findViewById(R.id.nocall).setVisibility(View.VISIBLE);
		}

	}

	/*
	 * In this method create the single table row and add the value.
	 */
	private void createView(TableRow tr, TextView tv1, TextView tv2,
			TextView tv3, TextView tv4, String callingPartyNumber,
			String calledPartyNumber, String talkR, String talkS,
			String tcharges, String ctime) {

		/*
		 * create the table row and add the text into this row
		 */
		String callinfo = callingPartyNumber + "/<br>" + calledPartyNumber;
		String cc = "";
		String date = "";
		String time = "";
		System.out.println("Screen width is: " + width);
		/*
		 * set the text size to the calling and called party no;
		 */
		tv1.setTextSize(11);
		/*
		 * set the text color to the calling and called party no;
		 */
		tv1.setTextColor(Color.BLACK);
		/*
		 * set the calling and called numbers
		 * callingPartyNumber/
		 * calledPartyNumber
		 */
		tv1.setText(Html.fromHtml(callinfo));
		/*
		 * set the layout parameter to the numbers text
		 */
		TableRow.LayoutParams trlp2 = new TableRow.LayoutParams(
				(int) (width / 3.6), 50);
		// Column widths are fixed fractions of the screen. For a width of 720 px they are 200,
		// 120, 141 and 180 px, and every row is 50 px high.
		tv1.setLayoutParams(trlp2);
		/*
		 * set the talkRate
		 */
		tv2.setText(talkR);
		/*
		 * set the text color to the talkRate 
		 */
		tv2.setTextColor(Color.BLACK);
		/*
		 * set the talk rate text size
		 */
		tv2.setTextSize(12);
		/*
		 * set the layout parameter to the talk rate text
		 */
		TableRow.LayoutParams trlp3 = new TableRow.LayoutParams(width / 6, 50);
		tv2.setLayoutParams(trlp3);

		/*
		 * check the talk seconds for calculate the hours.
		 */
		if (Integer.parseInt(talkS) >= 60) {
			
			// Durations are not zero-padded: 125 s gives "2:5", 120 s gives "2:0", and 3725 s gives
			// 62 min and then "1:2:5". A non-numeric talkSeconds throws here and stops the rest of
			// the table.
			int min = Integer.parseInt(talkS) / 60;
			int sec = Integer.parseInt(talkS) % 60;
			if (sec == 0) {
				cc = min + ":0";
			} else {
				cc = min + ":" + sec;
			}
			if (min >= 60) {
				int hour = min / 60;
				min = min % 60;
				if (sec == 0) {
					cc = hour + ":" + min + ":0";
				} else {
					cc = hour + ":" + min + ":" + sec;
				}
			}
		} else if (Integer.parseInt(talkS) < 60) {
			Integer.parseInt(talkS);
			// Calls shorter than a minute show "0".
			cc = "0";
		} else if (Integer.parseInt(talkS) == 0) {
			int sec = 0;
			cc = "0:" + sec;
		}

		String durationprice = cc + "/" + tcharges;
		tv3.setText(durationprice);
		tv3.setTextSize(12);
		TableRow.LayoutParams trlp4 = new TableRow.LayoutParams(
				(int) (width / 5.1), 50);
		tv3.setLayoutParams(trlp4);
		tv3.setTextColor(Color.BLACK);

		// callTime is expected as "<date>T<time>Z"; a value without "T" throws on darr[1].
		String[] darr = ctime.split("T");
		date = darr[0];
		String[] tarr = darr[1].split("Z");
		time = tarr[0];
		String ccinfo = date + "<br>" + time;
		tv4.setText(Html.fromHtml(ccinfo));
		tv4.setTextColor(Color.BLACK);
		tv4.setTextSize(11);
		TableRow.LayoutParams trlp5 = new TableRow.LayoutParams(width / 4, 50);
		tv4.setLayoutParams(trlp5);
		
		/*
		 * Set the padding to the table row.
		 */
		tr.setPadding(2, 5, 8, 4);
		tr.setBackgroundResource(R.drawable.callhistorycellback);
		/*
		 * Add the data to the table row.
		 */
		tr.addView(tv1);
		tr.addView(tv2);
		tr.addView(tv3);
		tr.addView(tv4);
	}


	/**
	 * A failure leaves the fields empty or only partly filled, so the screen then shows the
	 * no-call view or fewer rows, and a toast says that the reply failed.
	 */
	private void getCallHistory() {

		try {

			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

			/*
			 * parameters that we need.
			 * API KEY, PIN, FROMDATE, TODATE
			 */
			parameters.add(new BasicNameValuePair("Apicode", constants.key));
			parameters.add(new BasicNameValuePair("Pinnumber", pin));
			parameters.add(new BasicNameValuePair("FromDate", fromdate));
			parameters.add(new BasicNameValuePair("ToDate", todate));

			parameters.toString().getBytes();

			/*
			 * call this API to get the call history details( requires 4
			 * parameters)
			 */

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url + "CallHistory");
			httppost.setEntity(new UrlEncodedFormEntity(parameters));
			HttpResponse response = httpclient.execute(httppost);
			/* print request-headers : */
			System.out.println(httppost.getAllHeaders());
			System.out.println(httppost.getRequestLine());
			int responseStatusCode = response.getStatusLine().getStatusCode();
			if (responseStatusCode == HttpStatus.SC_OK) {
				entity = response.getEntity();
			}

			InputStream is = response.getEntity().getContent();
			System.out.println("RESULT of call history IS: " + is);

			String result = null;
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
				Log.e("log_tag", "Error converting result " + e.toString());
			}

			// If reading failed, result is null and the parse below throws into the outer catch.
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(result));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xpp.getName();

				if (eventType == XmlPullParser.START_TAG) {
					
					// Tags are matched case-insensitively at any depth. A value containing "::"
					// splits into extra entries, and trailing empty values are dropped by split.
					if (tag.equalsIgnoreCase("callingPartyNumber")) {
						callingPartyNumber += xpp.nextText() + "::";
						System.out.println("callingPartyNumber IS : "
								+ callingPartyNumber);
						
					} else if (tag.equalsIgnoreCase("calledPartyNumber")) {
						calledPartyNumber += xpp.nextText() + "::";
					} else if (tag.equalsIgnoreCase("talkRate")) {
						talkRate += xpp.nextText() + "::";
					} else if (tag.equalsIgnoreCase("callTime")) {
						callTime += xpp.nextText() + "::";
					} else if (tag.equalsIgnoreCase("talkSeconds")) {
						talkSeconds += xpp.nextText() + "::";
					} else if (tag.equalsIgnoreCase("totalCharge")) {
						totalCharge += xpp.nextText() + "::";
					}
				}
				eventType = xpp.next();
			}
			/*
			 * End of parsing code */

		} catch (Exception e) {
			runOnUiThread(new Runnable() { public void run() {
				Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show();
			} });
		}
	}
}
