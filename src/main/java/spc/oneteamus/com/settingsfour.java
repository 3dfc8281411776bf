/*
 * Lets the user choose one of the account's pins before going on to the speed-dial screens for it.
 * The pins come from the "pins" entry of pre_for_pin as one string split on "::". A single pin is
 * filled in at once; otherwise the user picks one from a list. Save opens settingsfourselect
 * inside the parent tab group, with the chosen pin as the "pin1" extra.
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

public class settingsfour extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings4);
		 final ImageView statimg  = (ImageView) findViewById(R.id.imgstat_img);
		 final TextView tv  = (TextView) findViewById(R.id.txt1);
	    Button b1 = (Button) findViewById(R.id.select4);
	    SharedPreferences preferen = getSharedPreferences("remember_me_pref",
		    MODE_PRIVATE);
		// This uid is replaced a few lines below by the one from pre_for_pin.
		uid = preferen.getString("uid", null);
		
		SharedPreferences preference = getSharedPreferences(
						"pre_for_pin", MODE_PRIVATE);
		String pin=preference.getString("pins", null);
		uid = preference.getString("uid", null);

		System.out.println("uid: "+uid);
	  // "pins" must be present, or split is called on null and throws. For example, "1234::5678"
	  // gives two entries and the user must pick one. "1234" gives one entry, which is shown at
	  // once. "::" gives an empty array, because trailing empty strings are dropped, and the taps
	  // below then show the toast.
	  pin_values=	pin.split("::");
	  if(pin_values.length==1)
	  {
		  tv.setText(pin_values[0]);
	  }
	  AlertDialog.Builder builder2 = new AlertDialog.Builder(
				this.getParent());
		builder2.setTitle("Select pin");
		builder2.setSingleChoiceItems(pin_values, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog2, int item) {
		    	tv.setText(pin_values[item]);
		        dialog2.cancel();
		    }
		});
		final AlertDialog alert2 = builder2.create();
		statimg.setClickable(true);
		tv.setClickable(true);
		statimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guards the empty-array case, so the list dialog is never shown with no items.
				if(pin_values.length==0)
				{
					Toast.makeText(getBaseContext(), "No pins available for your account", Toast.LENGTH_LONG).show();
				}
				else{
				alert2.show();}
			}
		});
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(pin_values.length==0)
				{
					Toast.makeText(getBaseContext(), "No pins available for your account", Toast.LENGTH_LONG).show();
				}
				else{
				alert2.show();}
			}
		});



	    b1.setOnClickListener(new OnClickListener() {
	        public void onClick(View arg0) {
	        	
	        	
	        	String v =tv.getText().toString().trim();
	        	Log.i("fg", "text"+v);
	        	if(v.equals(""))
	        	{
	        		Toast.makeText(getBaseContext(), "Please select the pin number", Toast.LENGTH_SHORT).show();
	        	}
	        	else
	        	{
	        		// The cast requires a TabGroupActivity parent.
	        		TabGroupActivity parentActivity = (TabGroupActivity)getParent();
	        		Intent i1 = new Intent(settingsfour.this
	    				              .getParent(), settingsfourselect.class);
			       // The extra is named "pin1", the same key that set_four_add reads.
			       i1.putExtra("pin1", v);
                  parentActivity.startChildActivity("settingsfourselect", i1);
	        	}
	    }});
	    
	    ImageView backim = (ImageView) findViewById(R.id.setfourback);
		backim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

	}
	/**
	 * These fields are declared after onCreate but are shared with its listeners, which read
	 * pin_values when clicked.
	 */
	String[] pin_values;
	String uid, spareText;

}
