package spc.oneteamus.com;

import android.content.Intent;
import android.os.Bundle;

public class settings1 extends TabGroupActivity {
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Start the root activity within the group
	        startChildActivity("settings", new Intent(this, settings.class));

	    }
}
