/*
 * Shows the menu for one pin, which is read from the "pin" extra, with entries for call history,
 * call rates and a web screen, plus a back button. The history and rates entries pass the pin on
 * through the parent tab group's startChildActivity. The web entry starts web_container directly
 * and does not pass the pin.
 */
package spc.oneteamus.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

public class accountone extends TabGroupActivity
{
	String pin;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{    
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accountone);
		Intent iin= getIntent();
		Bundle b = iin.getExtras();
		// The intent must carry extras; otherwise getExtras() returns null and this line throws.
		pin=b.getString("pin");
		
		
		ImageView b1=(ImageView)findViewById(R.id.accimg1);
		b1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getParent(),callhist_date.class);
				// The parent must be a TabGroupActivity, or this cast throws.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				i.putExtra("pin", pin);
				parentActivity.startChildActivity("callhist_date", i);
			}
		});

		ImageView b2=(ImageView)findViewById(R.id.accimg2);
		b2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getParent(),ctry_calrate.class);
				i.putExtra("pin", pin);
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.startChildActivity("ctry_calrate", i);
			}
		});
		
		ImageView b3=(ImageView)findViewById(R.id.accimg3);
		b3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getParent(),web_container.class);
				startActivity(i);
				
			}
		});
		
		//back button listener
		ImageView back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
