package torrozo.software.sensor_suite.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import torrozo.software.units.TimeConverter;

/**
 * Database logger for sensor data. 
 *
 */
public class SensorDataLogger implements SensorEventListener
{
	/* Timer for updating the elapsed time. */
	private Timer timer;
	
	/* Time in milliseconds that the session began. */
	private long startTime;
	
	/* Time converter factor for synchronizing 
	 * sensor timestamps with real time. 
	 */
	private long sensorTimeOffset;
	
	/* The base time offset for all log timestamps. */
	private long baseTimestamp;
	
	/* Whether the session is currently logging data or just paused. */
	private boolean logging;
	
	/* Dictionary that maps Sensors to the IDs 
	 * in the SensorSelection structure. 
	 */
	private Map<Sensor, Integer> sensorIndexes = new HashMap<Sensor, Integer>();
	
	/* The Session to listen to updates for. */
	String sessionId;
	/**
	 * Wall-clock start that ElapsedTimeTask measures elapsed time from. It is set after the
	 * sensors are registered, or by setStartTime.
	 */
	long startMillis;
	
	/* Whether the session has no fixed duration. */
	boolean untimed;
	
	/* The sample rate for the sensors. */
	private int intervalMicros;
	
	/* System endpoints of interest to this class. */
	private SensorManager sensorManager;
	/**
	 * resolver is package-visible so ElapsedTimeTask can update the session row.
	 */
	ContentResolver resolver;
	private SessionListener listener;
	
	/* Lock guarding the sensor map. */
	private Lock mapLock;
	
	/* Lock guarding the logging state. */
	private Lock stateLock;
	
	/* Contaier for row data. */
	private ContentValues values;
	
	/* Millis until the session is stopped. */
	int durationMillis;
	
	/**
	 * Create a data recorder listener for the given session. 
	 */
	public SensorDataLogger(Session session, SensorManager sensorManager, ContentResolver resolver, SessionListener listener, Lock stateLock)
	{
		/* Save instance variables. */
		this.sensorManager = sensorManager;
		this.resolver = resolver;
		this.listener = listener;
		// The state lock comes from the caller, so other objects can share it; the map lock
		// belongs to this logger.
		this.stateLock = stateLock;
		this.mapLock = new ReentrantLock();
		
		/* Initialize shared variables. */
		values = new ContentValues();
		// This replaces the map made by the field initializer, so the map is always non-null
		// before startLogging runs.
		sensorIndexes = new HashMap<Sensor, Integer>();
		
		/* Initialize logging. */
		startLogging(session);
	}
	
	/**
	 * Each Timer needs a fresh task, because a TimerTask cannot be scheduled twice.
	 */
	private TimerTask createTimerTask()
	{
		/* Construct and return the ElapsedTimeTask. */
		return new ElapsedTimeTask(this);
	}
	
	/**
	 * Stop data collection. 
	 */
	public void stopLogging()
	{
		/* Enter the locked section. */
		stateLock.lock();
		
		// This only pauses: the logging flag and the session row are left alone, so resumeLogging
		// can restart the same session.
		try
		{
			/* Stop the listeners from the SensorManager. */
			sensorManager.unregisterListener(this);
			
			/* Stop the timer, if necessary. */
			if(timer != null)
			{
				timer.cancel();
				timer.purge();
				// Clearing the reference tells resumeLogging to build a new Timer.
				timer = null;
			}
			Log.d("SensorDataLogger", String.format("Unregistered listener for all sensors in session %s.",
					sessionId));
		}
		finally
		{
			/* Leave the locked section. */
			stateLock.unlock();
		}
	}
	
	/**
	 * Registers a listener for the given sensor in the index. 
	 * @param sensorId in 0..sensors.length
	 */
	public void registerSensor(int sensorId)
	{
		/* Get the list of sensors. */
		List<Sensor> catalog = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// The sensor ID is an index into the device's TYPE_ALL sensor list; an out-of-range ID
		// throws before the lock is taken.
		Sensor target = catalog.get(sensorId);
		
		/* Acquire critical section control. */
		mapLock.lock();
		try
		{
			/* Update the sensors map. */
			sensorIndexes.put(target, sensorId);
		
			/* Get the desired sensor. */
			sensorManager.registerListener(this, 
					target, 
					intervalMicros);
		}
		finally
		{
			/* Relinquish critical section control. */
			mapLock.unlock();
		}
		
		/* Log activity. */
		Log.d("SensorDataLogger", String.format("Registered listener in session %s for sensor %d at interval %f", 
			sessionId, 
			sensorId, 
			TimeConverter.microsToSeconds(intervalMicros)));
	}
	
	/**
	 * Stops data collection as of the given system timestamp. 
	 * @param timestamp The system timestamp to record for this session's end time.
	 */
	public void stopLoggingAt(long timestamp)
	{
		/* Enter the locked section. */
		stateLock.lock();
		
		try
		{
			/* This operation is idempotent. */
			if(this.logging == false)
			{
				// Later calls return here, so the session row is updated and the listener notified
				// only once.
				return;
			}

			/* Update state. */
			logging = false;
			
			/* Stop the listeners from the SensorManager. */
			sensorManager.unregisterListener(this);
			
			/* Stop the timer, if necessary. */
			if(timer != null)
			{
				timer.cancel();
				timer.purge();
				timer = null;
			}
			
			/* Update the database with the elapsed time.
			 * First step is to reset the container.
			 */
			ContentValues values = new ContentValues();
			
			/* If this session is untimed, its elapsed time 
			 * is measured up to the given stop timestamp. 
			 */
			if(untimed == true)
			{
				// Only untimed sessions get a final elapsed time here; timed sessions keep the
				// last value written by ElapsedTimeTask.
				values.put("elapsed_time", TimeConverter.millisToSeconds(timestamp - startTime));
			}
			
			/* Put the live session flag state into the container. */
			values.put("is_live", 0);
			// The row is updated by session ID, which also notifies observers of the session's
			// child URI.
			resolver.update(
					Contract.SESSION_DATA_URI, 
					values, 
					"session_id = ?", 
					new String[] {sessionId});
			
			/* Tell the listener that the session is complete. */
			listener.onSessionStopped(sessionId);
			
			Log.d("SensorDataLogger", String.format("Unregistered listener for all sensors in session %s.",
						sessionId));
		}
		finally
		{
			/* Leave the locked section. */
			stateLock.unlock();
		}
	}
	
	/**
	 * Listen to the given session for new sensor data. 
	 * @param session The Session now in progress. 
	 */
	public void startLogging(Session session)
	{
		/* Save session parameters. */
		sessionId = session.sessionId;
		// -1 makes the next sensor event set a new time base.
		baseTimestamp = -1;
		sensorIndexes.clear();

		/* Get the list of sensors. */
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		
		/* Set up fields. */
		startTime = session.startTime;
		sensorTimeOffset = TimeConverter.millisToNanos(
				session.startTime - System.currentTimeMillis());
		// The interval is given in seconds; 0.5 s becomes 500000 microseconds, and the cast drops
		// any fraction.
		intervalMicros = (int) TimeConverter.secondsToMicros(session.interval);
		
		/* Save the session duration. */
		durationMillis = (int) TimeConverter.secondsToMillis(session.duration);
		
		/* Session is live. */
		logging = true;
		
		/* Register a sensor listener. */
		for(int i = 0; i < session.sensorIds.size(); i++)
		{
			/* Get the ID of the i-th sensor. */
			Integer id = session.sensorIds.get(i);
			
			/* Get the sensor. */
			Sensor sensor = sensors.get(id);
			
			/* Log registration. */
			Log.d("SensorDataLogger", String.format("Registered listener in session %s for sensor %d at interval %f", 
					sessionId, 
					id, 
					session.interval));
			
			/* Do the actual registration. */
			sensorManager.registerListener(this, 
					sensor, 
					intervalMicros);
			
			/* Map this sensor to its ID in the catalog. */
			sensorIndexes.put(sensor, id);
		}
		
		/* Set up the duration logging. */
		untimed = false;
		// A duration of zero or less means the session runs until it is stopped explicitly.
		if(session.duration <= 0)
		{
			untimed = true;
		}
		startMillis = System.currentTimeMillis();
		
		/* Start the live duration counter task. */
		timer = new Timer();
		// The elapsed-time task first runs after 100 ms and then every 100 ms.
		timer.scheduleAtFixedRate(createTimerTask(), 100, 100);
	}
	
	public void resumeLogging()
	{
		stateLock.lock();
		// Locks are taken in the order state, then map.
		mapLock.lock();
		
		try
		{
			/* If the timer was stopped, restart it. */
			if(timer == null)
			{
				timer = new Timer();
				timer.scheduleAtFixedRate(createTimerTask(), 100, 100);
			}
			
			// Re-registers every sensor still in the map; sensors removed by unregisterSensor stay
			// off.
			for(Sensor sensor : sensorIndexes.keySet())
			{
				/* Do the actual registration. */
				sensorManager.registerListener(this, 
						sensor, 
						intervalMicros);
			}
		}
		finally
		{
			/* Leave the locked block. */
			stateLock.unlock();
			mapLock.unlock();
		}

	}
	
	/**
	 * Unregister a sensor in the catalog. 
	 * @param sensorId The sensor's position in the catalog. 
	 */
	public void unregisterSensor(int sensorId)
	{
		/* Get the sensor's instance. */
		List<Sensor> catalog = sensorManager.getSensorList(Sensor.TYPE_ALL);
		// Like registerSensor, the ID indexes the TYPE_ALL list.
		Sensor sensor = catalog.get(sensorId);
		
		/* Acquire critical section control. */
		mapLock.lock();
		try
		{
			/* Remove the sensor and listener. */
			sensorManager.unregisterListener(this, sensor);
			 // Once the sensor is removed, late events from it fail the map lookup in
			 // onSensorChanged and are dropped.
			 sensorIndexes.remove(sensor);
		}
		finally
		{
			/* Relinquish critical section control. */
			mapLock.unlock();
		}
		
		/* Log removal. */
		Log.d("SensorDataLogger", String.format("Unregistered listener in session %s for sensor %d.",
			sessionId, sensorId));
	}
	
	/**
	 * Updates the base timestamp to the given one. 
	 * The next logged event will synchronize to it. 
	 * @param startTime A start time to sync with a timing timer. 
	 */
	public void setStartTime(long startTime)
	{
		/* Shift the timer. */
		this.startMillis = startTime;
		this.startTime = startTime;
		// Clearing the base makes the next event re-sync its time to the new start.
		this.baseTimestamp = -1;
	}

	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{	
		/* Ignore events while not logging. */
		if(logging == false)
		{
			// The flag is read without the state lock, so an event may be handled just after
			// stopLoggingAt clears it.
			return;
		}
		
		/* Sync the timestamp. */
		long timestamp = event.timestamp;
		if(baseTimestamp == -1)
		{
			sensorTimeOffset = TimeConverter.millisToNanos(
					startTime - System.currentTimeMillis());
			// Event timestamps are in nanoseconds and are converted with
			// TimeConverter.nanosToSeconds. If startTime is 3000 ms before the first event, the
			// offset is -3e9 ns. That first event then logs 3.0 s and later events count up from
			// there.
			baseTimestamp = event.timestamp + sensorTimeOffset;
		}
		double timekeep = TimeConverter.nanosToSeconds(timestamp - baseTimestamp);
		
		/* Get the sensor's ID. */
		int sensorType;
		mapLock.lock();
		try
		{
			// A sensor missing from the map gives null, and unboxing it throws. The catch drops
			// the event, and the finally still releases the lock.
			sensorType = sensorIndexes.get(event.sensor);
		}
		catch(NullPointerException e)
		{
			return;
		}
		finally
		{
			/* Relinquish critical section control. */
			mapLock.unlock();
		}
		
		/* Clear the container. */
		values.clear();
		
		/* Write metadata. */
		values.put("session_id", sessionId);
		// sensor_type stores the catalog index, not the Android sensor type.
		values.put("sensor_type", sensorType);
		values.put("timestamp", timekeep);
		
		/* Write data as necessary. */
		if(event.values.length > 0)
		{
			// Each data column gets a value or an explicit null; values beyond the sixth are not
			// stored.
			values.put("sensor_data_1", event.values[0]);
		}
		else
		{
			values.putNull("sensor_data_1");
		}
		if(event.values.length > 1)
		{
			values.put("sensor_data_2", event.values[1]);
		}
		else
		{
			values.putNull("sensor_data_2");
		}
		if(event.values.length > 2)
		{
			values.put("sensor_data_3", event.values[2]);
		}
		else
		{
			values.putNull("sensor_data_3");
		}
		if(event.values.length > 3)
		{
			values.put("sensor_data_4", event.values[3]);
		}
		else
		{
			values.putNull("sensor_data_4");
		}
		if(event.values.length > 4)
		{
			values.put("sensor_data_5", event.values[4]);
		}
		else
		{
			values.putNull("sensor_data_5");
		}
		if(event.values.length > 5)
		{
			values.put("sensor_data_6", event.values[5]);
		}
		else
		{
			values.putNull("sensor_data_6");
		}
		
		/* Insert the row. */
		resolver.insert(Contract.SENSOR_DATA_URI, values);
	}
}
