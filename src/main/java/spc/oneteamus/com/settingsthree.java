/*
 * Lets the user pick one of the pins saved in the "pre_for_pin" preferences and opens the
 * settingsthreeselect screen for it inside the parent tab group. The saved value is one
 * "::"-joined string that is split into pin_values. A lone pin is filled in at once; otherwise
 * tapping the image or the text opens a single-choice dialog that writes the chosen pin into the
 * text view. The select button forwards that text as the "pin1" extra.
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

public class settingsthree extends Activity {

	/**
	 * Read from the preferences but only printed to the log here.
	 */
	String uid;

	TextView tv;
	String[] pin_values;
	HttpEntity entity;
	String ss = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings3);

		ImageView statimg;

		// This local final view shadows the tv field so the anonymous listeners can capture it;
		// the field itself is never assigned.
		final TextView tv;

		Button b1;
		statimg = (ImageView) findViewById(R.id.imgstat_img);

		tv = (TextView) findViewById(R.id.set3txt1);
		b1 = (Button) findViewById(R.id.select3);
		SharedPreferences preference = getSharedPreferences("pre_for_pin",
				MODE_PRIVATE);
		String pin = preference.getString("pins", null);
		uid = preference.getString("uid", null);
		System.out.println("uid: " + uid);

		// Splitting "1111::2222" gives two pins. Trailing empty pieces are dropped, so "1111::"
		// gives one, and a string made only of separators gives none.
		pin_values = pin.split("::");

		// With exactly one pin the text is prefilled, so the select button works without opening
		// the dialog.
		if (pin_values.length == 1) {
			tv.setText(pin_values[0]);
		}
		// The dialog is built on the parent activity, the tab group host, rather than on this
		// child activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("Select pin");

	
		// -1 means no item is checked when the dialog opens.
		builder.setSingleChoiceItems(pin_values, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						tv.setText(pin_values[item]);
						dialog.cancel();

					}
				}
				
		
				);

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
				
				// Trimmed text of the view; it stays empty until a pin is prefilled or chosen.
				String selectedPin = tv.getText().toString().trim();
				
				if(selectedPin.equals("")){
				
					Toast.makeText(getBaseContext(), "Please select the pin number", Toast.LENGTH_SHORT).show();
					
				}
				else{
				
					// Assumes the host is a TabGroupActivity, so the next screen opens as a child
					// of the same tab under the id "settingsthreeselect".
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					Intent in = new Intent(getParent(), settingsthreeselect.class);
					in.putExtra("pin1", selectedPin);

					parentActivity.startChildActivity("settingsthreeselect", in);
				
				}
				
			}

		});

	
		ImageView backim;

		backim = (ImageView) findViewById(R.id.setthreeback);

		backim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}

		});

	}// onCreate

}// class
