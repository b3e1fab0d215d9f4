/*
 * Drives the live-data screen through MainActivity under Robolectric. Each test installs three
 * sensors with StandInSensors, opens the screen from the main menu and checks boxes in
 * activity.sensors. It then sends events and checks the rows stored under session "LIVE DATA", the
 * graph series filled by a refresh thread, the recorder restart on a new interval, the
 * precise-view fields and the save dialog. Work posted to the main looper runs only when idle() or
 * Waits.until drives it.
 */
package torrozo.software.sensor_suite.application;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.Rows;
import torrozo.software.sensor_suite.StandInSensors;
import torrozo.software.sensor_suite.Waits;
import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.Sample;
import torrozo.software.sensor_suite.models.SensorDataLogger;
import torrozo.software.sensor_suite.models.SensorQueries;
import torrozo.software.sensor_suite.models.SensorReading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private LiveDataFragment live;

	@Before
	public void openLiveData()
	{
		StandInSensors.install(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.buttonLiveData).performClick();
		idle();
		// The cast fails if the live data button put a different fragment into the activityMain
		// container.
		live = (LiveDataFragment) activity.getFragmentManager().findFragmentById(R.id.activityMain);
	}

	@After
	public void end()
	{
		controller.pause().stop().destroy();
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<SensorReading> readings(String sessionId)
	{
		return SensorQueries.readReadings(app.getContentResolver(), sessionId);
	}

	/**
	 * Each sensor owns six consecutive series slots, so catalog index i's first value sits at i *
	 * 6 and its third at i * 6 + 2; light (index 2) starts at slot 12.
	 */
	@SuppressWarnings("unchecked")
	private List<Sample> series(int index)
	{
		return (List<Sample>) live.sessionData.series[index];
	}

	@Test
	public void checkedSensorsAreRecordedAndGraphedUntilReset() throws Exception
	{
		activity.sensors.get(StandInSensors.ACCELEROMETER).setChecked(true);
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);
		StandInSensors.send(app, StandInSensors.ACCELEROMETER, 1000000000L, 1f, 2f, 3f);
		StandInSensors.send(app, StandInSensors.LIGHT, 3000000000L, 40f);
		// Events are stored during send itself, so the rows can be read at once without waiting.
		List<SensorReading> stored = readings("LIVE DATA");
		assertEquals(2, stored.size());
		assertEquals(StandInSensors.ACCELEROMETER, stored.get(0).sensorType);
		assertEquals(StandInSensors.LIGHT, stored.get(1).sensorType);

		/* The refresh thread brings them to the graph's buffer and axis. */
		Waits.until(() -> series(StandInSensors.LIGHT * 6).size() == 1 && live.graphData.getMaxBound() == live.sessionData.lastTimestamp);
		assertEquals(3.0, series(StandInSensors.ACCELEROMETER * 6 + 2).get(0).value, 0);
		assertEquals(40.0, series(StandInSensors.LIGHT * 6).get(0).value, 0);
		// The events came at 1000000000 and 3000000000 nanoseconds, so stored timestamps 2.0 apart
		// show they are kept in seconds.
		assertEquals(2.0, stored.get(1).timestamp - stored.get(0).timestamp, 1e-6);

		/* A new interval restarts the recorder. */
		SensorDataLogger before = live.recorder;
		((EditText) activity.findViewById(R.id.etUpdateInterval)).setText("0.5");
		// setText fires the interval watcher synchronously, so the replaced recorder is already in
		// place, and the activity holds that same instance.
		assertNotSame(before, live.recorder);
		assertSame(live.recorder, activity.recorder);
		assertEquals(0.5, live.liveSession.interval, 0);
		// The session row also carries the new interval, read straight from the provider.
		Cursor row = app.getContentResolver().query(Contract.SESSION_DATA_URI, new String[] { "interval" }, "session_id = ?", new String[] { "LIVE DATA" }, null);
		row.moveToFirst();
		assertEquals(0.5, row.getDouble(0), 0);
		row.close();
		StandInSensors.send(app, StandInSensors.LIGHT, 4000000000L, 41f);
		// A third stored row shows the restarted recorder keeps storing readings.
		assertEquals(3, readings("LIVE DATA").size());

		activity.findViewById(R.id.bResetGraph).performClick();
		// Reset empties both the stored rows and the graph buffer.
		assertEquals(0, readings("LIVE DATA").size());
		assertEquals(0, series(StandInSensors.LIGHT * 6).size());
	}

	@Test
	public void readingsAfterANewIntervalContinueTheSessionsTimeLine() throws Exception
	{
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);
		StandInSensors.send(app, StandInSensors.LIGHT, 1000000000L, 1f);
		Waits.until(() -> series(StandInSensors.LIGHT * 6).size() == 1);
		/* The screen records for a while before the interval changes. */
		Thread.sleep(500);

		((EditText) activity.findViewById(R.id.etUpdateInterval)).setText("0.5");
		// This event repeats the first one's 1 s sensor time, yet after at least 500 ms of
		// recording its stored timestamp is at least 0.5, so the restarted recorder measures on
		// the session's time line and not from the event clock.
		StandInSensors.send(app, StandInSensors.LIGHT, 1000000000L, 2f);
		assertTrue(readings("LIVE DATA").get(1).timestamp >= 0.5);
		Waits.until(() -> series(StandInSensors.LIGHT * 6).size() == 2);
	}

	@Test
	public void preciseViewMovesTheCursorToATypedValue() throws Exception
	{
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);
		StandInSensors.send(app, StandInSensors.LIGHT, 1000000000L, 1f);
		StandInSensors.send(app, StandInSensors.LIGHT, 5000000000L, 2f);
		// Readings at 1 s and 5 s move the max bound past 4, leaving room to place a cursor at
		// 2.5.
		Waits.until(() -> live.graphData.getMaxBound() > 4);

		EditText cursor = (EditText) activity.findViewById(R.id.etGraphCursor);
		assertEquals(View.GONE, cursor.getVisibility());
		((CheckBox) activity.findViewById(R.id.checkBoxPreciseViewSettings)).setChecked(true);
		assertEquals(View.VISIBLE, cursor.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.etGraphEndTime).getVisibility());
		// The cursor watcher acts only while the fragment's cursorEditing flag is set, so the
		// field must hold focus before typing.
		assertTrue(cursor.requestFocus());

		cursor.setText("2.5");
		assertNull(cursor.getError());
		assertEquals(2.5, live.graphData.getPosition(), 1e-9);
		// 99 lies outside the graph's bounds, so RangeValidator sets an error and the position
		// stays at 2.5.
		cursor.setText("99");
		assertNotNull(cursor.getError());
		assertEquals(2.5, live.graphData.getPosition(), 1e-9);

		/* The fields without focus follow the graph. */
		Waits.until(() -> activity.<EditText>findViewById(R.id.etGraphEndTime).getText().toString().equals(String.valueOf(live.graphData.getEndValue())));
	}

	@Test
	public void saveKeepsTheRecordingUnderANewName()
	{
		// A finished session named Walk already exists, so the first save under that name must be
		// refused.
		Rows.session("Walk", 0, 0, 0, "");
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);
		StandInSensors.send(app, StandInSensors.LIGHT, 1000000000L, 7f);

		shadowOf(activity).clickMenuItem(R.id.action_save);
		idle();
		Dialog save = ShadowDialog.getLatestDialog();
		EditText name = (EditText) save.findViewById(R.id.etSessionID);
		name.setText("Walk");
		save.findViewById(R.id.buttonSave).performClick();
		idle();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Session Name must be fixed before data can be saved.", shadowOf(refused).getMessage().toString());
		// The refusal stores nothing under Walk.
		assertEquals(0, readings("Walk").size());

		name.setText("Morning");
		save.findViewById(R.id.buttonSave).performClick();
		idle();
		// The successful save moves the reading from LIVE DATA to Morning and opens a saved
		// session screen, which puts its session on activity.session.
		assertEquals(7.0, readings("Morning").get(0).data[0], 0);
		assertEquals(0, readings("LIVE DATA").size());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.activityMain) instanceof SavedSessionFragment);
		assertEquals("Morning", activity.session.sessionId);
	}

	@Test
	public void theSaveDialogSavesAfterTheActivityIsRecreated()
	{
		shadowOf(activity).clickMenuItem(R.id.action_save);
		idle();
		// The dialog stays open across recreation; activity is read again because controller.get
		// now returns the new instance.
		controller.recreate();
		activity = controller.get();
		idle();
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.etSessionID)).setText("Morning");
		save.findViewById(R.id.buttonSave).performClick();
		idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.activityMain) instanceof SavedSessionFragment);
		assertEquals("Morning", activity.session.sessionId);
		// After the save no LIVE DATA session row remains.
		assertNull(SensorQueries.readSession(app.getContentResolver(), "LIVE DATA"));
	}
}
