package spc.oneteamus.com;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts a stack of child activities inside one tab. The top child's window is the content;
 * finishing a child shows the one under it again, started anew from its intent.
 */
public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> mIdList = new ArrayList<String>();

	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.add(Id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		if (index < 1) {
			finish();
			return;
		}
		manager.destroyActivity(mIdList.remove(index), true);
		String lastId = mIdList.get(index - 1);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		Window newWindow = manager.startActivity(lastId, lastIntent);
		setContentView(newWindow.getDecorView());
	}

	@Override
	public void onBackPressed() {
		if (mIdList.isEmpty()) {
			finish();
			return;
		}
		getLocalActivityManager().getActivity(mIdList.get(mIdList.size() - 1)).finish();
	}
}
