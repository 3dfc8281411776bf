/*
 * Shows the user's welcome line, their list of pins, and the balance and last called number for
 * one selected pin. onCreate reads the names and a "::"-joined pin string from shared preferences,
 * fills the list, selects the first pin and calls callThread. onResume and a tap on any list label
 * also call callThread. callThread pairs a network step, getLastCallInfo then getpindetails, with
 * updateUI, which writes the results into the views. The fields pin, calledPartyNumber and value
 * carry the state between these steps.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class account extends Activity {
	String fname,lname; 
	String id1,pass,uid,printedText, value;
	/**
	 * pin is the selected pin that both fetches send. onCreate and the list taps set it before
	 * each callThread.
	 */
	String pin,pin1,s,s1;
	String[] pins;
	TextView bal,cal,detailpin,phone_call;
	private ProgressDialog mLoading;
	TextView accountpin; 
	int counter;
	
	/**
	 * Holds the numbers from the last-call response, each followed by "::". getLastCallInfo resets
	 * and fills it, and updateUI shows its last entry.
	 */
	String calledPartyNumber="";
	private ListView lv;
	
	public void onCreate(Bundle savedInstanceState) 
	{    
		super.onCreate(savedInstanceState);
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.account);
			ImageView iv=(ImageView)findViewById(R.id.logoutaccount);
			bal=(TextView)findViewById(R.id.bal);
			
			phone_call=(TextView)findViewById(R.id.second1);
			mLoading=new ProgressDialog(this.getParent());
			mLoading.setMessage("Loading data ...");
			mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mLoading.setCancelable(false);
			
			 phone_call.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(Intent.ACTION_CALL);
					// Dials the trimmed text of the second1 view. ACTION_CALL places the call at
					// once and needs the CALL_PHONE permission.
					intent.setData(Uri.parse("tel:"+phone_call.getText().toString().trim()));
					startActivity(intent);
					}
				});
			
			cal=(TextView)findViewById(R.id.cal);
			// The logout confirmation is built once with the parent's context, and a tap on the
			// logout image only shows it.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this.getParent());
			builder1.setCancelable(true);
			builder1.setMessage("Do you want to logout??");
			builder1.setInverseBackgroundForced(true);
			builder1.setPositiveButton("Logout",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	Intent i=new Intent(getApplicationContext(),SmartPinlessActivity.class);
			    	// The static logout flag is set before the entry activity starts, and finish()
			    	// then takes this screen off the back stack.
			    	SmartPinlessActivity.logout_flag=1;
			    	startActivity(i);
			    	finish();
			    }
			});
			builder1.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			        dialog.dismiss();
			    }
			});
			final AlertDialog alert = builder1.create();
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					alert.show();
				}
			});
			SharedPreferences preference=getSharedPreferences("idpass",MODE_PRIVATE);
			id1=preference.getString("id",null);
			pass=preference.getString("pass",null);
			Intent iin= getIntent();
			Bundle b = iin.getExtras();
			// This preference store supplies the user's names and the pins string, whose entries
			// are separated by "::".
			SharedPreferences preferences = getSharedPreferences("pre_for_pin",MODE_PRIVATE);
			uid=preferences.getString("uid", null);
			String pi=preferences.getString("pins", null);
			fname=preferences.getString("fname", null);
			lname=preferences.getString("lname", null);
			TextView tv=(TextView)findViewById(R.id.wel);
			 accountpin=(TextView)findViewById(R.id.accountpin);
			 detailpin=(TextView)findViewById(R.id.detailpin);
		
			tv.setText("Welcome "+fname+" "+lname);
			System.out.print(printedText);
			// Each entry is split and then trimmed, so " 1234 :: 5678 " gives {"1234", "5678"}.
			names = pi.split("::");
			for (int i=0;i<names.length;i++)
			{
				names[i]=names[i].trim();
				
			}
			lv=(ListView) findViewById(android.R.id.list);
			if(names.length>0)
			{
			lv.setAdapter(new MyCustomAdapter(names));
							
				// The first pin is selected so the balance and last call load without a tap.
				pin=names[0];
				callThread();
			}
			else
			{
				lv.setVisibility(View.INVISIBLE);
				accountpin.setVisibility(View.INVISIBLE);
				detailpin.setVisibility(View.INVISIBLE);
			}
		
	}
}
	/**
	 * Wraps the two fetches and the view update as VoidFunction objects and hands them to
	 * MtThread. updateUI reads the fields that the fetches set, so it shows their results only
	 * when it runs after both. Exceptions thrown by updateUI are caught and printed.
	 */
	protected void callThread() {
		VoidFunction threadFunc = new VoidFunction() 
		{
			@Override
			public void Function()
			{
				getLastCallInfo();
				getpindetails();
			}
		};

		VoidFunction uiFunc = new VoidFunction() 
		{
			@Override
			public void Function() 
			{	
				try{
				updateUI();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		new MtThread().execute(new VoidFunction[] {threadFunc, uiFunc });
					}
	InputStream is=null;
	/**
	 * Posts Apicode and the selected pin as a form to the LastCallInfo endpoint. It collects the
	 * text of every calledPartyNumber element, matched case-insensitively. Any exception is
	 * printed and keeps whatever was gathered up to that point.
	 */
	protected void getLastCallInfo() {
		// Cleared first so that numbers from an earlier pin or request do not carry over.
		calledPartyNumber = "";
		try
		{
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs.add(new BasicNameValuePair("Pinnumber",pin));
	
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.lastcallinfo);
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			int statusCode=response.getStatusLine().getStatusCode();
	  	
			// The body is read whatever the status code is; only the entity field depends on a
			// 200.
			if(statusCode==200)   	
     		{
				entity = response.getEntity();
			}
			InputStream in = response.getEntity().getContent();
			String result = null;
			try
			{
				// Decodes the body as ISO-8859-1 and rebuilds it line by line. If reading fails,
				// result stays null, the StringReader below throws, and the outer catch ends the
				// method.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in,"iso-8859-1"),8); 
				StringBuilder sb = new StringBuilder();
				String line = null;
				while((line= reader.readLine())!=null)
				{
					sb.append(line+"\n");
				}
				in.close();
				result = sb.toString();
				
				}
			catch (Exception e)
			{
			}
			
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader ( result ));
			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = xpp.getName();
				Log.d("log_tag", "nAME : "+tagName);
				if(eventType == XmlPullParser.START_TAG) 
				{
					
					if (tagName.equalsIgnoreCase("calledPartyNumber")) 
					{

					 // Two tags holding 111 and 222 produce "111::222::".
					 calledPartyNumber = calledPartyNumber + xpp.nextText() + "::";
					}
									
				}
				eventType = xpp.next();
			}
			

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	String[] name;
	String[] names;
	HttpEntity entity;
	/**
	 * Writes the balance and the most recent called number into the views, so it must run on the
	 * UI thread.
	 */
	protected void updateUI() {

		// value is null until a balance has been parsed, and string concatenation then shows
		// "$null".
		bal.setText("Balance\n$"+value);
		if(calledPartyNumber.length()>0)
		{
			// split drops trailing empty strings, so "111::222::" gives {"111", "222"} and the
			// label shows 222.
			String[] calledNumber=calledPartyNumber.split("::");
			System.out.println("calledNumber[(calledNumber.length)-1] : "+calledNumber[(calledNumber.length)-1]);
			cal.setText("Last Call\n"+calledNumber[(calledNumber.length)-1]);
		}
		else
		{
			cal.setText("Last Call\n");
		}
		
	
	}
	
	/**
	 * Posts the same form to GetPinDetails and keeps the text of the amountRemaining element,
	 * matched case-sensitively, in value. If several such elements appear, the last one wins.
	 * value is not cleared first, so a failed request leaves the earlier balance on screen.
	 */
	protected void getpindetails() {
		try
		{
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs.add(new BasicNameValuePair("Pinnumber",pin));
	
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url+"GetPinDetails");
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			Log.e("log_tag","connection success 1 ");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
	  	
			if(statusCode==200)   	
     		{
				entity = response.getEntity();
			}
			Log.e("log_tag","connection success 2 ");
			InputStream in = response.getEntity().getContent();
			String result = null;
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(in,"iso-8859-1"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				
				while((line= reader.readLine())!=null)
				{
					sb.append(line+"\n");
				}
				in.close();
				result = sb.toString();
				Log.e("log_tag","connection success of pin 2 ");
				
		
			}
			catch (Exception e)
			{
				Log.e("log_tag", "Error converting result "+e.toString());
			}
			
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader ( result ));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = xpp.getName();
				Log.d("log_tag", "nAME : "+tagName);
				if(eventType == XmlPullParser.START_TAG) 
				{
					
					if (tagName.equals("amountRemaining")) 
					{


					 value= xpp.nextText();
					}
									
				}
				eventType = xpp.next();
			}
			

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		callThread();
		System.out.println("\n\n$$$$$$$\n\nResumed called");
	}
	
/**
 * Shows one row per pin. The row's label selects that pin and refreshes, labelImage opens
 * accountone for it, and labelImage1 opens web_container.
 */
class MyCustomAdapter extends BaseAdapter{
	String[] data_text;
	int[] data_image,data_image1;
	
	MyCustomAdapter()
	{
	}
	MyCustomAdapter(String[] text)
	{
		
		data_text=text;
	}
	MyCustomAdapter(ArrayList<String> text)
	{
		data_text=new String[text.size()];
		for(int i=0;i<text.size();i++)
		{
			data_text[i]=text.get(i);
		}
	}
	
	public int getCount() {
		return data_text.length;
	}

	public String getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView. position is final, so each
	 * listener keeps its own row's index.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row=getLayoutInflater().inflate(R.layout.listimage, parent,false);
		 String itemAtPosition = (String) lv.getItemAtPosition(position);
		 
		 
		 ImageView recharge=(ImageView)row.findViewById(R.id.labelImage1);
		 recharge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getParent(),web_container.class);
				startActivity(i);
				
			}
		});
		 
		final TextView tv=(TextView) row.findViewById(R.id.label1);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Changing the shared pin makes the next fetch and updateUI work on this row.
				pin = data_text[position];
				callThread();
			}
		});
		final ImageView imageview=(ImageView) row.findViewById(R.id.labelImage);
		imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pin = data_text[position];
				Log.i("pinn45", tv.getText().toString());
				// The parent must be a TabGroupActivity or this cast throws ClassCastException.
				// The pin reaches accountone as the "pin" extra.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			
				Intent i=new Intent(account.this,accountone.class);
				i.putExtra("pin", pin);
				parentActivity.startChildActivity("accountone", i);
				
			}
		});
		
		// The label text comes from the outer names field, which is the same array onCreate passes
		// in as data_text.
		tv.setText(names[position]);
		
		return row;
	}
	
}

}
