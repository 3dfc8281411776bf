/*
 * Lets the user pick one of the pins saved in the "pre_for_pin" preferences and opens the
 * settingstwoselect screen for it inside the parent tab group. The saved value is one "::"-joined
 * string split into pin_values. A lone pin is filled in at once; otherwise tapping the image or
 * the text opens a single-choice dialog that writes the chosen pin into the text view. The select
 * button then forwards the trimmed text as the "pin1" extra.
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

public class settingstwo extends Activity {

	String uid;

	Intent i;
	HttpEntity entity;

	String[] pin_values;
	String ss;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings2);

		ImageView statimg;

		final TextView tv;

		Button b1;

		statimg = (ImageView) findViewById(R.id.imgstat_img);

		tv = (TextView) findViewById(R.id.txt1);
		b1 = (Button) findViewById(R.id.b1);
		SharedPreferences preference = getSharedPreferences("remember_me_pref",
				MODE_PRIVATE);
		// This value is replaced two steps later by the uid read from "pre_for_pin", which is the
		// only one used, and only for logging.
		uid = preference.getString("uid", null);


		SharedPreferences preference2 = getSharedPreferences("pre_for_pin",
				MODE_PRIVATE);
		String pin = preference2.getString("pins", null);
		uid = preference2.getString("uid", null);
		System.out.println("uid: " + uid);



		// Splitting "1111::2222" gives two pins. Trailing empty pieces are dropped, so "1111::"
		// gives one, and a string of only separators gives none.
		pin_values = pin.split("::");

		// With exactly one pin it is prefilled, so the select button works without the dialog.
		if (pin_values.length == 1) {
			tv.setText(pin_values[0]);
		}
		// The dialog is built on the parent activity, the tab group host, rather than on this
		// child activity; -1 below means no item is checked initially.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("Select pin");
		
		
		builder.setSingleChoiceItems(pin_values, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                       tv.setText(pin_values[item]);
                        dialog.cancel();
                       
                       
                    }
                })
                
        
		;

		final AlertDialog alert = builder.create();

		statimg.setClickable(true);
		tv.setClickable(true);
		statimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Zero entries only happen when the saved string held nothing but separators; the
				// toast then replaces the empty dialog.
				if (pin_values.length == 0) {
					Toast.makeText(getBaseContext(),
							"No pins available for your account",
							Toast.LENGTH_LONG).show();
				} else {
					alert.show();
				}
			}
		});
	
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pin_values.length == 0) {
					Toast.makeText(getBaseContext(),
							"No pins available for your account",
							Toast.LENGTH_LONG).show();
				} else {
					alert.show();
				}

			}
		});




		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The text stays empty until a pin is prefilled or chosen, which the check below
				// guards against.
				String selectedPin = tv.getText().toString().trim();
				if(selectedPin.equals("")){
					
					Toast.makeText(getBaseContext(), "Please select the pin number", Toast.LENGTH_SHORT).show();
				}
				else{
				// Assumes the host is a TabGroupActivity, so the next screen opens as a child of
				// the same tab under the id "settingstwoselect".
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				i = new Intent(getParent(), settingstwoselect.class);
				i.putExtra("pin1", selectedPin);

				parentActivity.startChildActivity("settingstwoselect", i);
			}}

		});

	

		ImageView backim;

		backim = (ImageView) findViewById(R.id.settwoback);

		backim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Closes only this child screen and leaves the tab group in place.
				finish();

			}

		});

	}// onCreate

}// class
