/*
 * List adapter for sessions that are not live: it has no stop button, and the time column shows
 * only the elapsed seconds converted to milliseconds, so 75.5 gives "01:15".
 */
package torrozo.software.sensor_suite.sessions;

import android.content.Context;
import android.widget.TextView;

import torrozo.software.time.DurationFormatter;

public class BasicSessionAdapter extends SessionListAdapter {
	public BasicSessionAdapter(Context context) {
		super(context, false);
	}

	@Override
	void bindTimes(TextView view, double elapsed, double total) {
		view.setText(String.format("%s",
				DurationFormatter.formatDuration((long) (1000 * elapsed))));
	}
}
