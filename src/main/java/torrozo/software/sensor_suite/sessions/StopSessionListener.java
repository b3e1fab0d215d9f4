/*
 * Stop-button handler for live-session rows. It shows a Warning dialog asking to stop, and only
 * Yes hands the session to StopConfirmListener.
 */
package torrozo.software.sensor_suite.sessions;

import android.app.AlertDialog;
import android.view.View;

import torrozo.software.sensor_suite.models.SessionRecord;

class StopSessionListener implements View.OnClickListener {
	final SessionListAdapter adapter;

	private final SessionRecord session;

	StopSessionListener(SessionListAdapter adapter, SessionRecord session) {
		this.adapter = adapter;
		this.session = session;
	}

	@Override
	public void onClick(View clickedView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("Warning");
		builder.setMessage("Stop session?");
		builder.setPositiveButton("Yes", new StopConfirmListener(this,
				session));
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
}
