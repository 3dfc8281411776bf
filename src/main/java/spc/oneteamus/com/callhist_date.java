/*
 * Lets the user pick a date range for one pin's call history, pre-filled from today back nine
 * weeks. On Process it passes the pin and both trimmed dates to GetCallHistory through the parent
 * tab group.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class callhist_date extends Activity {
	EditText to_date,from_date;
	Button process;
	String todate,fromdate,pin;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.callhist_date);
		Intent iin= getIntent();
		Bundle b = iin.getExtras();
		pin=b.getString("pin");
		to_date=(EditText)findViewById(R.id.to_date);
		from_date=(EditText)findViewById(R.id.from_date);
		process=(Button)findViewById(R.id.process);
		process.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i =new Intent(callhist_date.this.getParent(),GetCallHistory.class);
				
				i.putExtra("pin", pin);
				i.putExtra("fromdate", from_date.getText().toString().trim());
				i.putExtra("todate", to_date.getText().toString().trim());
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				// The child is registered under the key "get_rates", the same key that
				// ctry_calrate uses.
				parentActivity.startChildActivity("get_rates", i);
				
			}
		});
		getDate();
		
		to_date.setText(todate);
		from_date.setText(fromdate);
		ImageView backim=(ImageView)findViewById(R.id.backcallhist);
		backim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * todate comes from the formatted string, so its month and day are zero-padded: month 3, day 5
	 * gives 03-05. fromdate is built from Calendar fields without padding, so the same day gives
	 * 3-5. Calendar.MONTH counts from 0, which is why 1 is added.
	 */
	private void getDate() {
		String time = now("yyyy MM dd");
		System.out.println(time);
		String[] separate = time.split(" ");
		todate = separate[0]+"-"+separate[1]+"-"+separate[2];
		Calendar now = Calendar.getInstance();
		// Subtracts nine weeks, which is 63 days, and rolls back across month and year borders as
		// needed.
		now.add(Calendar.WEEK_OF_YEAR, -9);
		
		fromdate=now.get(Calendar.YEAR)+"-"+(now.get(Calendar.MONTH)+1)+"-"+now.get(Calendar.DAY_OF_MONTH);
		System.out.println("date before 8 weeks : "+now.get(Calendar.YEAR)+"-"+
				(now.get(Calendar.MONTH)+1)+"-"+now.get(Calendar.DAY_OF_MONTH));
		
		
	}
	
	private static String now(String dateFormat)
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(cal.getTime());
		
	}
}
