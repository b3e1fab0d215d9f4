/*
 * Timer job that reads the byte length of the sensor_data.db file off the UI thread and hands the
 * result to a DatabaseSizeUpdater on the UI thread.
 */
package torrozo.software.sensor_suite.application;

import java.io.File;
import java.util.TimerTask;

class DatabaseSizeTask extends TimerTask{
	
	final MainMenuFragment fragment;
	
	DatabaseSizeTask(MainMenuFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Stays -1 when the path lookup or the length read throws, so the updater shows "?"
		// instead of a size.
		long dbSize = -1;
		try{
			File dbFile = fragment.getActivity().getDatabasePath("sensor_data.db");
			dbSize = dbFile.length();
		}catch (Exception ignored) {}
		fragment.getActivity().runOnUiThread(new DatabaseSizeUpdater(this, dbSize));
	}
	
}
