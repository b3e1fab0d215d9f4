/*
 * Base list adapter for session rows. reload posts a ReloadTask to the UI thread, which replaces
 * sessions and the parallel views list. getView then fills or reuses a row layout, has the
 * subclass format the time, and attaches the open, view, stop and delete listeners. Subclasses
 * choose showStop and implement bindTimes. The context must be an Activity, since reload and the
 * listeners cast it to one.
 */
package torrozo.software.sensor_suite.sessions;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.SessionRecord;

public abstract class SessionListAdapter extends BaseAdapter {
	protected List<SessionRecord> sessions;

	/**
	 * Holds the last view bound at each position; ReloadTask sizes it to match sessions.
	 */
	protected List views;

	protected Context context;

	protected ContentResolver resolver;

	/**
	 * True for live-session lists, where rows get a stop button, the reload filters on is_live
	 * "1", and clicks open LiveSessionFragment.
	 */
	final boolean showStop;

	public SessionListAdapter(Context context, boolean showStop_) {
		this.context = context;
		showStop = showStop_;
		views = new ArrayList();
		sessions = new ArrayList<SessionRecord>();
		resolver = context.getContentResolver();
	}

	abstract void bindTimes(TextView view, double elapsedTime, double duration);

	public void reload(boolean notifyOnLoad) {
		((Activity) context).runOnUiThread(new ReloadTask(this, notifyOnLoad));
	}

	public int getCount() {
		return sessions.size();
	}

	public Object getItem(int index) {
		return sessions.get(index);
	}

	/**
	 * The position doubles as the id, so ids shift whenever the list reloads.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater
					.inflate(R.layout.session_view, parent, false);
		}
		// Relies on ReloadTask having made one slot per session; set cannot grow the list.
		views.set(index, view);
		view.setClickable(false);

		SessionRecord session = sessions.get(index);

		TextView textID = (TextView) view.findViewById(R.id.tvSessionID);
		textID.setText(session.sessionId);

		final TextView textTime = (TextView) view.findViewById(R.id.tvTime);

		// The subclass formats the time column from the session's elapsed time and duration.
		bindTimes(textTime, session.elapsedTime, session.duration);

		view.setOnClickListener(new OpenSessionListener(this, session));

		ImageButton buttonOpen = (ImageButton) view.findViewById(R.id.buttonViewSession);
		buttonOpen.setOnClickListener(new ViewSessionListener(this, session));

		ImageButton buttonStop = (ImageButton) view.findViewById(R.id.buttonStop);
		if (showStop)
			buttonStop.setOnClickListener(new StopSessionListener(this, session));
		else
			buttonStop.setVisibility(View.GONE);

		ImageButton buttonDelete = (ImageButton) view.findViewById(R.id.buttonDelete);
		buttonDelete
				.setOnClickListener(new DeleteSessionListener(this, view, session));

		return view;
	}
}
