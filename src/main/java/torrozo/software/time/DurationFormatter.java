/*
 * Formats a millisecond count as a clock string with only as many fields as it needs.
 */
package torrozo.software.time;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DurationFormatter {
	public static String formatDuration(long millis) {
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		long mins = TimeUnit.MILLISECONDS.toMinutes(millis);
		long secs = TimeUnit.MILLISECONDS.toSeconds(millis);
		long minsOfHour = mins % 60;
		long secsOfMinute = secs % 60;
		// The largest field is the full count and each smaller field is its remainder mod 60. So
		// 3725000 ms gives "01:02:05", 75000 ms gives "01:15", and 9000 ms gives ":09".
		if (hours > 0)
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minsOfHour, secsOfMinute);
		else if (mins > 0)
			return String.format(Locale.US, "%02d:%02d", mins, secsOfMinute);
		else
			return String.format(Locale.US, ":%02d", secs);
	}
}
