/*
 * Delete-button handler for a session row. It shows a Warning dialog using the adapter's context.
 * Only Yes passes the row view and session to DeleteConfirmListener, and Cancel just closes the
 * dialog.
 */
package torrozo.software.sensor_suite.sessions;

import android.app.AlertDialog;
import android.view.View;

import torrozo.software.sensor_suite.models.SessionRecord;

class DeleteSessionListener implements View.OnClickListener {
	final SessionListAdapter adapter;

	private final SessionRecord session;

	private final View view;

	DeleteSessionListener(SessionListAdapter adapter, View view, SessionRecord session) {
		this.adapter = adapter;
		this.view = view;
		this.session = session;
	}

	@Override
	public void onClick(View clickedView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("Warning");
		builder.setMessage("Delete session?");
		builder.setPositiveButton("Yes", new DeleteConfirmListener(this,
				view, session));
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
}
