/*
 * Inserts session and reading rows through the application's content resolver, so tests start from
 * known database contents; the column names written here must match the ones the provider reads.
 */
package torrozo.software.sensor_suite;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import torrozo.software.sensor_suite.models.Contract;

/* Stores session and reading rows through the app's provider, as its forms and recorder do, for tests to start from. */
public final class Rows
{
	/**
	 * live goes into is_live as an int (0 for a finished session), start_time is the current
	 * wall-clock time in milliseconds, and sensorIds is stored as given, e.g. "" for none.
	 */
	public static void session(String sessionId, int live, double elapsed, double duration, String sensorIds)
	{
		ContentValues row = new ContentValues();
		row.put("session_id", sessionId);
		row.put("start_time", System.currentTimeMillis());
		row.put("elapsed_time", elapsed);
		row.put("duration", duration);
		row.put("is_live", live);
		row.put("sensor_ids", sensorIds);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Contract.SESSION_DATA_URI, row);
	}

	public static void reading(String sessionId, int sensorType, double timestamp, double... data)
	{
		ContentValues row = new ContentValues();
		row.put("session_id", sessionId);
		row.put("sensor_type", sensorType);
		row.put("timestamp", timestamp);
		// Values fill sensor_data_1, sensor_data_2 and so on in order; three values fill columns 1
		// to 3 and leave the rest unset.
		for (int i = 0; i < data.length; i++)
		{
			row.put("sensor_data_" + (i + 1), data[i]);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(Contract.SENSOR_DATA_URI, row);
	}
}
