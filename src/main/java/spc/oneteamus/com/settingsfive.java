/*
 * Runs with login details from its extras. It saves the user id, and saves the password only when
 * remember me is on. It then lets the user pick a calling origin from two fixed numbers. The
 * extras "pass" and "name" must be present. Saving needs a non-empty choice. The trimmed text is
 * written to both the calling_origin and logindetails preference files and to the static
 * SmartPinlessActivity.var_calling_origin, which settingsfive5 reads to show the current choice.
 * The tab activity is then started.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class settingsfive extends Activity {
	/**
	 * password and userId come from the launching intent's extras and are written to the idpass
	 * preferences.
	 */
	String password, userId;
	static String calling_origin;
	String fname, lname, note, extraText;
	String[] names;
	String uid;
	int counter;
	InputStream is = null;
	HttpEntity entity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings5);
		// getExtras returns null when no extras were passed, and the next line then throws.
		Bundle b = getIntent().getExtras();
		password = b.getString("pass");
		userId = b.getString("name");
		Log.i("at s5", String.valueOf(userId));
		SharedPreferences preferences = getSharedPreferences("idpass", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("id", userId);
		// the password is kept only while remember me is on
		editor.putString("pass", getSharedPreferences("logindetails", MODE_PRIVATE).getString("remember", "").equals("on") ? password : "");
		editor.commit();
	//to get info from pre_for_pin	
		
        SharedPreferences preferences1 = getSharedPreferences("pre_for_pin", MODE_PRIVATE);
        uid = preferences1.getString("uid", null);
        fname = preferences1.getString("fname", null);
        lname = preferences1.getString("lname", null);
        
        // The first item ends in a space. The save handler trims the text, so the value is stored
        // without it.
        final CharSequence [] items2  = {"US 1-555-555-0100 ", 
        		 "Canada Toll Free 1-800-555-0199"};
        final ImageView statimg  = (ImageView) findViewById(R.id.imgstat_img);
        final TextView tv  = (TextView) findViewById(R.id.txt11);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("Select Calling origin");
        // -1 pre-checks no item. Picking one writes it into txt11 and closes the list.
        builder2.setSingleChoiceItems(items2, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog2, int item) {
            	tv.setText(items2[item]);
                dialog2.cancel();
            }
        });
        final AlertDialog alert2 = builder2.create();
        statimg.setClickable(true);
        tv.setClickable(true);
        statimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alert2.show();
			}
		});
        
        tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alert2.show();
			}
		});




        ImageView iv  = (ImageView) findViewById(R.id.set5logout1);
   	 
		// Built with this activity as its context, while settingsfive5 uses its parent.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				settingsfive.this);
		builder.setCancelable(true);

		
		builder.setMessage("Do you want to logout??");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Logout",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						
						    			Intent intent1 = new Intent(getApplicationContext(), SmartPinlessActivity.class);
										SmartPinlessActivity.logout_flag=1;
										startActivity(intent1);
										finish();
				

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final AlertDialog alert = builder.create();
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alert.show();

			}

		});
		
		ImageView backim = (ImageView) findViewById(R.id.set5back1);
		backim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
		
		   Button b1 = (Button) findViewById(R.id.s5save);
		    b1.setOnClickListener(new OnClickListener() {
		        public void onClick(View arg0) {
		        	
		        	 TextView t = (TextView) findViewById(R.id.txt11);
		        	String ss =t.getText().toString().trim();
		        	// The static is assigned before the empty check, so an empty selection also
		        	// overwrites it with "".
		        	SmartPinlessActivity.var_calling_origin=ss;
		        	if(ss.equals(""))
		        		{
		        			       	Toast.makeText(getApplicationContext(), "Please select a calling origin",
			Toast.LENGTH_LONG).show();
		        		}
		        	else{
		        	    SharedPreferences preference = getSharedPreferences(
									"calling_origin", MODE_PRIVATE);
								SharedPreferences.Editor editor = preference.edit();
								System.out.print("PIN IN SHARED PREFERENCE :"+ss);
								// The same value goes to two preference files, calling_origin and
								// logindetails, under the same key.
								editor.putString("calling_origin", ss);
								editor.commit();

								
					    	 
						 	  SharedPreferences preference1 = getSharedPreferences(
								"logindetails", MODE_PRIVATE);
						 	 SharedPreferences.Editor editor1 = preference1.edit();
						     editor1.putString("calling_origin", ss);
						     editor1.commit();
						     Intent i4 = new Intent(
								settingsfive.this, tab.class);
						     // tab is started on top of this screen, and this activity is not
						     // finished here.
						     startActivity(i4);
		        	}
		    }});

	}

	

}
