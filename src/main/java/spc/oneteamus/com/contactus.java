/*
 * Shows contact details. Tapping any of three number labels dials the text it shows, the r3 row
 * opens reportissue in the parent tab group, and the back image closes the screen.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class contactus extends Activity{
	
	RelativeLayout re;
	ImageView back;
	Intent i,i1;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactus);
		back=(ImageView) findViewById(R.id.b1);
		
		final TextView tsm3=(TextView)findViewById(R.id.sm3);
		tsm3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Phone /no: "+tsm3.getText().toString().trim());
	              // ACTION_CALL dials at once and needs the CALL_PHONE permission. The label's
	              // trimmed text is appended to "tel:".
	              Intent intent =new Intent(Intent.ACTION_CALL);
	             intent.setData(Uri.parse("tel:"+tsm3.getText().toString().trim()));
	             startActivity(intent); 
				
			}
		});
		
		final TextView tsm5=(TextView)findViewById(R.id.sm5);
		tsm5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dials the same way as the sm3 label, but without the log line.
				Intent intent =new Intent(Intent.ACTION_CALL);
              	intent.setData(Uri.parse("tel:"+tsm5.getText().toString().trim()));
              	startActivity(intent); 
			}
		});
		
		final TextView sm32=(TextView)findViewById(R.id.sm32);
		sm32.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(Intent.ACTION_CALL);
              	intent.setData(Uri.parse("tel:"+sm32.getText().toString().trim()));
              	startActivity(intent); 
			}
		});
		
		re=(RelativeLayout) findViewById(R.id.r3);
		i=new Intent(contactus.this,help.class);
		// i1 is built once here and reused on every tap of r3.
		i1=new Intent(contactus.this,reportissue.class);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 
		re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires this screen to run inside a TabGroupActivity.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.startChildActivity("reportissue", i1);
			}
		});
	}
}
