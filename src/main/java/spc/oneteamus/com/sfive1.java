/*
 * Activity whose only work is to show the sfive1 layout.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.os.Bundle;

public class sfive1 extends Activity{
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.sfive1);
    }

	
}
