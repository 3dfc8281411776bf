/*
 * Invitation screen. A click checks that an address was typed and then calls email. email builds
 * an ACTION_SEND with that address, a fixed subject, and a body that starts with the first name
 * saved under "fname" in the "pre_for_pin" preferences. The send goes through a chooser.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Invite tab: sends an invitation from the user through an email app chosen by the user.
 */
public class invite extends Activity {
	EditText to;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite);
		to = (EditText) findViewById(R.id.to);
		Button sub = (Button) findViewById(R.id.sub);
		sub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String address = to.getText().toString().trim();
				// The address is only trimmed and checked for being non-empty; its format is not
				// checked.
				if (address.length() == 0) {
					Toast.makeText(getApplicationContext(), "Please enter an email address", Toast.LENGTH_LONG).show();
				} else {
					email(address);
				}
			}
		});
	}

	private void email(String address) {
		// When no first name is saved the default is "", so the body then begins with " invites
		// you".
		String fname = getSharedPreferences("pre_for_pin", MODE_PRIVATE).getString("fname", "");
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Smart Pinless invitation");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				fname + " invites you to call with Smart Pinless.");
		// Wrapped in a chooser, so the user picks the sending app each time.
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
}
