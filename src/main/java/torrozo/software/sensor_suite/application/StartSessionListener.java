/*
 * Start-button handler for NewSessionFragment. It creates a session only when the duration, the
 * interval and the session id pass their checks and at least one sensor is checked; otherwise it
 * shows a message saying what blocks the start.
 */
package torrozo.software.sensor_suite.application;

import android.app.AlertDialog;
import android.view.View;

class StartSessionListener implements View.OnClickListener {
	final NewSessionFragment fragment;

	StartSessionListener(NewSessionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clickedView) {
		if (fragment.validateDuration() && fragment.validateInterval()
				&& fragment.sessionIdValid) {
			if (!fragment.hasCheckedSensors()) {
				final AlertDialog dialog = new AlertDialog.Builder(
						fragment.getActivity()).create();
				dialog.setMessage("Must specify at least one sensor to monitor.");
				dialog.show();
			} else if (Double
					.parseDouble(fragment.intervalEdit.getText().toString()) < 0.02) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						fragment.getActivity());
				builder.setTitle("Warning");
				builder.setMessage("A small update interval (less than 0.02) can cause the system to become unstable. Proceed?");
				builder.setPositiveButton("Yes", new StartConfirmListener(this));
				builder.setNegativeButton("Cancel", null);
				builder.show();
			} else
				fragment.createSession();
		} else {
			final AlertDialog dialog = new AlertDialog.Builder(
					fragment.getActivity()).create();
			dialog.setMessage("Cannot create session until fields are corrected.");
			dialog.show();
		}
	}

}
