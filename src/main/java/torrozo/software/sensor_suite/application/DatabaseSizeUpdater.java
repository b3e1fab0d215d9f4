/*
 * Runs on the UI thread after each DatabaseSizeTask tick: it reloads both session lists of the
 * main menu and shows the database size in a readable unit, or "?" when the task passed a negative
 * size.
 */
package torrozo.software.sensor_suite.application;

import android.text.format.Formatter;

class DatabaseSizeUpdater implements Runnable{
	
	private final long dbSize;
	final DatabaseSizeTask task;
	
	DatabaseSizeUpdater(DatabaseSizeTask databaseSizeTask, long dbSize) {
		this.task = databaseSizeTask;
		this.dbSize = dbSize;
	}
	
	@Override
	public void run() {
		task.fragment.activeSessionsAdapter.reload(true);
		task.fragment.savedSessionsAdapter.reload(true);
		if(dbSize<0)
			task.fragment.dbSizeView.setText("database size: ?");
		else
			task.fragment.dbSizeView.setText("database size: "+Formatter.formatFileSize(task.fragment.getActivity(), dbSize));
	}

}
