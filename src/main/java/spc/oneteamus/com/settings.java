/*
 * Shows the settings menu: each of seven icons opens its own screen inside the enclosing tab
 * group, and a logout icon asks for confirmation before going back to the login activity. Screens
 * are opened through the parent's startChildActivity, with the class name as the tag. So this
 * activity must itself run as a child of a TabGroupActivity, which is how settings1 starts it. The
 * static group field points at the most recently created instance.
 */
package spc.oneteamus.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;

public class settings extends TabGroupActivity {
	private ArrayList<View> history;
	/**
	 * Set to this in every onCreate, so it always holds the latest instance.
	 */
	public static settings group;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        history = new ArrayList<View>();
        group = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings);
        
    //smart settings
        ImageView passcode = (ImageView) findViewById(R.id.imageView1);
        ImageView setup_direct_dial = (ImageView) findViewById(R.id.imageView2);
        ImageView register_phone = (ImageView) findViewById(R.id.imageView3);
        ImageView speed_dial = (ImageView) findViewById(R.id.imageView4);
        ImageView call_history = (ImageView) findViewById(R.id.imageView6);
        ImageView call_setup = (ImageView) findViewById(R.id.imageView5);
        ImageView country_rates = (ImageView) findViewById(R.id.imageView7);
        passcode.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		 // The parent is cast to TabGroupActivity. If this screen has no such parent, the
        		 // cast or the call throws when the icon is tapped.
        		 Intent edit = new Intent(getParent(),settingsone.class);
                 ((TabGroupActivity)getParent()).startChildActivity("settingsone", edit);
        	}
        });
        speed_dial.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		 // Each icon follows the same pattern: the Intent is built on the parent, and the
        		 // tag passed to startChildActivity is the target class name.
        		 Intent edit = new Intent(getParent(),settingsfour.class);
                 ((TabGroupActivity)getParent()).startChildActivity("settingsfour", edit);
        	}
        });
        call_history.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		 Intent edit = new Intent(getParent(),settingssix.class);
                 ((TabGroupActivity)getParent()).startChildActivity("settingssix", edit);
        	}
        });
        country_rates.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		 Intent edit = new Intent(getParent(),settingsseven.class);
                 ((TabGroupActivity)getParent()).startChildActivity("settingsseven", edit);
        	}
        });
        register_phone.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		Intent edit = new Intent(getParent(),settingsthree.class);
                ((TabGroupActivity)getParent()).startChildActivity("settingsthree", edit);
        	}
        });
       call_setup.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
        		 Intent edit = new Intent(getParent(),settingsfive5.class);
                 ((TabGroupActivity)getParent()).startChildActivity("settingsfive5", edit);
        	}
        });
      setup_direct_dial.setOnClickListener(new OnClickListener(){
      	public void onClick(View v)
      	{
      		 Intent edit = new Intent(getParent(),settingstwo.class);
               ((TabGroupActivity)getParent()).startChildActivity("settingstwo", edit);
      	}
      });
      ImageView b = (ImageView) findViewById(R.id.logoutsettings);
	 
		// The dialog is built once per onCreate, on the parent's context, and each logout tap only
		// shows it again.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getParent());
		builder.setCancelable(true);

		
		builder.setMessage("Do you want to logout??");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Logout",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						
						    			Intent intent1 = new Intent(getApplicationContext(), SmartPinlessActivity.class);
										// The flag is set before startActivity, so it is already
										// in place when SmartPinlessActivity is created.
										SmartPinlessActivity.logout_flag=1;
										startActivity(intent1);
										// finish ends only this activity.
										finish();
				

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and changes nothing.
						dialog.dismiss();
					}
				});

		final AlertDialog alert = builder.create();
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alert.show();

			}

		});
    }

}
