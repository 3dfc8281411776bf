/*
 * Shows a login form, checks the credentials with a form POST to the LoginValidation service, and
 * on success fetches or creates the user's pin before moving to the next screen. onCreate either
 * builds the form through setupView or, when stored credentials exist and logout_flag is not 1,
 * opens tab at once with them. A login attempt copies the fields into the static user_id and
 * password, shows a spinner, then hands getLoginInfo and updateUI to MtThread as two VoidFunction
 * steps. The reply text lands in values, which updateUI splits to decide the outcome, store pin
 * and profile data in shared preferences and pick settingsfive or tab as the next activity.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SmartPinlessActivity extends Activity{

	Button create,remember;
	ImageButton login;
	EditText username,password1;
	String result,id;
	/**
	 * Spinner created by callThread; each of the three outcomes in updateUI cancels it and sets it
	 * to null, so it exists only during one login attempt.
	 */
	private ProgressDialog mLoading;

	/**
	 * Credentials of the current attempt, set by the listeners before callThread and read by
	 * getLoginInfo when it builds the request.
	 */
	static String user_id = "";
	static String password = "";

	//logout variable
	//if flag=0, a stored login goes directly to the tab page
	static int logout_flag=0;
	String pass;
	String rememberme;
	/**
	 * values collects the text of every string element in the login reply, each followed by "::",
	 * for example "true::42::Ann::Lee::".
	 */
	String s,ss="",values="";
	/**
	 * Holds every fldApipin value, or the CreateNewPin string values, each followed by "::"; empty
	 * means the user has no pin yet.
	 */
	String pin="";
	/**
	 * 1 means remember me is on; setupView overwrites this initial value from the stored setting,
	 * and updateUI uses it to decide whether the password is kept.
	 */
	int flag_remember=1;
	
	/**
	 * Parts of values split on "::"; index 0 carries the result flag, 1 the user id sent to the
	 * pin services, 2 and 3 the first and last names.
	 */
	String[] separate;
	
	ArrayList<String> names = new ArrayList<String>();
	String[] name;
    JSONObject jsonObject ;
    /**
     * Set to the response entity only on HTTP 200; the readers below take the body from the
     * response directly whatever the status.
     */
    HttpEntity entity;
    
    Intent intent;
    
    //call origin variable, decides which page follows a successful login
    static String var_calling_origin; 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//get calling origin value if stored
		var_calling_origin = getSharedPreferences("calling_origin",MODE_PRIVATE).getString("calling_origin", "");
		// The stored origin is pushed into settingsfive's static field before any branch runs, so
		// it is set even when the form is shown.
		settingsfive.calling_origin = var_calling_origin;
		
		SharedPreferences retrive=getSharedPreferences("logindetails",MODE_PRIVATE);
		String u = retrive.getString("username_value", "");
		String p= retrive.getString("password_value", "");
		// A missing remember key reads as "", which later counts as off.
		rememberme = retrive.getString("remember", "");
    	String calling_origin = retrive.getString("calling_origin","");
		
		
		// Either credential missing means there is nothing to log in with automatically, so only
		// the form is shown.
		if( (u.equals("")|| p.equals("") ) ){
			System.out.println("USER AND PASS NULL so entered setupview()");
			System.out.println("call origin is :"+calling_origin);
			setupView();
		}
		else{
			// logout_flag 1 keeps the form even though credentials are stored; remember on
			// prefills both fields, anything else leaves them blank.
			if(logout_flag == 1){
				setupView();
				if(rememberme.equalsIgnoreCase("on")){
					username.setText(u);
					password1.setText(p);
					System.out.println("***LOGOUT SET + ON");
				}
				else{
					username.setText("");
					password1.setText("");
					System.out.println("***LOGOUT SET + OFF");
				}	
			}
			else{
				// Automatic login: the stored pair is copied into the statics and passed to tab as
				// the name and pass extras without contacting the server.
				user_id = u;
				password=p;
				System.out.println("SET TO TAB PAGE DIRECTLY as user and pass already set:**"+u);
				// In this branch the value from logindetails replaces the one read from the
				// calling_origin file above.
				settingsfive.calling_origin = calling_origin;
					Intent intent = new Intent(this,tab.class);
					intent.putExtra("name", u);
					intent.putExtra("pass", p);
					startActivity(intent);			
			}
		}
		
	}
	
	private void setupView() {
		// Must run before anything touches the view fields, which stay null until these lookups.
		setContentView(R.layout.main);
		
		create = (Button) findViewById(R.id.acccreate);
    	username = (EditText) findViewById(R.id.username);
    	password1 = (EditText) findViewById(R.id.password);
    	login = (ImageButton) findViewById(R.id.login);
    	remember = (Button) findViewById(R.id.remember_value);
    	
    	
		// rememberme is only set in onCreate, so the toggle starts from the last stored setting;
		// any value other than "on" (case ignored) starts it off.
		if(rememberme.equalsIgnoreCase("on")){
        	remember.setBackgroundResource(R.drawable.remember_on);
        	flag_remember=1;
        }
        else{
        	remember.setBackgroundResource(R.drawable.remember_off);
        	flag_remember=0;
        }
		   
		   
	    	// Enter on this field submits like the login button: both fields must be non-blank
	    	// after trimming, otherwise a toast is shown and no request is made; returning true
	    	// consumes the Enter key.
	    	username.setOnKeyListener(new OnKeyListener() {
	   		    public boolean onKey(View v, int keyCode, KeyEvent event) {
	   		        // If the event is a key-down event on the "enter" button
	   		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
	   		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
	   		          // Perform action on key press
	   		            user_id = username.getText().toString();
	   				password = password1.getText().toString();
	   				if (user_id.trim().equals("") || password.trim().equals("")) {
	   					Toast.makeText(getApplicationContext(),
	   							"Please fill all the Entry", Toast.LENGTH_LONG)
	   							.show();
	   				} else {
	   					callThread();
	   				}
	   		          return true;
	   		        }
	   		        return false;
	   		    }
	   		});
	    	
	    	// Same submit-on-Enter handling as the username field.
	    	password1.setOnKeyListener(new OnKeyListener() {
	   		    public boolean onKey(View v, int keyCode, KeyEvent event) {
	   		        // If the event is a key-down event on the "enter" button
	   		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
	   		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
	   		          // Perform action on key press
	   		        user_id = username.getText().toString();
				password = password1.getText().toString();
				if (user_id.trim().equals("") || password.trim().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please fill all the Entry", Toast.LENGTH_LONG)
							.show();
				} else {
					callThread();
				}
	   		          return true;
	   		        }
	   		        return false;
	   		    }
	   		});
	    	
	    	remember.setOnClickListener(new OnClickListener() {
	 			
				public void onClick(View arg0) {
					
						SharedPreferences preference = getSharedPreferences("logindetails",MODE_PRIVATE);
			        	SharedPreferences.Editor editor1 = preference.edit();
			        	
			        	// Flips the flag and persists "on" or "off" at once, so the choice
			        	// survives even if no login follows; the stored credentials themselves
			        	// only change in updateUI.
			        	if(flag_remember == 1){
			        		remember.setBackgroundResource(R.drawable.remember_off);
			        		editor1.putString("remember","off");
			        	flag_remember=0;	
			        	}
			        else if(flag_remember == 0){
			        	remember.setBackgroundResource(R.drawable.remember_on);
			        	editor1.putString("remember", "on");
			        	flag_remember=1;
			        }
			        	editor1.commit();
			        	
				}
			});
	    	
	    	create.setOnClickListener(new OnClickListener() {
	            
	            public void onClick(View arg0) {
	                Intent i = new Intent(SmartPinlessActivity.this,createAccount.class);
	                startActivity(i);
	            }
	        });

	        // The login button runs the same blank check before starting the request.
	        login.setOnClickListener(new OnClickListener() {
	            
	            public void onClick(View arg0) {
	                user_id = username.getText().toString();
					password = password1.getText().toString();
					if (user_id.trim().equals("") || password.trim().equals("")) {
						Toast.makeText(getApplicationContext(),
								"Please fill all the Entry", Toast.LENGTH_LONG)
								.show();
					} else {
						callThread();
					}
					}
	        });
	    	
	}

	protected void callThread() {

    	// The spinner cannot be cancelled by the user; in the shown code it is dismissed only in
    	// updateUI.
    	mLoading = new ProgressDialog(this);
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
	
		
		// First step: the network login, which fills values.
		VoidFunction func1 = new VoidFunction(){
			public void Function(){
				System.out.println("calling logindetails method.... :");
				getLoginInfo();
				Log.e("log_tag", "calling pin ");
			}
		};
		
		
		// Second step: acts on values; any exception from it is printed rather than propagated.
		VoidFunction func2 = new VoidFunction(){
			public void Function(){
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		};
    	
		
		// getLoginInfo is passed first because updateUI reads the values it fills.
		new MtThread().execute(func1,func2);
		
	}

	protected void updateUI() {
		// Any finished attempt clears the logout state, so a later onCreate with stored
		// credentials can go straight to tab.
		logout_flag = 0;
		
		System.out.println("******\n" +
				"REMEMBER ME IS SET AS: ****\n"+flag_remember);
		
		// String.split drops trailing empty strings, so "true::42::Ann::Lee::" gives four parts;
		// an empty values gives one empty part, which matches neither test below and falls to the
		// no-reply branch.
		separate = values.split("::");
		  for (int j = 0; j < separate.length; j++) {
              System.out.println("Separated Array values : "+separate[j]);
          }
		  // A substring test, so any first part containing true counts as success; this branch
		  // then reads separate[1] to separate[3].
		  if(separate[0].contains("true")){
			  getPinInfo();
			  // No fldApipin value came back, so a pin is requested from CreateNewPin, which
			  // replaces pin with its own reply.
			  if(pin.length() <=0){
				  System.out.println("<=0      Create new in for a new user");
				  CreateNewPin();
			  }
							// The pin and profile go to pre_for_pin; with pin "1234::" and the
							// parts above, pins is "1234::", uid "42", fname "Ann" and lname
							// "Lee".
							SharedPreferences preference = getSharedPreferences("pre_for_pin",MODE_PRIVATE);
							SharedPreferences.Editor editor = preference.edit();		
							
							editor.putString("pins", pin);
							editor.putString("uid", separate[1]);
							editor.putString("fname", separate[2]);
							editor.putString("lname", separate[3]);
							editor.putString("username_value", user_id.trim());
							// the password is kept only while remember me is on
							editor.putString("password_value", flag_remember==1 ? password.trim() : "");
							editor.commit();
						   
						   
						   // logindetails is what onCreate reads for automatic login: remember on
						   // stores the pair, off blanks it so the next start shows the form.
						   if(flag_remember==1){
							   SharedPreferences retrive=getSharedPreferences("logindetails",MODE_PRIVATE);
					       		SharedPreferences.Editor editor11 = retrive.edit();
					       		editor11.putString("username_value", user_id.trim());
					       		editor11.putString("password_value", password.trim());
					       		editor11.commit();
						   }
						   else{
							   getSharedPreferences("logindetails",MODE_PRIVATE).edit().putString("username_value", "")
							   		.putString("password_value", "").commit();
						   }
	
				// An empty stored origin leads to settingsfive, any other value to tab; both
				// receive the entered credentials untrimmed as extras.
				if(var_calling_origin.equals("")){
					System.out.println("call_ori *"+var_calling_origin);
					intent = new Intent(this,settingsfive.class);
				}else{
					System.out.println("call_ori ***"+var_calling_origin);
					intent = new Intent(this,tab.class);
				}	
					
					intent.putExtra("name", user_id);
					intent.putExtra("pass", password);
        			System.out.println("DIRECT TO call origin selection PAGE:**"+user_id);
					startActivity(intent);
					
									
					mLoading.cancel();
					mLoading = null;
		} else if(separate[0].contains("false")){
			// Rejected credentials also erase any stored pair, so a restart will not log in with
			// them automatically.
			mLoading.cancel();
			mLoading = null;
			SharedPreferences retrive=getSharedPreferences("logindetails",MODE_PRIVATE);
       		SharedPreferences.Editor editor1 = retrive.edit();
       		editor1.putString("username_value", "");
       		editor1.putString("password_value", "");
       		editor1.commit();
		    Toast.makeText(getBaseContext(), "Incorrect Username or password",Toast.LENGTH_LONG).show();
		} else {
			// no reply could be read
			mLoading.cancel();
			mLoading = null;
			Toast.makeText(getBaseContext(), "No reply from the server, please try again",Toast.LENGTH_LONG).show();
		}
		 
	}

	private void CreateNewPin() {
		// Starts from an empty pin so that only this reply's values are kept.
		pin="";
		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The form fields are the API key, the user id from the login reply and a fixed
			// MobileType of 1.
			nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
			nameValuePairs.add(new BasicNameValuePair("UserId", separate[1]));
			nameValuePairs.add(new BasicNameValuePair("MobileType", "1"));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(constants.url + "CreateNewPin");
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			System.out.println(httppost.getAllHeaders());
			System.out.println(httppost.getRequestLine());

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				entity = response.getEntity();
			}

			// The body is decoded as ISO-8859-1 line by line with a newline after each; if this
			// fails, result stays null and the StringReader below throws, which the outer catch
			// absorbs, leaving pin empty.
			InputStream in = response.getEntity().getContent();
			String result = null;
			try {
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
				Log.e("log_tag", "Error converting result " + e.toString());
			}

			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(result));

			int eventType = xpp.getEventType();
			// Every string element adds its text plus "::", so two elements give "a::b::";
			// nextText moves to the end tag, and next then continues past it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tagName.equalsIgnoreCase("string")) {
						pin = pin+xpp.nextText()+"::";
						System.out.println("pin IS : "+pin);
					}
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}}

	protected void getPinInfo() {
		// Reset first so the empty check in updateUI reflects only this request.
		pin="";
		try {
	           System.out.println("***********Values: id is:"+separate[1]);
	            //HTTP query
	            
	            Log.e("log_tag", "connection success of pin 0 ");
	            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	            nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
	            nameValuePairs.add(new BasicNameValuePair("UserId", separate[1]));
	             HttpClient httpclient = new DefaultHttpClient();
	             // Same request shape as CreateNewPin without MobileType, posted to GetPinInfo.
	             HttpPost httppost = new HttpPost(constants.url+"GetPinInfo");
	             httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	             HttpResponse response = httpclient.execute(httppost);
	             System.out.println( httppost.getAllHeaders() );
	             System.out.println( httppost.getRequestLine() );
	    
	            int statusCode = response.getStatusLine( ).getStatusCode( );
	            if (statusCode == HttpStatus.SC_OK){
	            	entity = response.getEntity( );
	            }
	            
	            InputStream in = response.getEntity().getContent();
	        	String result = null;
	            try {
	               BufferedReader reader = new BufferedReader(new InputStreamReader(in,"iso-8859-1"),8);
	               StringBuilder sb = new StringBuilder();
	               String line = null;
	               while ((line = reader.readLine()) != null) 
	               {
	                       sb.append(line + "\n");
	               }
	                   in.close();
	    
	                   result = sb.toString();
	            } catch(Exception e) {
	                   Log.e("log_tag","Error converting result "+ e.toString());
	           }
	            

	            XmlPullParser xpp = Xml.newPullParser();
	            xpp.setInput( new StringReader (result));

	            int eventType = xpp.getEventType();
	            while (eventType != XmlPullParser.END_DOCUMENT){
	               String tagName = xpp.getName();
	                Log.d("log_tag", "nAME : "+tagName);
	                if(eventType == XmlPullParser.START_TAG){
	                    // Only fldApipin elements count here, so a reply with none leaves pin
	                    // empty and makes updateUI call CreateNewPin.
	                    if(tagName.equalsIgnoreCase("fldApipin")){
	                    		pin = pin+xpp.nextText()+"::";
		                        System.out.println("pin IS : "+pin);
	                    }
	                }
	                eventType = xpp.next();
	            }

	    } catch (Exception e) {
	            e.printStackTrace();
	    }
	}
	protected void getLoginInfo() {
		// Cleared before the request so a call that fails before any string element is read leaves
		// values empty, which updateUI reports as no reply.
		values="";
		try{           
            //HTTP query
            
			 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
        // Posts the API key with the credentials from the static fields set by the UI.
        nameValuePairs.add(new BasicNameValuePair("Apicode", constants.key));
        nameValuePairs.add(new BasicNameValuePair("UserName", user_id));
        nameValuePairs.add(new BasicNameValuePair("Password", password));
		 
            HttpClient httpclient = new DefaultHttpClient(); 
            HttpPost httppost = new HttpPost(constants.url+"LoginValidation");
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            System.out.println( httppost.getAllHeaders() );
            System.out.println( httppost.getRequestLine() );
    
           
            int statusCode = response.getStatusLine( ).getStatusCode( );
            if (statusCode == HttpStatus.SC_OK){
            	entity = response.getEntity( );
            }
            System.out.println(response.getStatusLine());
            Log.e("log_tag", "connection success ");
            System.out.println("11");
            
            InputStream in = response.getEntity().getContent();
        	String result = null;
            try {
               BufferedReader reader = new BufferedReader(new InputStreamReader(in,"iso-8859-1"),8);
               StringBuilder sb = new StringBuilder();
               String line = null;
               while ((line = reader.readLine()) != null) 
               {
                       sb.append(line + "\n");
               }
                   in.close();
                   System.out.println("21");
                   result = sb.toString();
                   
                   System.out.println("RESULT of login service :"+result);
            } catch(Exception e) {
                   Log.e("log_tag","Error converting result "+ e.toString());
           }
            
  
            // A null result from a failed read makes StringReader throw; the empty catch below
            // swallows that and any other failure without logging.
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput( new StringReader (result));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
               String tagName = xpp.getName();
                Log.d("log_tag", "nAME : "+tagName);
                if(eventType == XmlPullParser.START_TAG){
                    // Each string element's text is appended with a "::" separator; updateUI reads
                    // the parts in the order flag, user id, first name, last name.
                    if(tagName.equalsIgnoreCase("string")){
                    	values = values+xpp.nextText()+"::";
                    	System.out.println("login details IS : "+values);
                    	System.out.println("31");
                    }
                    
                    
                }
                eventType = xpp.next();
            }
            
    } catch (Exception e) {
    }
	}

	
	  /**
	   * Mirrors the Enter handling set on both fields in setupView: blank check, then callThread,
	   * and true to consume the key.
	   */
	  public boolean onKey(View v, int keyCode, KeyEvent event) {
	        // If the event is a key-down event on the "enter" button
	        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
	            (keyCode == KeyEvent.KEYCODE_ENTER)) {
	          // Perform action on key press
	        user_id = username.getText().toString();
			password = password1.getText().toString();
			if (user_id.trim().equals("") || password.trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						"Please fill all the Entry", Toast.LENGTH_LONG)
						.show();
			} else {
				callThread();
			}
	          return true;
	        }
	        return false;
	    }

}
