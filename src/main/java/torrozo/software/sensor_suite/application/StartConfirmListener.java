/*
 * Positive button of the small-interval warning; it starts the session through the fragment held
 * by the StartSessionListener that built the dialog.
 */
package torrozo.software.sensor_suite.application;

import android.content.DialogInterface;

class StartConfirmListener implements DialogInterface.OnClickListener {

	final StartSessionListener parent;

	StartConfirmListener(StartSessionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.fragment.createSession();
	}

}
