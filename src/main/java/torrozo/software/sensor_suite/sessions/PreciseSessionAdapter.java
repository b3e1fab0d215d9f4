/*
 * List adapter for live sessions: it shows a stop button, and the time column shows elapsed over
 * total, both in seconds, so 75 and 600 give "01:15/10:00".
 */
package torrozo.software.sensor_suite.sessions;

import android.content.Context;
import android.widget.TextView;

import torrozo.software.time.DurationFormatter;

public class PreciseSessionAdapter extends SessionListAdapter {
	public PreciseSessionAdapter(Context context) {
		super(context, true);
	}
	
	@Override
	void bindTimes(TextView view, double elapsed, double total) {
		view.setText(String.format("%s/%s",
				DurationFormatter.formatDuration((long) (1000 * elapsed)),
				DurationFormatter.formatDuration((long) (1000 * total))));
	}
}
