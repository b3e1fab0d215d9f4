package torrozo.software.sensor_suite.sessions;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.application.LiveSessionFragment;
import torrozo.software.sensor_suite.application.SavedSessionFragment;
import torrozo.software.sensor_suite.application.SessionDetailFragment;
import torrozo.software.sensor_suite.models.Session2;

class ViewSessionListener implements View.OnClickListener {
	final SessionListAdapter adapter;
	private final Session2 session;

	ViewSessionListener(SessionListAdapter adapter, Session2 session) {
		this.adapter = adapter;
		this.session = session;
	}

	@Override
	public void onClick(View v) {
		SessionDetailFragment fragment = adapter.showStop ? new LiveSessionFragment(session.sessionId)
				: new SavedSessionFragment(session.sessionId);

		Activity activity = (Activity) adapter.context;
		FragmentTransaction transaction = activity.getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.activityMain, fragment).addToBackStack(null)
				.commit();
	}
}
