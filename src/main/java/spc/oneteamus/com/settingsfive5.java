/*
 * Lets the user change the calling origin from inside the settings tab group. The field starts
 * from the static SmartPinlessActivity.var_calling_origin, and a choice from the fixed two-item
 * list replaces it. Save writes the trimmed text to the calling_origin preferences and starts the
 * tab activity. Unlike settingsfive, saving here updates neither the static value nor the
 * logindetails file.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class settingsfive5 extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings55);
        final CharSequence [] items2  = {"US 1-555-555-0100 ", 
      		 "Canada Toll Free 1-800-555-0199"};
      final ImageView statimg  = (ImageView) findViewById(R.id.imgstat_img);
      final TextView tv  = (TextView) findViewById(R.id.txt11);
      // If the static was never set, setText gets null and the field shows empty, so save refuses
      // it until a choice is made.
      tv.setText(SmartPinlessActivity.var_calling_origin);
      // Both dialogs are built on the parent, so this screen must be started as a child of a tab
      // group, as settings does.
      AlertDialog.Builder builder2 = new AlertDialog.Builder(
			this.getParent());
      builder2.setTitle("Select Calling origin");
      builder2.setSingleChoiceItems(items2, -1, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog2, int item) {
          	tv.setText(items2[item]);
              dialog2.cancel();
          }
      });
      final AlertDialog alert2 = builder2.create();
      // Only the image is made clickable explicitly. Setting a click listener on tv makes it
      // clickable as well.
      statimg.setClickable(true);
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
      ImageView backim = (ImageView) findViewById(R.id.set5back1);
  	backim.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// finish closes only this screen.
			finish();

		}
	});
  	  ImageView iv  = (ImageView) findViewById(R.id.set5logout1);
   	 
		AlertDialog.Builder builder = new AlertDialog.Builder(
				settingsfive5.this.getParent());
		builder.setCancelable(true);

		
		builder.setMessage("Do you want to logout??");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Logout",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						
						    			Intent intent1 = new Intent(getApplicationContext(), SmartPinlessActivity.class);
										// Set before startActivity so it is in place when the
										// login activity is created.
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
	   Button b1 = (Button) findViewById(R.id.s5save);
	    b1.setOnClickListener(new OnClickListener() {
	        public void onClick(View arg0) {
	        	
	        	 TextView t = (TextView) findViewById(R.id.txt11);
	        	String ss =t.getText().toString().trim();
	        	// The check runs on trimmed text, so a value of only spaces counts as empty.
	        	if(ss.equals(""))
	        		{
	        			       	Toast.makeText(getApplicationContext(), "Please select a calling origin",
		Toast.LENGTH_LONG).show();
	        		}
	        	else{
	        	    SharedPreferences preference = getSharedPreferences(
								"calling_origin", MODE_PRIVATE);
							SharedPreferences.Editor editor = preference.edit();
							System.out.print(ss);
							editor.putString("calling_origin", ss);
							editor.commit();
	        	
				     // Starts tab without finishing this screen.
				     Intent i = new Intent(settingsfive5.this, tab.class);
				     startActivity(i);
	        	}
	    }});

	}
}
