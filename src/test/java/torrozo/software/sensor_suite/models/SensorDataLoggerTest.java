package torrozo.software.sensor_suite.models;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import torrozo.software.sensor_suite.Rows;
import torrozo.software.sensor_suite.StandInSensors;
import torrozo.software.sensor_suite.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SensorDataLoggerTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	/**
	 * Ids passed to the logger's stop callback, in the order it reports them.
	 */
	private final List<String> stopped = new ArrayList<String>();
	private SensorDataLogger logger;

	@Before
	public void catalog()
	{
		StandInSensors.install(app);
		SensorCatalog.instance = new SensorCatalog(app);
	}

	@After
	public void end()
	{
		// Every test builds its logger through start, so this field is set by the time teardown
		// runs.
		logger.stopLogging();
	}

	private SensorDataLogger start(double duration, long startTime, int... sensorIds)
	{
		// Duration is in seconds, and the start time is in milliseconds like
		// System.currentTimeMillis; the tests use -1 and 0 for sessions without a timer.
		Session session = new Session("Test", 0.1, duration, startTime);
		for (int id : sensorIds)
		{
			session.sensorIds.add(id);
		}
		Rows.session("Test", 1, 0, 0, "");
		logger = new SensorDataLogger(session, (SensorManager) app.getSystemService(Context.SENSOR_SERVICE), resolver,
				sessionId -> stopped.add(sessionId), new ReentrantLock());
		return logger;
	}

	private Cursor rows(String column)
	{
		return resolver.query(Contract.SESSION_DATA_URI, new String[] { column }, "session_id = ?", new String[] { "Test" }, null);
	}

	@Test
	public void readingsLandWithTheCatalogIndexAndOnlyTheirValues()
	{
		start(-1, System.currentTimeMillis(), StandInSensors.ACCELEROMETER, StandInSensors.STEP_DETECTOR);
		StandInSensors.send(app, StandInSensors.ACCELEROMETER, 5000000000L, 1f, 2f, 3f);
		StandInSensors.send(app, StandInSensors.STEP_DETECTOR, 5500000000L, 1f);
		// Light is not among this session's sensors, so its event is not stored and only two rows
		// exist.
		StandInSensors.send(app, StandInSensors.LIGHT, 5600000000L, 30f);

		Cursor cursor = resolver.query(Contract.SENSOR_DATA_URI, null, "session_id = ?", new String[] { "Test" }, "timestamp ASC");
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(StandInSensors.ACCELEROMETER, cursor.getInt(cursor.getColumnIndex("sensor_type")));
		assertEquals(3.0, cursor.getDouble(cursor.getColumnIndex("sensor_data_3")), 0);
		// Columns past the sensor's own values stay null: the accelerometer fills three and the
		// step detector one.
		assertTrue(cursor.isNull(cursor.getColumnIndex("sensor_data_4")));
		double first = cursor.getDouble(cursor.getColumnIndex("timestamp"));
		cursor.moveToNext();
		assertEquals(StandInSensors.STEP_DETECTOR, cursor.getInt(cursor.getColumnIndex("sensor_type")));
		assertEquals(1.0, cursor.getDouble(cursor.getColumnIndex("sensor_data_1")), 0);
		assertTrue(cursor.isNull(cursor.getColumnIndex("sensor_data_2")));
		/* Timestamps keep the sensor's spacing, in seconds. */
		assertEquals(0.5, cursor.getDouble(cursor.getColumnIndex("timestamp")) - first, 1e-6);
		cursor.close();
	}

	@Test
	public void aTimedSessionStopsItselfAtItsDuration() throws Exception
	{
		// A 0.3 second duration makes the logger stop the session itself and report it through the
		// callback.
		start(0.3, System.currentTimeMillis(), StandInSensors.LIGHT);
		Waits.until(() -> stopped.contains("Test"));
		Cursor cursor = rows("is_live");
		cursor.moveToFirst();
		// Stopping clears the row's is_live flag.
		assertEquals(0, cursor.getInt(0));
		cursor.close();
		StandInSensors.send(app, StandInSensors.LIGHT, 1000L, 30f);
		// After the stop the logger stores no more readings.
		assertEquals(0, SensorQueries.readReadings(resolver, "Test").size());
	}

	@Test
	public void anUntimedSessionRecordsItsElapsedTimeWhenStopped()
	{
		// Stopping at 3500 ms for a session started at 1000 ms gives (3500 - 1000) / 1000 = 2.5
		// seconds.
		start(0, 1000, StandInSensors.LIGHT).stopLoggingAt(3500);
		Cursor cursor = rows("elapsed_time");
		cursor.moveToFirst();
		assertEquals(2.5, cursor.getDouble(0), 1e-9);
		cursor.close();
		assertEquals("Test", stopped.get(0));
	}

	@Test
	public void anUnregisteredSensorRecordsNoMore()
	{
		start(-1, System.currentTimeMillis(), StandInSensors.ACCELEROMETER, StandInSensors.LIGHT);
		// This reading is stored before the light sensor is unregistered.
		StandInSensors.send(app, StandInSensors.LIGHT, 1000L, 30f);
		logger.unregisterSensor(StandInSensors.LIGHT);
		StandInSensors.send(app, StandInSensors.LIGHT, 2000L, 31f);
		StandInSensors.send(app, StandInSensors.ACCELEROMETER, 3000L, 1f, 2f, 3f);
		List<SensorReading> readings = SensorQueries.readReadings(resolver, "Test");
		// Only the earlier light reading and the accelerometer reading are stored; light events
		// after unregisterSensor are dropped.
		assertEquals(2, readings.size());
		assertEquals(30.0, readings.get(0).data[0], 0);
		assertEquals(StandInSensors.ACCELEROMETER, readings.get(1).sensorType);
		// Dropping one sensor does not end the session, so the callback is not called.
		assertFalse(stopped.contains("Test"));
	}
}
