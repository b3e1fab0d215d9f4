package torrozo.software.sensor_suite.models;

import android.content.ContentValues;

import java.util.TimerTask;

import torrozo.software.units.TimeConverter;

/**
 * This task is invoked at a predetermined interval, and updates 
 * the "elapsed_time" column of the Session specified by its 
 * SensorDataLogger. 
 */
class ElapsedTimeTask extends TimerTask
{
	/* The SensorDataLogger that this task represents. */
	final SensorDataLogger logger;
	
	/* Private logger data structures. */
	private ContentValues values;
	/**
	 * The where clause and its argument array are reused on every run so that the timer thread
	 * does not allocate them.
	 */
	private final String whereClause;
	private final String[] whereArgs;
	
	ElapsedTimeTask(SensorDataLogger logger)
	{
		/* Save the logger. */
		this.logger = logger;
		
		/* Initialize internals. */
		values = new ContentValues();
		whereClause = "session_id = ?";
		whereArgs = new String[] {""};
	}
	
	/**
	 * Runs on the logger's Timer thread every 100 ms until the timer is cancelled.
	 */
	@Override
	public void run()
	{
		/* Get the current time. */
		long now = System.currentTimeMillis();
		
		/* Update the database with the lapsed time.
		 * First step is to reset the container.
		 */
		values.clear();
		// Elapsed time is measured from startMillis, so 2500 ms after the start stores 2.5
		// seconds.
		values.put("elapsed_time", TimeConverter.millisToSeconds(now - logger.startMillis));

		/* Update the row. */
		whereArgs[0] = logger.sessionId;
		logger.resolver.update(
				Contract.SESSION_DATA_URI,
				values,
				whereClause,
				whereArgs);

		/* If the session is timed, the end of the 
		 * session duration might be in the past. 
		 */
		if(logger.untimed == false)
		{
			// This uses the same "now" as the update above, so a timed session stops at the first
			// tick after its duration has passed. stopLoggingAt ignores any later calls.
			long deltaMillis = now - logger.startMillis;
			if(deltaMillis >= logger.durationMillis)
			{
				/* We need to stop the session. */
				logger.stopLoggingAt(now);
			}
		}
	}
}
