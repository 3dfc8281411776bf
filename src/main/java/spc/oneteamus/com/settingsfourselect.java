/*
 * Lists the speed-dial entries for one pin and lets the user delete them. onCreate takes the pin
 * from the launching intent, and GetSpeedDialPinList posts it to the server. It collects each
 * destination and speedDialCode from the XML reply into two "::"-joined strings, which are split
 * into parallel arrays. speeddial_value supplies each row's text and speedDial the code sent when
 * that row's delete button is pressed, matched by position. The edit button sets the shared
 * display flag so rows show their delete buttons. A delete hands RemoveSpeedDial and updateUI to
 * MtThread, and updateUI fetches the list again and rebuilds the adapter.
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

public class settingsfourselect extends  Activity {
	/**
	 * Replaced on every rebuild of the list; the edit button reattaches whichever instance is
	 * current.
	 */
	Custom adapter;
	String pin1;
	/**
	 * speedDial and speeddial_value are split from the two strings below and used by index: row i
	 * shows speeddial_value[i] and deletes speedDial[i], so they stay aligned only if the reply
	 * gives both tags in the same count and order.
	 */
	String[] speeddial_value,speedDial,names1;
	/**
	 * Each collected value is followed by "::", e.g. "5551::5552::", so an empty string means
	 * nothing was returned.
	 */
	String destination ="";
	String speedDialCode ="";
	ListView listView;
	TextView emptyText;
	Button editButton;
	HttpEntity entity;
	String spareText;
	/**
	 * 0 hides the delete buttons in every row and 1 shows them; ButtonClickHandler sets it to 1
	 * and nothing in this class sets it back to 0.
	 */
	int display=0;
	String[] names=new String[5];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingsfourselect);

		Intent intent1=getIntent();
		Bundle  b=intent1.getExtras();
		// The launching intent must carry "pin1"; it is sent with both server requests and passed
		// on to set_four_add.
		pin1=b.getString("pin1");
		
		 listView = (ListView)findViewById(R.id.listview);
		 emptyText = (TextView)findViewById(R.id.new2);
		 
		 
		 ImageView backim=(ImageView)findViewById(R.id.setfoursback);
			backim.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View v) 
				{
					finish();
				}
			});
		 
		 editButton = (Button)findViewById(R.id.b3);	
		 // The list is fetched here, before the splits below, so destination and speedDialCode are
		 // already filled when they are tested.
		 GetSpeedDialPinList();
		
		Button b2=(Button)findViewById(R.id.add_speed);
		 b2.setOnClickListener(new View.OnClickListener() 
		 {
			@Override
			public void onClick(View arg0) 
			{
				// This activity has to be hosted in a TabGroupActivity, which opens set_four_add
				// as a child screen with the same pin.
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
	       	 	Intent i1=new Intent(getParent(),set_four_add.class);
	       	 	i1.putExtra("pin1", pin1);
				parentActivity.startChildActivity("set_four_add",i1);
			}
		});
	        
	        // split drops the trailing empty piece, so "101::102::" gives {"101","102"}; when no
	        // codes came back speedDial keeps its previous value.
	        if(speedDialCode.length()>0)
	        {
	        	speedDial = speedDialCode.split("::");
	        }
	        if(destination.length()>0)
	        {
	            speeddial_value = destination.split("::");
	            // The edit button is only made visible when at least one destination exists.
	            editButton.setVisibility(View.VISIBLE);
	            final List<String> Current = new ArrayList<String>(Arrays.asList(speeddial_value));
	            adapter = new Custom(Current);

	           
	            listView.setCacheColorHint(0);
	            listView.setDivider(null);
	            listView.setAdapter(adapter);
	        }
        else {
        	emptyText.setText("No Speed Dial Numbers found .To begin,Click on Add New Number.");
        	emptyText.setVisibility(View.VISIBLE);
        }
        
	       
	        editButton.setOnClickListener(new ButtonClickHandler());

	}
		/**
		 * Both strings are reset first so a repeat call from updateUI does not append to the
		 * previous list. Any exception ends parsing with a toast and keeps whatever was collected
		 * up to that point. An empty result leads to the empty-list message.
		 */
		private void GetSpeedDialPinList() {
			destination="";
			speedDialCode="";
			Log.i("name","dcsfd");
			
		        try{
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Sent as url-encoded form fields: the API key as Apicode and the pin as
					// pinnumber.
					nameValuePairs.add(new BasicNameValuePair("Apicode",constants.key));
					nameValuePairs.add(new BasicNameValuePair("pinnumber",pin1));
					nameValuePairs.toString().getBytes();
					HttpClient httpclient= new DefaultHttpClient();
					HttpPost httppost = new HttpPost(constants.url+"GetSpeedDialPinList");
					httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response=httpclient.execute(httppost);
					
					 System.out.println( httppost.getAllHeaders( ) ) ;
					 System.out.println( httppost.getRequestLine( ) ) ; 
					 
					 int statusCode = response.getStatusLine().getStatusCode();
					  if (statusCode == 200) {
					   entity = response.getEntity();
					  }
					  
				    // The body is read whatever the status code is; the 200 check only decides
				    // whether entity is kept.
				    InputStream in = response.getEntity().getContent();
					
					  String result="";
						try {
							// Each line is read as ISO-8859-1 and rejoined with "\n", so the
							// parser gets the whole body as one string.
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(in, "iso-8859-1"),
									8);
							StringBuilder sb = new StringBuilder();
							String line = null;
							while ((line = reader.readLine()) != null) {
								sb.append(line + "\n");
							}
							in.close();
							result = sb.toString();
							
						} catch (Exception e) {
							// an unreadable response leaves the result empty
						}
				
							
				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				String name1="";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
				//log the TAG_NAMES
				name1 = xpp.getName();
				Log.d("log_tag", "nAME : "+name1);
				 switch (eventType) {
                 case XmlPullParser.START_TAG:
                          // Tag names match ignoring case; nextText returns the element's text and
                          // leaves the parser on its end tag, so the next() below continues after
                          // the element.
                          if (name1.equalsIgnoreCase("destination"))
                           {
                        	destination=destination+xpp.nextText()+"::";
                        	System.out.println("talkrate IS : "
							+ destination);
                          }
                          else if (name1.equalsIgnoreCase("speedDialCode"))
                           {
                        	  speedDialCode=speedDialCode+xpp.nextText()+"::";
                         	System.out.println("talkrate IS : "
 							+ speedDialCode);
                           }
                          break;
				}
				eventType = xpp.next();
				}

		        }
		        	catch (Exception e) 
		        	{
		            	// Any failure in the request, the parse or the reading of the reply ends
		            	// up here, after the values collected so far have been kept.
		            	Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show();
		            }
		}

		  
			/**
			 * Setting the same adapter again makes the list rebuild every row, so getView runs
			 * with display set to 1 and each row shows its delete button.
			 */
			public class ButtonClickHandler implements View.OnClickListener {

				public void onClick(View view) {
					display=1;
				listView.setAdapter(adapter);
				}
				}
		    
		    
	    /**
	     * Row adapter over the destination strings; row count, text and delete code all come from
	     * position.
	     */
	    class Custom extends BaseAdapter {
	    	
	    	List<String> value=new ArrayList<String>();
			
	    	 public Custom(List<String>Current) {
	    		 this.value=Current;

	    	}
	    	String directdial_value[];
	    	/**
	    	 * Stores the array in directdial_value only, so value stays the empty initial list and
	    	 * getCount returns 0.
	    	 */
	    	public Custom(String[] tempName) {
	    		this.directdial_value=tempName;
	    	}
			/**
			 * The count comes from value alone; directdial_value is never read.
			 */
			public int getCount() {
	    		return value.size();
	    	}

	    	/**
	    	 * Row data is taken straight from value in getView, so getItem and getItemId return
	    	 * fixed values.
	    	 */
	    	public Object getItem(int position) {
	    		return null;
	    	}

	    	public long getItemId(int position) {
	    		return 0;
	    	}

	    	public View getView(final int position, View convertView, ViewGroup parent) {
	    		
	    		
	    		// A new row is inflated on every call and convertView is not reused, so the
	    		// listener and the delete visibility are set fresh each time.
	    		View row=getLayoutInflater().inflate(R.layout.custom_list, parent, false);
	    		
	    		RelativeLayout layout=(RelativeLayout)row.findViewById(R.id.rlay1);
	    		TextView jhead=(TextView)row.findViewById(R.id.jtitle);
	    		final Button b1=(Button)row.findViewById(R.id.jdel1);
	    		final Button del=(Button)row.findViewById(R.id.jdelete);

	    		del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// position is captured, so the code at the same index is sent: with rows
						// "5551","5552" and codes "1","2", deleting the second row sends "2".
						ToRemoveSpeedDial(speedDial[position]);
					}
					});
	    		
	    		// Any other value of display leaves the delete button as the layout defines it.
	    		if(display ==0)
	    		{
		    		del.setVisibility(View.GONE);
	    			}
	    		else if(display ==1)
	    		{
		    		del.setVisibility(View.VISIBLE);
	    			}

	    		jhead.setText(value.get(position));
	    		
	    		return row;

	    	}

	    	/**
	    	 * The removal and the refresh go to MtThread as two separate functions. An exception
	    	 * from updateUI is printed, not rethrown.
	    	 */
	    	protected void ToRemoveSpeedDial(final String v) {
					// The removal is wrapped as the first function and the refresh as the second,
					// and both are handed to one MtThread.
					VoidFunction threadFunc = new  VoidFunction(){

						@Override
						public void Function() {
							RemoveSpeedDial(v);
						  }
						};
						VoidFunction uiFunc= new VoidFunction() {
							@Override
							public void Function() {
							  try {
								updateUI();
							   } catch (Exception e) {
								e.printStackTrace();
								 }
						  	}
							};
							
						new MtThread().execute(threadFunc,uiFunc);
			}

			/**
			 * Fetches the list again and rebuilds it from the new reply; after the last entry is
			 * deleted, destination is "" and the else branch runs.
			 */
			protected void updateUI() 
	    	{
	    	    GetSpeedDialPinList();
		         if(speedDialCode.length()>0)
		         {
		        	 speedDial = speedDialCode.split("::");
		         }
		         if(destination.length()>0)
		         {
		             // A new adapter is built from the fresh values so row texts and speedDial
		             // codes line up again after a deletion.
		             speeddial_value = destination.split("::");
		          
		             TextView tv1=(TextView)findViewById(R.id.tv1);
		             
		             editButton.setVisibility(View.VISIBLE);
		             
		             List<String> Current = new ArrayList<String>(Arrays.asList(speeddial_value));
		         	adapter = new Custom(Current);
		         	
		         	listView.setCacheColorHint(0);
		         	listView.setDivider(null);
		         	listView.setAdapter(adapter);
		         }
	    		
	    		else {
	    			// With no entries the list is hidden and given an empty adapter, and the edit
	    			// button is hidden because there is nothing to delete.
	    			listView.setVisibility(View.GONE);
	    			String[] tempName = { };
	    	
	            	adapter = new Custom(tempName);
	                listView.setCacheColorHint(0);
	                listView.setDivider(null);
	                listView.setAdapter(adapter);
	                emptyText.setText("No Direct dial Numbers found .To begin,Click on Add New Number.");
	            	emptyText.setVisibility(View.VISIBLE);
	            	editButton.setVisibility(View.INVISIBLE);
	    			}
	    	}
	    	/**
	    	 * Sends the pin and the dial code to RemoveSpeedDial and shows the text of each
	    	 * <string> element of the reply as a toast. Network and parse errors show a toast of
	    	 * their own.
	    	 */
	    	protected void RemoveSpeedDial(String v) 
	    	{
				String Url=constants.url+"RemoveSpeedDial";
				String apicode=constants.key;
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("Apicode",apicode));
					nameValuePairs.add(new BasicNameValuePair("pinnumber",pin1));
					// DialCode is the speedDial entry of the pressed row.
					nameValuePairs.add(new BasicNameValuePair("DialCode",v));
					
					nameValuePairs.toString().getBytes();
					HttpClient httpclient= new DefaultHttpClient();
					HttpPost httppost = new HttpPost(Url);
					httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
					
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response=httpclient.execute(httppost);
					
					 System.out.println( httppost.getAllHeaders( ) ) ;
					 System.out.println( httppost.getRequestLine( ) ) ; 
					 
					  int statusCode = response.getStatusLine().getStatusCode();
					  if (statusCode == 200) {
					   entity = response.getEntity();
					  }
					  
					  String result="";
					// As in GetSpeedDialPinList, the body is read regardless of the status code.
					InputStream in = response.getEntity().getContent();				 	 					
					System.out.println("Inside edelete: 3");
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in, "iso-8859-1"),
								8);
						StringBuilder sb = new StringBuilder();
						String line = null; 
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						in.close();
						result = sb.toString();
							
					} catch (Exception e) {
						// an unreadable response leaves the result empty
					}
				
							
				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				String name1="";
				String text="";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
				//log the TAG_NAMES
				name1 = xpp.getName();
				Log.d("log_tag", "nAME : "+name1);
				 switch (eventType) {
                 case XmlPullParser.START_TAG:
                          // Toasts go through runOnUiThread, so they are posted to the UI thread
                          // whichever thread runs this method.
                          if (name1.equalsIgnoreCase("string"))
                           {
                              text = xpp.nextText();
                              System.out.println("Deleted or not ? : "+text);
                              final String shown = text;
                              runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), shown, Toast.LENGTH_SHORT).show(); } });
                           }
                          break;
				}
				eventType = xpp.next();
				}

		    	}
		    	   catch (Exception e) 
		        	{
		            	// Failures of the request or the parse produce this toast instead of the
		            	// server's message.
		            	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show(); } });
		            }
	    		}
	    	
	    
	    }

}
