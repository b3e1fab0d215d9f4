/*
 * Confirm button of the delete prompt. It first clears the row's click listener so the row no
 * longer opens the session, then builds a DELETE SessionRequest for the session id. The request
 * goes into the intent extras under the SessionRequest class name, and startService sends it to
 * SensorDataLoggingService.
 */
package torrozo.software.sensor_suite.sessions;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import torrozo.software.sensor_suite.models.SessionAction;
import torrozo.software.sensor_suite.models.SessionRequest;
import torrozo.software.sensor_suite.models.SessionRecord;
import torrozo.software.sensor_suite.service.SensorDataLoggingService;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteSessionListener parent;

	private final View view;

	private final SessionRecord session;

	DeleteConfirmListener(DeleteSessionListener parent, View view,
			SessionRecord session) {
		this.parent = parent;
		this.view = view;
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.setOnClickListener(null);
		SessionRequest request = new SessionRequest(SessionAction.DELETE,
				session.sessionId);

		Intent intent = new Intent(parent.adapter.context,
				SensorDataLoggingService.class);
		intent.putExtra(SessionRequest.class.getName(), request);

		parent.adapter.context.startService(intent);
	}
}
