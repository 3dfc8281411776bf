/*
 * Builds the help screen shown inside a tab group. Two image buttons open the contact and report
 * screens as children of the parent TabGroupActivity, and a third opens a logout confirmation.
 * Both child intents and the dialog use the parent activity as their context, and each click casts
 * getParent() to TabGroupActivity, so the screen must be hosted by one. Confirming logout sets
 * SmartPinlessActivity.logout_flag to 1, then starts that activity and finishes this one.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

public class help extends Activity{
	ImageView report,contact;
	Intent contactIntent;
	Intent reportIntent;
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.help);	    
	    report=(ImageView)findViewById(R.id.i1);
	    contact=(ImageView)findViewById(R.id.i2);
	    
	    contactIntent=new Intent(getParent(),contactus.class);
	    reportIntent=new Intent(getParent(),reportissue.class);
	    
		contact.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The string passed to startChildActivity is the id under which the tab group
				// keeps this child; the report button below uses "reportissue".
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.startChildActivity("contactus",contactIntent);
			}
		
		});
		report.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.startChildActivity("reportissue",reportIntent);
			}
		
		});
		ImageView b=(ImageView)findViewById(R.id.log3);
		 final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

	        builder.setCancelable(true);

	        builder.setMessage("Do you want to logout??");

	        builder.setInverseBackgroundForced(true);

	        builder.setPositiveButton("Logout",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {

	                    Intent intent = new Intent(getApplicationContext(), SmartPinlessActivity.class);
	                   SmartPinlessActivity.logout_flag=1;
	                    startActivity(intent);

	                    finish();

	                    }

	                });

	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {

	            dialog.dismiss();

	            }

	        });

	        // The dialog is built once here and shown again on every tap of log3; Cancel only
	        // dismisses it.
	        final AlertDialog alert = builder.create();
	        
	        b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					alert.show();
					
				}
				});
	}
	
}
