/*
 * Collects a country code or a location name for a rate lookup. It forwards them, with the pin
 * from the launching intent, to get_rates through the parent tab group.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class ctry_calrate extends Activity {

	String pin,countryCode,location;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent iin= getIntent();
		Bundle b = iin.getExtras();
		// The intent must carry extras; otherwise getExtras() is null and this line throws.
		pin=b.getString("pin");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ctry_calrate);
		Button b1=(Button)findViewById(R.id.get_rates);
		ImageView backim=(ImageView)findViewById(R.id.backcalrate);
		final EditText ed1=(EditText)findViewById(R.id.code);
		final EditText ed2=(EditText)findViewById(R.id.loc);
		backim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				countryCode=ed1.getText().toString().trim();
				location=ed2.getText().toString().trim();
				// At least one field must be non-empty after trimming. If both are blank, a toast
				// asks for input and nothing starts. Either field may still be empty when the
				// values are passed on.
				if(countryCode.length()==0 && location.length()==0)
				{
					Toast.makeText(getApplicationContext(), "Please enter the Country Code or Location Name", Toast.LENGTH_LONG).show();
				}
				else
				{
				Intent i =new Intent(ctry_calrate.this.getParent(),get_rates.class);
				
				i.putExtra("pin", pin);
				i.putExtra("code", countryCode);
				i.putExtra("loc",location );

				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.startChildActivity("get_rates", i);
			}
		}});
		
	}
}
