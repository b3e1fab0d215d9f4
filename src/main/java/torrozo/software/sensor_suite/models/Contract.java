/*
 * Builds content URIs for the two tables served by SensorContentProvider, using the provider's
 * fully qualified class name as the authority.
 */
package torrozo.software.sensor_suite.models;

import android.net.Uri;

public final class Contract
{
	public static final String AUTHORITY = SensorContentProvider.class.getName();
	/**
	 * The provider passes each URI's last path segment straight to SQLite as the table name.
	 */
	public static final String SENSOR_DATA_URI_STRING = String.format("content://%s/%s", AUTHORITY, "sensor_data");
	public static final Uri SENSOR_DATA_URI = Uri.parse(SENSOR_DATA_URI_STRING);
	public static final String SESSION_DATA_URI_STRING = String.format("content://%s/%s", AUTHORITY, "session_data");
	public static final Uri SESSION_DATA_URI = Uri.parse(SESSION_DATA_URI_STRING);
}
