/*
 * Confirm button of the stop prompt. It builds a STOP SessionRequest for the session id, puts it
 * in an intent extra keyed by the SessionRequest class name, and starts SensorDataLoggingService
 * with it. Unlike delete, the row keeps its click listener.
 */
package torrozo.software.sensor_suite.sessions;

import android.content.DialogInterface;
import android.content.Intent;

import torrozo.software.sensor_suite.models.SessionAction;
import torrozo.software.sensor_suite.models.SessionRequest;
import torrozo.software.sensor_suite.models.SessionRecord;
import torrozo.software.sensor_suite.service.SensorDataLoggingService;

class StopConfirmListener implements DialogInterface.OnClickListener {
	final StopSessionListener parent;

	private final SessionRecord session;

	StopConfirmListener(StopSessionListener parent, SessionRecord session) {
		this.parent = parent;
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SessionRequest request = new SessionRequest(SessionAction.STOP,
				session.sessionId);

		Intent intent = new Intent(parent.adapter.context,
				SensorDataLoggingService.class);
		intent.putExtra(SessionRequest.class.getName(), request);

		parent.adapter.context.startService(intent);
	}
}
