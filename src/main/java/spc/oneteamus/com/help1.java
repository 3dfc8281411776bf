/*
 * Tab group whose first child is the help screen, started under the id "help" when the group is
 * created.
 */
package spc.oneteamus.com;

import android.content.Intent;
import android.os.Bundle;

public class help1 extends TabGroupActivity {
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    Intent userList = new Intent(this, help.class);

	    startChildActivity("help", userList);
	  }
	}
