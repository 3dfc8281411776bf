/*
 * Hosts the account screen as the first child of this tab group, showing a loading spinner around
 * startChildActivity and cancelling it straight after.
 */
package spc.oneteamus.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

public class account1 extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ProgressDialog mLoading=new ProgressDialog(this);
		mLoading.setMessage("Loading...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		startChildActivity("account", new Intent(account1.this,account.class));
		mLoading.cancel();
	}
}
