/*
 * View-button handler in a session row; it opens the session's detail screen in the main
 * container, the same way a row click does.
 */
package torrozo.software.sensor_suite.sessions;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.application.LiveSessionFragment;
import torrozo.software.sensor_suite.application.SavedSessionFragment;
import torrozo.software.sensor_suite.application.SessionDetailFragment;
import torrozo.software.sensor_suite.models.SessionRecord;

class ViewSessionListener implements View.OnClickListener {
	final SessionListAdapter adapter;
	private final SessionRecord session;

	ViewSessionListener(SessionListAdapter adapter, SessionRecord session) {
		this.adapter = adapter;
		this.session = session;
	}

	@Override
	public void onClick(View v) {
		// Adapters with a stop button list live sessions, so they open LiveSessionFragment; the
		// others open SavedSessionFragment.
		SessionDetailFragment fragment = adapter.showStop ? new LiveSessionFragment(session.sessionId)
				: new SavedSessionFragment(session.sessionId);

		// The adapter's context must be the Activity. The replacement goes on the back stack, so
		// Back returns to the list.
		Activity activity = (Activity) adapter.context;
		FragmentTransaction transaction = activity.getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.activityMain, fragment).addToBackStack(null)
				.commit();
	}
}
