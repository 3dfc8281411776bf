/*
 * Shows the cancel layout and has no other behaviour.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.os.Bundle;

public class cancel extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel);
	}
}
