/*
 * Base fragment that shows one session's data as a graph, a navigator strip and a list of sensor
 * check boxes. The constructor stores the session id in the arguments. bindViews reads it back,
 * loads the session record or creates an empty one, and builds a SensorBuffer, a GraphAxis over it
 * and a SensorSelection, which the graph, the navigator and the check-box listeners all share.
 * Between onResume and onPause a background thread runs run(), which refreshes the buffer, scrolls
 * to the newest data, redraws both views and posts a ValueSyncTask to the UI thread.
 */
package torrozo.software.sensor_suite.application;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.GraphAxis;
import torrozo.software.sensor_suite.models.SensorBuffer;
import torrozo.software.sensor_suite.models.SensorCatalog;
import torrozo.software.sensor_suite.models.SensorQueries;
import torrozo.software.sensor_suite.models.SensorSelection;
import torrozo.software.sensor_suite.models.SessionRecord;
import torrozo.software.sensor_suite.models.SessionListener;
import torrozo.software.sensor_suite.views.BaseGraphView;
import torrozo.software.sensor_suite.views.GraphNavigatorView;

public abstract class SessionDetailFragment extends Fragment implements
		Runnable, SessionListener {
	/**
	 * Read from the arguments in bindViews, not taken from the constructor parameter.
	 */
	private String sessionId;

	protected BaseGraphView graphView;

	protected GraphNavigatorView navigator;

	protected GraphAxis graphData;

	protected SensorSelection settings;

	protected boolean startEditing;

	protected boolean endEditing;

	protected SensorBuffer sessionData;

	protected SessionRecord session;

	protected boolean cursorEditing;

	protected Lock lock;

	EditText startEdit, intervalEdit, cursorEdit, endEdit;

	/**
	 * Keeps the id in the arguments Bundle, which the framework retains across recreation, rather
	 * than in a field.
	 */
	public SessionDetailFragment(String sessionId) {
		Bundle arguments = new Bundle();
		arguments.putString("session_id", sessionId);
		setArguments(arguments);
		lock = new ReentrantLock();
	}

	/**
	 * Called from the update thread. Views may only be touched on the UI thread, so the sync is
	 * posted there, and it is skipped while the fragment has no activity.
	 */
	private void refreshViews() {
		Activity parent = getActivity();
		if (parent != null)
			parent.runOnUiThread(new ValueSyncTask(this));
	}

	/**
	 * Hook for subclasses to supply the listener for a sensor's top-level box; by default it
	 * returns a SensorGroupCheckListener for the given value boxes and first slot.
	 */
	protected CompoundButton.OnCheckedChangeListener createGroupListener(List<CheckBox> boxes,
			SensorSelection settings, int sensor) {
		return new SensorGroupCheckListener(this, boxes, settings, sensor);
	}

	/**
	 * Empty by default; subclasses override it to react to a new update interval.
	 */
	protected void onIntervalChanged(double interval) {}

	/**
	 * Needs the fragment attached to a MainActivity, because it casts getActivity() and fills that
	 * activity's sensors list. SensorCatalog.instance must already be set.
	 */
	public void bindViews(View rootView, Bundle savedInstanceState) {
		sessionId = getArguments().getString("session_id");
		// A null id gives an empty SessionRecord, and the buffer is then built from that record's
		// sessionId.
		if (sessionId != null)
			session = SensorQueries.readSession(getActivity()
					.getContentResolver(),  sessionId);
		else
			session = new SessionRecord();
		sessionData = new SensorBuffer(getActivity().getContentResolver(),
				session.sessionId);

		graphData = new GraphAxis(sessionData);
		settings = new SensorSelection();

		graphView = (BaseGraphView) rootView.findViewById(R.id.viewGraphDetail);
		navigator = (GraphNavigatorView) rootView
				.findViewById(R.id.viewGraphNavigator);

		// Both views get the same buffer, axis and selection objects, so a change made through one
		// is seen by the other.
		graphView.setData(sessionData, graphData, settings);
		navigator.setData(sessionData, graphData, settings);

		final CheckBox preciseCheck = (CheckBox) rootView
				.findViewById(R.id.checkBoxPreciseViewSettings);

		final TextView graphCursor = (TextView) rootView
				.findViewById(R.id.tvGraphCursor);
		cursorEdit = (EditText) rootView.findViewById(R.id.etGraphCursor);

		final TextView graphStart = (TextView) rootView
				.findViewById(R.id.tvGraphStartTime);
		startEdit = (EditText) rootView.findViewById(R.id.etGraphStartTime);

		final TextView graphEnd = (TextView) rootView
				.findViewById(R.id.tvGraphEndTime);
		endEdit = (EditText) rootView.findViewById(R.id.etGraphEndTime);

		// All precise-time fields start hidden; the precise-view box's listener controls their
		// visibility after that.
		cursorEdit.setVisibility(View.GONE);
		startEdit.setVisibility(View.GONE);
		endEdit.setVisibility(View.GONE);

		graphCursor.setVisibility(View.GONE);
		graphStart.setVisibility(View.GONE);
		graphEnd.setVisibility(View.GONE);

		preciseCheck.setOnCheckedChangeListener(new VisibilityToggleListener(
				this, graphCursor, graphStart, graphEnd));

		// Each edit box gets a focus tracker and a text watcher bound to this fragment.
		cursorEdit.setOnFocusChangeListener(new CursorFocusTracker(this));
		cursorEdit.addTextChangedListener(new CursorTextWatcher(this));
		startEdit.setOnFocusChangeListener(new StartFocusTracker(this));
		startEdit.addTextChangedListener(new StartTextWatcher(this));
		endEdit.setOnFocusChangeListener(new EndFocusTracker(this));
		endEdit.addTextChangedListener(new EndTextWatcher(this));

		intervalEdit = (EditText) rootView.findViewById(R.id.etUpdateInterval);
		intervalEdit.addTextChangedListener(new IntervalWatcher(this));

		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.layoutSettings);

		List<CheckBox> sensorList = ((MainActivity) getActivity()).sensors;
		sensorList.clear();

		// Adds one top-level box per catalog sensor, followed by an indented box per value for
		// sensors with more than one value.
		for (int ii = 0; ii < SensorCatalog.instance.sensors.length; ii++) {
			CheckBox checkBox = new CheckBox(getActivity());
			String checkLabel = SensorCatalog.instance.sensors[ii].getName();

			// Single-value sensors show their unit on the top-level box as name plus " (unit)"; a
			// missing or empty unit shows " (n/a)".
			if (SensorCatalog.instance.valueCounts[ii] <= 1) {
				if (SensorCatalog.instance.units[ii].length > 0
						&& SensorCatalog.instance.units[ii][0].length() > 0)
					checkLabel += " (" + SensorCatalog.instance.units[ii][0]
							+ ")";
				else
					checkLabel += " (n/a)";
			}

			checkBox.setText(checkLabel);
			layout.addView(checkBox);
			sensorList.add(checkBox);

			List<CheckBox> groupBoxes = new ArrayList<CheckBox>();
			if (SensorCatalog.instance.valueCounts[ii] > 1) {
				for (int jj = 0; jj < SensorCatalog.instance.valueCounts[ii]; jj++) {
					CheckBox valueBox = new CheckBox(getActivity());
					String valueLabel = SensorCatalog.instance.labels[ii][jj];

					if (SensorCatalog.instance.units[ii][jj].length() > 0)
						valueLabel += " ("
								+ SensorCatalog.instance.units[ii][jj] + ")";
					else
						valueLabel += " (n/a)";

					// With six slots per sensor, value 1 of sensor 2 maps to slot 2 * 6 + 1 = 13.
					valueBox.setText(valueLabel);
					// Each sensor occupies six consecutive value slots
					valueBox.setOnCheckedChangeListener(new SensorCheckListener(
							this, settings, ii * 6 + jj));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

					// Converts 24 dp to pixels for the current screen so value boxes are indented
					// under their sensor; at density 2.0 that is 48 px.
					int margin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
									.getDisplayMetrics());

					params.setMargins(margin, 0, 0, 0);
					valueBox.setLayoutParams(params);

					layout.addView(valueBox);
					groupBoxes.add(valueBox);
				}
			}

			// The top-level box is tied to slot ii * 6, the sensor's first slot. groupBoxes is
			// empty for single-value sensors.
			checkBox.setOnCheckedChangeListener(createGroupListener(groupBoxes,
					settings, ii * 6));

			// Boxes start unchecked, so setChecked(true) fires the listener attached above and
			// records the sensor in the selection, while setChecked(false) fires nothing. A
			// single-value sensor colors its own box, a multi-value sensor colors each value box,
			// and sensors the session did not record are hidden along with their value boxes.
			if (session.sensorIds.contains(ii)) {
				checkBox.setChecked(true);
				if (groupBoxes.size() < 1)
					checkBox.setTextColor(SensorCatalog.instance.colors[ii][0]);
				else {
					for (int jj = 0; jj < groupBoxes.size(); jj++)
						groupBoxes.get(jj).setTextColor(
								SensorCatalog.instance.colors[ii][jj]);
				}
			} else {
				checkBox.setChecked(false);
				checkBox.setVisibility(View.GONE);
				for (int jj = 0; jj < groupBoxes.size(); jj++)
					groupBoxes.get(jj).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSessionStopped(String sessionId) {}

	/**
	 * Non-null only between onResume and onPause; the null checks keep at most one update thread
	 * running.
	 */
	private Thread updateThread;

	@Override
	public void onPause() {
		super.onPause();
		// Interrupts the loop and waits up to one second for it to end, so it stops touching the
		// views after pause.
		if (updateThread != null) {
			updateThread.interrupt();
			try {
				updateThread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			updateThread = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (updateThread == null) {
			updateThread = new Thread(this);
			updateThread.start();
		}
	}

	@Override
	public void run() {
		try {
			// Each pass reloads the data, moves the axis to the latest data, recomputes both
			// views' maxima and requests redraws from this thread through postInvalidate.
			while (!Thread.interrupted()) {
				sessionData.refresh();
				graphData.scrollToLatest();
				graphView.updateMaxValue();
				navigator.updateMaxValue();
				graphView.postInvalidate();
				navigator.postInvalidate();
				refreshViews();
				// Sleeps as long as the two last draws took plus 20 ms, e.g. 15 + 10 + 20 = 45 ms,
				// so slow drawing slows the loop. An interrupt during sleep throws and ends the
				// loop, and one arriving mid-pass is caught by Thread.interrupted at the next
				// check.
				Thread.sleep(graphView.getLastDrawMillis()
						+ navigator.getLastDrawMillis() + 20);
			}
		} catch (InterruptedException e) {
			// Clean exit
		}
	}
}
