/*
 * Direct-dial screen for one pin: it fetches the list of access numbers from the server and lets
 * the user pick one. It then posts pin, phone number and chosen access number to the direct-dial
 * endpoint and shows the server's reply in a dialog. The pin comes from the "pin1" intent extra.
 * The access-number list is fetched synchronously in onCreate before the picker dialog is built,
 * so the picker's rows are whatever that call appended to accessNumber. callThread passes
 * getAccessNumber and then updateUI, which re-splits the field, to MtThread.
 */
package spc.oneteamus.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

public class set2addnumber extends TabGroupActivity { 
	
	 HttpEntity entity;
	
	TextView tv;
	String phoneNumber;
	String pin1;
	/**
	 * Starts empty and is only appended to, by getAccessNumber, in the form "A::B::"; splitting
	 * that gives [A, B] because trailing empty strings are dropped.
	 */
	String accessNumber="";
	 String[] accessNumber_values ;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.set2addnumber);
	        // getExtras() is read without a check, so the starting intent must carry a bundle with
	        // "pin1".
	        pin1=this.getIntent().getExtras().getString("pin1");
	        
	        getAccessNumber();
	        
	        // If no element was appended, accessNumber is still "" and split returns one empty
	        // string, so the picker shows a single blank row.
	        accessNumber_values= accessNumber.split("::");
			
	        TextView pinView=(TextView)findViewById(R.id.tv11);
	        pinView.setText(pin1);
	        
	        tv=(TextView)findViewById(R.id.tv10);
	       
	        final EditText phoneInput=(EditText)findViewById(R.id.dir_phno);
	        // This reads only the field's initial text; the send button reads it again at click
	        // time.
	        phoneNumber=phoneInput.getText().toString();
	      
	        
	        Button b1=(Button)findViewById(R.id.process);
	        
	        ImageView img=(ImageView)findViewById(R.id.set2img1);
	        
	  AlertDialog.Builder builder2 = new AlertDialog.Builder(getParent());
	    builder2.setTitle("Select access number");
	    // No row starts checked; picking one writes that access number into tv, which
	    // get_directdial later posts as AccessNumber.
	    builder2.setSingleChoiceItems(accessNumber_values, -1, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog2, int item) {
	        	tv.setText(accessNumber_values[item]);
	            dialog2.cancel();
	        }
	    });
	    final AlertDialog alert2 = builder2.create();
	    img.setClickable(true);
	    tv.setClickable(true);
	    
	    img.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				alert2.show();
				
			}
		});
	    tv.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				alert2.show();
				
			}
		});
		
	    
	        
	    b1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// The phone number is re-read here so the request carries what the user typed, not
				// the text present in onCreate.
				phoneNumber=phoneInput.getText().toString();
				get_directdial();
				}
		});
	
	 	ImageView backim=(ImageView)findViewById(R.id.backDirect);
		 backim.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
				}
		});
	 	    }
	 	       
	private void callThread()
	{
	
	    // Runs the same fetch as onCreate; because getAccessNumber appends, a second run adds its
	    // numbers after the first set rather than replacing them.
	    VoidFunction threadFunc = new VoidFunction()
	    {
	        public void Function()
	        {
	        	
	        	getAccessNumber();
	        	Log.e("log_tag","calling pin ");
	        }
	    };

	    VoidFunction uiFunc = new VoidFunction()
	    {
	        public void Function()
	        {
	        	try {
					// Exceptions from re-splitting are printed and swallowed so they do not escape
					// the UI callback.
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
	           

	        }
	    };

	  
	    new MtThread().execute(threadFunc, uiFunc);	    
	}
	protected void updateUI() {
		
		
		 accessNumber_values= accessNumber.split("::");
		
		
	}

	 /**
	  * Posts pin, phone and access number, then shows the text of the first <string> element in a
	  * dialog. Any exception ends the method with a toast instead.
	  */
	 protected void get_directdial() {
	    		
			try { 
	    			

				String result = null;
				
				Log.i("echo", "g");
				
				InputStream in = null;
				
				  System.out.println("Entered Direct Dial 11");

				
				
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("Apicode",
								constants.key));
				nameValuePairs.add(new BasicNameValuePair("Pinnumber",pin1));
				nameValuePairs.add(new BasicNameValuePair("PhoneNumber",phoneNumber));
				// AccessNumber is whatever text tv currently shows: a picked row, or the layout's
				// initial text.
				nameValuePairs.add(new BasicNameValuePair("AccessNumber",tv.getText().toString()));
			

				nameValuePairs.toString().getBytes();
				

				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(constants.directdial);
				System.out.println("Entered Direct Dial ink : "+constants.directdial);
				httppost.setHeader("Content-Type",
							"application/x-www-form-urlencoded");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = httpclient.execute(httppost);

					System.out.println(httppost.getAllHeaders());
					System.out.println(httppost.getRequestLine());

					int statusCode = response.getStatusLine().getStatusCode();

					// Only a 200 reply stores the entity in the field, but the body below is read
					// and parsed whatever the status.
					if (statusCode == 200) {
						entity = response.getEntity();
						 System.out.println("Entered Direct Dial 12"+entity);
					}
				
				 in = response.getEntity().getContent();
				
				
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						in.close();
						// If reading fails, result stays null and the StringReader below throws,
						// sending control to the outer catch and its toast.
						result = sb.toString();
					}
					catch (Exception e) {
					} 

					 XmlPullParser xpp = Xml.newPullParser();
						xpp.setInput(new StringReader(result));

						int eventType = xpp.getEventType();
						String mainNode = "string";

						while (eventType != XmlPullParser.END_DOCUMENT) {
							String name = xpp.getName();
							
							// getName() is null for non-tag events, so the name is compared only
							// on START_TAG.
							if (eventType == XmlPullParser.START_TAG) {
								if (name.equalsIgnoreCase(mainNode)) {
									
									// The return after showing the dialog stops parsing, so later
									// elements never produce a second dialog. If no <string>
									// exists, the loop ends with no dialog and no toast.
									String pinnumber = xpp.nextText();
									
									AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
											getParent());
									dlgAlert.setMessage(pinnumber);
									dlgAlert.setTitle("Smart Pinless");
									dlgAlert.setPositiveButton("OK", null);
									dlgAlert.setCancelable(true);
									dlgAlert.create().show();
									return;

								}
							}
							eventType = xpp.next();
						}
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show();
			}

		} 
		
	   /**
	    * Appends the text of every <accessNumber> element, followed by "::", to accessNumber. The
	    * field is never reset, so each call adds to what is already there. Errors leave the field
	    * unchanged and show a toast.
	    */
	   private void getAccessNumber()
	    { 

	        try {
				

	            String result = "";

	            Log.i("echo", "g");

	            InputStream in = null;

	            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs
						.add(new BasicNameValuePair("Apicode", constants.key));

				nameValuePairs.toString().getBytes();
				

				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(constants.newgetaccessnumber);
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
	        
	            in = response.getEntity().getContent();
	           
	                    BufferedReader reader = new BufferedReader(new InputStreamReader(in,"iso-8859-1"), 8);
	                    StringBuilder sb = new StringBuilder();
	                    String line = null;
	                    try {
	                        while ((line = reader.readLine()) != null) {
	                                sb.append(line + "\n");
	                        }
	                        in.close();
	                        // A read error is logged and leaves result as "", so parsing starts on
	                        // empty input.
	                        result = sb.toString();
	                        
	                } catch (Exception e) {
	                    	Log.e("log_tag", "Error converting result "+e.toString());
	                    }
	         
	           XmlPullParser xpp = Xml.newPullParser();
	            xpp.setInput( new StringReader (result) );
	                 
	           int eventType = xpp.getEventType();
	      
	            
	            while (eventType != XmlPullParser.END_DOCUMENT) {
	                String name = xpp.getName();
	              
	                Log.d("log_tag", "nAME : " + name);
	               
	                    if (eventType == XmlPullParser.START_TAG) {
	                        // Tag names are matched case-insensitively, so <AccessNumber> and
	                        // <accessnumber> both count.
	                        if (name.equalsIgnoreCase("accessNumber")){
	                        	
	                            // Example: replies containing 555 and 777 turn "" into
	                            // "555::777::".
	                            accessNumber = accessNumber+xpp.nextText()+"::";
	                         
	                        }
	                }
	                    
	                eventType = xpp.next();
	               
	            }

	        } catch (Exception e) {
	        	// The toast is posted through runOnUiThread so it reaches the UI thread whichever
	        	// thread called this method.
	        	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "No reply from the server, please try again", Toast.LENGTH_LONG).show(); } });
	        }
	       
	    }

}
