/*
 * Describes one recording session, either read from a database cursor row or built as a
 * placeholder whose id is LIVE DATA.
 */
package torrozo.software.sensor_suite.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionRecord {

	public static final String[] COLUMNS = new String[] { "session_id", "start_time", "duration", "interval", "elapsed_time", "is_live", "sensor_ids" };
	
	public final String sessionId;
	public final long startTime;
	public final double duration;
	public final double interval;
	public double elapsedTime;
	public boolean live;
	public final List sensorIds;

	public SessionRecord() {
		this.sessionId = "LIVE DATA";
		this.startTime = -1;
		this.duration = -1;
		this.interval = 0.1;
		this.elapsedTime = -1;
		this.live = true;
		sensorIds = new ArrayList();
	}

	public SessionRecord(Cursor cursor) {
		// The cursor must be queried with COLUMNS as its projection, in this order, because each
		// value is read at that name's index in COLUMNS rather than looked up in the cursor.
		List columns = Arrays.asList(COLUMNS);
		sessionId = cursor.getString(columns.indexOf("session_id"));
		startTime = cursor.getLong(columns.indexOf("start_time"));
		duration = cursor.getDouble(columns.indexOf("duration"));
		interval = cursor.getDouble(columns.indexOf("interval"));
		elapsedTime = cursor.getDouble(columns.indexOf("elapsed_time"));
		live = cursor.getInt(columns.indexOf("is_live")) == 1;
		// split with limit -1 keeps trailing empty parts, which the loop then skips: "3,7,"
		// becomes [3, 7] and "" becomes an empty list, while a non-numeric part throws
		// NumberFormatException.
		String[] sids = cursor.getString(columns.indexOf("sensor_ids")).split(",",-1);
		sensorIds = new ArrayList();
		for(String sid : sids) {
			if(!sid.isEmpty()) {
				sensorIds.add(Integer.parseInt(sid));
			}
		}
	}
	
}
