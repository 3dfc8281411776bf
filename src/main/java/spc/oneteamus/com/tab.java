/*
 * Builds the app's main tab bar of five tabs, added in order dial, account, settings, invite and
 * help. Each tab gets an icon-only indicator and an intent that opens its activity.
 */
package spc.oneteamus.com;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

public class tab extends TabActivity {

	TabHost tabHost;
	View tabIndicator;
	TabHost.TabSpec spec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab);
		getResources();
		setTabs();
	}

	private void setTabs() {

		// Labels are empty, so each tab's tag is just its activity's class name.
		addTab("", R.drawable.dialtab, dial1.class);
		addTab("", R.drawable.accounttab, account1.class);
		addTab("", R.drawable.settingstab, settings1.class);
		addTab("", R.drawable.invitetab, invite.class);
		addTab("", R.drawable.helptab, help1.class);
	}

	private void addTab(String labelId, int drawableId, Class<?> c) {
		tabHost = getTabHost();

		Intent intent = new Intent(this, c);

		// each tab needs its own tag, which also names its activity
		spec = tabHost.newTabSpec(labelId + c.getName());

		// The indicator view is inflated against the tab widget without being attached, and only
		// its icon is set.
		tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon1);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);

		spec.setContent(intent);
		tabHost.addTab(spec);
		// Runs after each add, leaving index 1, the account1 tab, selected once setup ends.
		tabHost.setCurrentTab(1);

	}
}
