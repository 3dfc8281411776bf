/*
 * Lets a signed-in user report a problem about one of their pins by email. On creation it reads
 * the user's first name and a "::"-joined pin list from saved preferences. It fills the pin field
 * when there is only one pin, and otherwise offers a single-choice picker from the pin image or
 * text. The send button, the Enter key in the comment box and the activity's Enter handling all
 * run the same checks, pin text first and then trimmed comment. Only then does email() open a mail
 * chooser with the name, pin and comment.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;

public class reportissue extends Activity{
	String username;
	ImageView b,img;
	TextView tv,img1,sm1;
	EditText ph;
	EditText et1;
	RelativeLayout re1;
	String uid;
	String names[];
	Spinner s1;
	Intent helpIntent;
	HttpEntity entity;
	String ss;
	Button b1;
	String[] pin_values ;
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.reportissue);
	        ph=(EditText)findViewById(R.id.ph);
	        et1=(EditText)findViewById(R.id.et1);
	        b=(ImageView)findViewById(R.id.b1); 
	        tv=(TextView)findViewById(R.id.set3txt1);
	        img=(ImageView)findViewById(R.id.imgstat_img);
	        // img1 and tv are found by the same id, so both refer to one view; the img1 listener
	        // below makes tapping the pin text open the picker.
	        img1=(TextView)findViewById(R.id.set3txt1);
	        sm1=(TextView)findViewById(R.id.sm1);
	        b1=(Button)findViewById(R.id.T1);
	        re1=(RelativeLayout)findViewById(R.id.re1);
	       
			
			helpIntent=new Intent(getParent(),help.class);
			// get the username from the preferences
			SharedPreferences prfs = getSharedPreferences("pre_for_pin", MODE_PRIVATE); 
			 username = prfs.getString("fname", null);
	        
	        b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();

					
				}
			});
	        
		
			SharedPreferences prefs = getSharedPreferences("remember_me_pref", MODE_PRIVATE); 

			uid = prefs.getString("uid", null);
		
			///get PIN'S
			 SharedPreferences prf = getSharedPreferences("pre_for_pin", MODE_PRIVATE); 
			String sp = prf.getString("pins", null);
			  // Split on "::": "111::222" gives two entries and a lone pin gives one. A value made
			  // only of separators, such as "::", gives none, because split drops trailing empty
			  // strings; that empty case is what the click handlers test for. An empty stored
			  // string yields one empty entry, so tv stays blank and sending reports a missing
			  // pin.
			  pin_values = sp.split("::");
			
			if(pin_values.length==1)
			{
				tv.setText(pin_values[0]);
				
				
			}
			
			// clicking img or tv selects a pin from the list
		    AlertDialog.Builder builder2 = new AlertDialog.Builder(getParent());
		    builder2.setTitle("Select pin");
		    
		    
		    // No item starts checked (-1); choosing one copies that pin into tv and closes the
		    // picker.
		    builder2.setSingleChoiceItems(pin_values, -1, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog2, int item) {
		        	tv.setText(pin_values[item]);
		            dialog2.cancel();
		        }
		    });
		    final AlertDialog alert2 = builder2.create();
		    img.setClickable(true);
		    tv.setClickable(true);
		    
		    
		    // img and tv clicks show the pin list
		    img.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// An empty list would open a picker with no rows, so a toast is shown instead.
					if(pin_values.length==0)
					{
						Toast.makeText(getBaseContext(),
								"No pins available for your account", Toast.LENGTH_LONG)
								.show();
					}
					else
					{
					alert2.show();
					}
				}
			});
		    
		    
		    img1.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					if(pin_values.length==0)
					{
						Toast.makeText(getBaseContext(),
								"No pins available for your account", Toast.LENGTH_LONG)
								.show();
					}
					else
					{
					alert2.show();
					}
				}
			});
		
		    
			
	        et1.setOnKeyListener(new OnKeyListener() {
				

			
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					
					// Only the key-down half of Enter is handled here; returning true consumes it
					// so the EditText does not process it itself, and any other key falls through
					// with false.
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
						
						String pin = tv.getText().toString();

						if (pin.length() > 0){
							
							// The comment is trimmed only for this check, so whitespace alone
							// counts as empty; email() sends the untrimmed text.
							String comment = et1.getText().toString().trim();
							if (comment.length() > 0){
								
									email();
								
							} else{
								Toast.makeText(
										getApplicationContext(),
										"Please add Comments",
										Toast.LENGTH_LONG).show();
							}
						}else {
							Toast.makeText(getApplicationContext(),
									"Please enter a pin number", Toast.LENGTH_LONG)
									.show();
						}
						
						return true;
					}
					return false;
				}

				
			});
	        
	        
		
			
			b1.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					String pin = tv.getText().toString();

					if (pin.length() > 0){
						
						String comment = et1.getText().toString().trim();
						if (comment.length() > 0){
							
								email();
							
						} else{
							Toast.makeText(
									getApplicationContext(),
									"Please add Comments",
									Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(getApplicationContext(),
								"Please enter a pin number", Toast.LENGTH_LONG)
								.show();
					}
					
				}
			});
			
	        
		et1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				
			}
		});
	     
		et1.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		      
		        // Returning false leaves the touch to the EditText's own handling, so focus and
		        // the cursor behave as usual.
		        return false;
		    }
		});
		 
	       
	    }

			
			private void email() {
				
				// Hides the keyboard opened for et1 before handing off to the mail chooser.
				InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(et1.getWindowToken(), 0);
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Smart Pinless");
				// The body has three labelled lines, e.g. Name:<first name>, PIN:<selected pin>,
				// Comment:<text>; a missing stored name is concatenated as the text "null".
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Name:"+username+"\n" +"PIN:"
				+tv.getText()+"\n"+"Comment:"+et1.getText().toString() );
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				
			}
			
			
			
			// back button
		    @Override
		    public void onBackPressed() {

		    	// finish() ends this screen alone; the message that follows goes to standard
		    	// output, not the Android log.
		    	finish();
		    	System.out.print("onBackPressed");
		    }

		    
				/**
				 * Back is sent to onBackPressed. Enter presses b1, so its pin and comment checks run
				 * before email().
				 */
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean onKeyDown = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Log.d("CDA", "onKeyDown Called");

						onBackPressed();
						onKeyDown = true;
					} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
						Log.d("CDA", "KEYCODE_ENTER Called");
						b1.performClick();
						onKeyDown = true;
					}
					return onKeyDown;
				}
	
}
