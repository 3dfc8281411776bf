package spc.oneteamus.com;

import android.os.AsyncTask;

/**
 * Runs the first task off the UI thread and then the second task on the UI thread.
 */
public class MtThread extends AsyncTask<VoidFunction, Integer, Long>{

	VoidFunction mUIFunction;
	
	@Override
	protected Long doInBackground(VoidFunction... tasks) {
		// Assertions are normally off, so passing fewer than two tasks fails at tasks[1].
		assert (tasks.length == 2);
		//Function that will run the thread
		VoidFunction mtFunction = tasks[0];
		mtFunction.Function();
		//Function that will run after the thread 
		mUIFunction = tasks[1];
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		//This method runs on the UI thread; no progress is reported
		
	}
	
	@Override
	protected void onPostExecute(Long result) {
		//UI function will be executed here
		mUIFunction.Function();
	}
}
