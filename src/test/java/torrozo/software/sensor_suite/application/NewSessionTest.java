/*
 * Exercises the new-session form reached from the main menu: starting a timed session, the
 * messages that block a start, the unit conversion and range rules for interval and duration, and
 * keeping the form across activity recreation. The first test also builds SensorDataLoggingService
 * from the intent the form started. It feeds the service sensor events and waits until the session
 * ends by itself.
 */
package torrozo.software.sensor_suite.application;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.Rows;
import torrozo.software.sensor_suite.StandInSensors;
import torrozo.software.sensor_suite.Waits;
import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.SensorQueries;
import torrozo.software.sensor_suite.models.SensorReading;
import torrozo.software.sensor_suite.models.SessionRecord;
import torrozo.software.sensor_suite.service.SensorDataLoggingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewSessionTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private NewSessionFragment form;

	@Before
	public void openTheForm()
	{
		StandInSensors.install(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.buttonNewSession).performClick();
		idle();
		form = (NewSessionFragment) activity.getFragmentManager().findFragmentById(R.id.activityMain);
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

	/**
	 * Each spinner is set before its field, so the interval watcher, which validates on every
	 * edit, already sees the chosen unit.
	 */
	private void fill(String name, String duration, int durationUnit, String interval, int intervalUnit)
	{
		((EditText) activity.findViewById(R.id.etSessionID)).setText(name);
		((Spinner) activity.findViewById(R.id.spDurationUnits)).setSelection(durationUnit);
		((EditText) activity.findViewById(R.id.etDuration)).setText(duration);
		((Spinner) activity.findViewById(R.id.spUpdateIntervalUnits)).setSelection(intervalUnit);
		((EditText) activity.findViewById(R.id.etUpdateInterval)).setText(interval);
	}

	/**
	 * Earlier dialogs are cleared first, so null means this click showed no alert at all.
	 */
	private String startMessage()
	{
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.buttonStart).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void startRecordsTheCheckedSensorsUntilTheDuration() throws Exception
	{
		// Duration 1 in unit 1 (seconds) with interval 100 in unit 0 (milliseconds) gives a 1 s
		// session sampled every 0.1 s.
		fill("Walk", "1", 1, "100", 0);
		activity.sensors.get(StandInSensors.ACCELEROMETER).setChecked(true);
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);
		assertNull(startMessage());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.activityMain) instanceof LiveSessionFragment);
		SessionRecord row = SensorQueries.readSession(app.getContentResolver(), "Walk");
		assertTrue(row.live);
		assertEquals(1.0, row.duration, 0);

		/* The system starts the service from the recorded intent. */
		Intent intent = shadowOf(app).getNextStartedService();
		// Robolectric only records started services, so the test builds the service from that
		// intent and runs onStartCommand itself.
		ServiceController<SensorDataLoggingService> service = Robolectric.buildService(SensorDataLoggingService.class, intent).create().startCommand(0, 1);
		StandInSensors.send(app, StandInSensors.ACCELEROMETER, 1000000000L, 1f, 2f, 3f);
		StandInSensors.send(app, StandInSensors.LIGHT, 1200000000L, 40f);
		// The step detector was not checked, so its event is dropped and only two rows are stored.
		StandInSensors.send(app, StandInSensors.STEP_DETECTOR, 1300000000L, 1f);
		List<SensorReading> readings = SensorQueries.readReadings(app.getContentResolver(), "Walk");
		assertEquals(2, readings.size());
		assertEquals(StandInSensors.ACCELEROMETER, readings.get(0).sensorType);
		assertEquals(3.0, readings.get(0).data[2], 0);
		assertEquals(StandInSensors.LIGHT, readings.get(1).sensorType);
		assertEquals(40.0, readings.get(1).data[0], 0);

		/* After the duration the session stops itself and so does the service. */
		Waits.until(() -> !SensorQueries.readSession(app.getContentResolver(), "Walk").live);
		// A 1 s session must end between 1.0 and 1.5 s of elapsed time.
		double elapsed = SensorQueries.readSession(app.getContentResolver(), "Walk").elapsedTime;
		assertTrue(elapsed >= 1.0 && elapsed < 1.5);
		// Once the session ends, the service has stopped itself and released its wake lock, and a
		// later event adds no row.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		StandInSensors.send(app, StandInSensors.ACCELEROMETER, 2000000000L, 1f, 2f, 3f);
		assertEquals(2, SensorQueries.readReadings(app.getContentResolver(), "Walk").size());
		service.destroy();
	}

	@Test
	public void mistakesBlockStartWithTheirMessage()
	{
		// The form is opened again after this row is stored, so it is built with Walk already
		// present.
		Rows.session("Walk", 0, 0, 0, "");
		activity.getFragmentManager().popBackStack();
		idle();
		activity.findViewById(R.id.buttonNewSession).performClick();
		idle();
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);

		fill("Walk", "10", 1, "0.1", 1);
		// A name that is already taken blocks the start and marks the name field.
		assertEquals("Cannot create session until fields are corrected.", startMessage());
		assertNotNull(((EditText) activity.findViewById(R.id.etSessionID)).getError());

		fill("Run", "", 1, "0.1", 1);
		// An empty duration blocks the start and marks the duration field.
		assertEquals("Cannot create session until fields are corrected.", startMessage());
		assertNotNull(((EditText) activity.findViewById(R.id.etDuration)).getError());

		fill("Run", "10", 1, "0.1", 1);
		activity.sensors.get(StandInSensors.LIGHT).setChecked(false);
		assertEquals("Must specify at least one sensor to monitor.", startMessage());
		// With no sensor checked, the start is refused before any service is launched.
		assertNull(shadowOf(app).getNextStartedService());

		/* An interval under 0.02 asks first. */
		activity.sensors.get(StandInSensors.LIGHT).setChecked(true);
		fill("Run", "10", 1, "0.01", 1);
		// 0.01 s is under 0.02, so a confirmation comes first; only its positive button starts the
		// service and marks Run live.
		assertTrue(startMessage().startsWith("A small update interval"));
		assertNull(shadowOf(app).getNextStartedService());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(shadowOf(app).getNextStartedService());
		assertTrue(SensorQueries.readSession(app.getContentResolver(), "Run").live);
	}

	@Test
	public void intervalUnitsAndRange()
	{
		Spinner units = (Spinner) activity.findViewById(R.id.spUpdateIntervalUnits);
		EditText interval = (EditText) activity.findViewById(R.id.etUpdateInterval);
		// Interval units are ms, s, min and h, and the accepted range is 0.001 to 1.0 s: 0.01 min
		// gives 0.6 s and 0.0002 h gives 0.72 s, while 0.02 min (1.2 s) and 0.5 ms are refused.
		String[][] cases = {
				/* unit index, text, seconds or null where out of range */
				{ "0", "1", "0.001" }, { "0", "0.5", null }, { "0", "1000", "1.0" }, { "0", "1001", null },
				{ "1", "0.25", "0.25" }, { "1", "1.5", null }, { "2", "0.01", "0.6" }, { "2", "0.02", null },
				{ "3", "0.0002", "0.72" }, { "3", "0.0003", null }, { "1", "fast", null } };
		for (String[] c : cases)
		{
			units.setSelection(Integer.parseInt(c[0]));
			interval.setText(c[1]);
			// Resetting to -1 shows that validateInterval writes activity.updateInterval only when
			// the value is accepted.
			activity.updateInterval = -1;
			// c[1] is the assertion message, so a failure names the text that broke.
			assertEquals(c[1], c[2] != null, form.validateInterval());
			assertEquals(c[1], c[2] == null, interval.getError() != null);
			assertEquals(c[1], c[2] == null ? -1 : Double.parseDouble(c[2]), activity.updateInterval, 1e-9);
		}
	}

	@Test
	public void durationUnitsAndRange()
	{
		Spinner units = (Spinner) activity.findViewById(R.id.spDurationUnits);
		EditText duration = (EditText) activity.findViewById(R.id.etDuration);
		// Durations run from 0.1 s (100 ms) up to 99 h (5940 min); 5941 min, 99.01 h and empty
		// text are refused.
		String[][] cases = {
				/* unit index, text, valid */
				{ "0", "100", "true" }, { "0", "99", "false" }, { "1", "0.1", "true" }, { "1", "0.09", "false" },
				{ "2", "5940", "true" }, { "2", "5941", "false" }, { "3", "99", "true" }, { "3", "99.01", "false" },
				{ "1", "", "false" } };
		for (String[] c : cases)
		{
			units.setSelection(Integer.parseInt(c[0]));
			duration.setText(c[1]);
			assertEquals(c[1], Boolean.parseBoolean(c[2]), form.validateDuration());
			assertEquals(c[1], !Boolean.parseBoolean(c[2]), duration.getError() != null);
		}
		// The final case, empty text, leaves an error whose message is not empty.
		assertFalse(duration.getError().toString().isEmpty());
	}

	@Test
	public void theFormIsRebuiltWhenTheActivityIsRecreated()
	{
		fill("Walk", "5", 1, "0.2", 1);
		// Recreating with the form filled checks that NewSessionFragment returns to the container
		// and the duration text survives.
		controller.recreate();
		activity = controller.get();
		idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.activityMain) instanceof NewSessionFragment);
		assertEquals("5", ((EditText) activity.findViewById(R.id.etDuration)).getText().toString());
	}
}
