/*
 * Lets the user choose one of the account's pins and opens the call history screen for it. The
 * "::"-separated pin string from the pre_for_pin preferences fills a single-choice dialog that
 * both the image and the text field open, and a lone pin is shown at once. The button hands the
 * chosen pin to callhist_date through the hosting TabGroupActivity.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;

public class settingssix  extends Activity {
	
	/** Called when the activity is first created. */
		String[] pin_values;
		String uid="";
		HttpEntity entity;
		String spareText;
	    Intent intent;
	    
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.select_pin);
			ImageView statimg =(ImageView)findViewById(R.id.imgstat_img);
			final TextView tv =(TextView)findViewById(R.id.txt1);
			Button b1 =(Button)findViewById(R.id.b1);
			
			//get values from preferences
			SharedPreferences preference = getSharedPreferences("remember_me_pref", MODE_PRIVATE);
			uid = preference.getString("uid", null);
			
			// The uid read from remember_me_pref is overwritten by the one stored in pre_for_pin.
			SharedPreferences preference1 = getSharedPreferences("pre_for_pin", MODE_PRIVATE);
			String pin = preference1.getString("pins", null);
			uid = preference1.getString("uid", null);
			
			System.out.println("uid: "+uid);
			// "1111::2222" splits into two pins; with exactly one entry the text is filled without
			// the dialog.
			pin_values = pin.split("::");
			if(pin_values.length == 1)
			{
			tv.setText(pin_values[0]);
			}
			// An empty array logs an empty value instead of indexing it.
			System.out.println("FIRST PN VALUE IS :"+(pin_values.length > 0 ? pin_values[0] : ""));
			// Created once with the parent activity as context, so the choices are the pins read
			// here.
			final AlertDialog.Builder builder2 = new AlertDialog.Builder(getParent());
			builder2.setTitle("Select pin");
			builder2.setSingleChoiceItems(pin_values, -1, new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int item) {
					// The selected index picks the pin directly and the dialog is closed.
					tv.setText(pin_values[item]);					
					dialog.cancel();
					}
					});
			final AlertDialog alert2 = builder2.create();
			
			
			
		
			statimg.setClickable(true);
			tv.setClickable(true);
			statimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(pin_values.length==0)
					{
						Toast.makeText(getBaseContext(), "No pins available for your account", Toast.LENGTH_LONG).show();
					}
					else
					{
						alert2.show();
					}
				}
			});
			tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pin_values.length==0)
				{
					Toast.makeText(getBaseContext(), "No pins available for your account", Toast.LENGTH_LONG).show();
				}
				else
				{
					alert2.show();
				}
				
			}
		});
			
			b1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Blank or whitespace-only text means no pin is selected yet.
					if(tv.getText().toString().trim().equals("")){
						Toast.makeText(getBaseContext(), "Please select the pin number", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The trimmed pin is sent under "pin" to callhist_date, started as a child
						// of the parent TabGroupActivity.
						Intent dial =new Intent(getParent(),callhist_date.class);
			        	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
						dial.putExtra("pin",tv.getText().toString().trim());
				    	parentActivity.startChildActivity("callhist_date",dial);
					}
				}
			});
			
			ImageView backim=(ImageView)findViewById(R.id.settwoback);
			backim.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View v) 
				{
					finish();
				}
			});
		}
}
