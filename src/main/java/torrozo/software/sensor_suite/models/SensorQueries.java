package torrozo.software.sensor_suite.models;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods to perform pre-determined queries
 * on the log's database tables. 
 *
 */
public class SensorQueries
{
	/**
	 * Query for the Session IDs in the database. 
	 * @param cr The content resolver. 
	 * @return A list of Session IDs. 
	 */
	public static List listSessionIds(ContentResolver cr)
	{
		List ids = new ArrayList<String>();
		String[] columns = {"session_id"};
		// One ID is returned per session row, so duplicate rows give duplicate IDs.
		Cursor cursor = cr.query(
				Contract.SESSION_DATA_URI, 
				columns, 
				null, 
				null, 
				"session_id ASC");
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and the
		// list is empty.
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			ids.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		
		return ids;
	}
	
	/**
	 * Read sensor readings recent WRT a Session. 
	 * @param cr The content resolver. 
	 * @param sessionId The Session to search for. 
	 * @param delta The time threshold for reading lookup. 
	 * @return A list of sensor readings. 
	 */
	public static List readReadingsAfter(ContentResolver cr, String sessionId, double delta)
	{
		List results = new ArrayList<SensorReading>();
		// The comparison is strict, so a reading whose timestamp equals delta is excluded. The
		// results are sorted so the last one is the newest.
		Cursor cursor = cr.query(
				Contract.SENSOR_DATA_URI, 
				SensorReading.COLUMNS, 
				"session_id = ? AND timestamp > ?", 
				new String[] {sessionId, String.valueOf(delta) }, 
				"timestamp ASC");
		
		/* Enumerate all rows in the result set. */
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			/* Add the reading. */
			results.add(new SensorReading(cursor));
			
			/* Advance the cursor. */
			cursor.moveToNext();
		}
		cursor.close();
		
		/* Return the result. */
		return results;
	}
	
	/**
	 * Query for Sessions with the given WHERE clause.
	 * This requires domain-specific knowledge from outside 
	 * the DB abstraction layer. 
	 * @param cr The content resolver. 
	 * @param whereClause The WHERE clause. 
	 * @param args The values to populate within the WHERE clause. 
	 * @return A list of Sessions. 
	 */
	public static List readSessions(ContentResolver cr, String whereClause, String[] args)
	{
		List sessions = new ArrayList<SessionRecord>();
		// A null whereClause returns every session.
		Cursor cursor = cr.query(
				Contract.SESSION_DATA_URI, 
				SessionRecord.COLUMNS, 
				whereClause, 
				args, 
				"session_id ASC");
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			sessions.add(new SessionRecord(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		
		return sessions;
	}
	
	/**
	 * Retrive a session by its ID. 
	 * @param cr The content resolver. 
	 * @param sessionId A session's ID. 
	 * @return The session with the given ID, or null if not present. 
	 */
	public static SessionRecord readSession(ContentResolver cr, String sessionId)
	{
		SessionRecord result = null;
		Cursor cursor = cr.query(
				Contract.SESSION_DATA_URI, 
				SessionRecord.COLUMNS, 
				"session_id = ?", 
				new String[] {sessionId}, 
				"session_id ASC");
		cursor.moveToFirst();
		// If several rows share the ID, only the first is returned.
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			result = new SessionRecord(cursor);
		}
		cursor.close();
		
		return result;
	}
	
	/**
	 * Read all the sensor readings in a session. 
	 * @param cr The content resolver. 
	 * @param sessionId The session to query for. 
	 * @return A list of all sensor readings in a session. 
	 */
	public static List readReadings(ContentResolver cr, String sessionId)
	{
		List results = new ArrayList<SensorReading>();
		// Every reading of the session is loaded at once, in ascending time order.
		Cursor cursor = cr.query(
				Contract.SENSOR_DATA_URI, 
				SensorReading.COLUMNS, 
				"session_id = ?", 
				new String[] {sessionId}, 
				"timestamp ASC");
		
		/* Enumerate all rows in the result set. */
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false)
		{
			/* Add the reading. */
			results.add(new SensorReading(cursor));
			
			/* Advance the cursor. */
			cursor.moveToNext();
		}
		
		/* Close the cursor. */
		cursor.close();
		
		/* Return the result. */
		return results;
	}
}
