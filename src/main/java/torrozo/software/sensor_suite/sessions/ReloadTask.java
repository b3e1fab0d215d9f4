/*
 * Replaces the adapter's sessions with those whose is_live column matches the adapter's kind: "1"
 * for adapters with a stop button, "0" otherwise. reload posts it to the UI thread.
 */
package torrozo.software.sensor_suite.sessions;

import java.util.ArrayList;

import torrozo.software.sensor_suite.models.SensorQueries;

class ReloadTask implements Runnable {
	final SessionListAdapter adapter;

	private final boolean notifyOnLoad;

	ReloadTask(SessionListAdapter adapter, boolean notifyOnLoad) {
		this.adapter = adapter;
		this.notifyOnLoad = notifyOnLoad;
	}

	public void run() {
		adapter.views = new ArrayList();
		adapter.sessions = SensorQueries.readSessions(adapter.resolver, "is_live = ?",
				new String[] { adapter.showStop ? "1" : "0" });
		// Fills one null placeholder per session, so getView can store each row's view with
		// views.set at its position.
		for (int ii = 0; ii < adapter.sessions.size(); ii++)
			adapter.views.add(null);
		// Passing false reloads the data without redrawing the list.
		if (notifyOnLoad)
			adapter.notifyDataSetChanged();
	}
}
