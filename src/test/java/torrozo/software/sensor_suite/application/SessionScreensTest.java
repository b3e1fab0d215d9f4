/*
 * Robolectric tests of the main activity's session lists, the saved and live session screens
 * opened from them, the stop and delete confirmations, and both exports. Setup inserts saved
 * sessions Walk and Ride plus a live session Run, and starts the logging service recording Run
 * with the light sensor. It then feeds that service one light reading and waits until the lists
 * show one live and two saved rows. Teardown sends the service a stop request for Run before
 * destroying it and the activity. Tests that stop or delete a session get the intent the activity
 * started and hand it to the same service controller.
 */
package torrozo.software.sensor_suite.application;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.Rows;
import torrozo.software.sensor_suite.StandInSensors;
import torrozo.software.sensor_suite.Waits;
import torrozo.software.sensor_suite.models.SensorQueries;
import torrozo.software.sensor_suite.models.Session;
import torrozo.software.sensor_suite.models.SessionAction;
import torrozo.software.sensor_suite.models.SessionRequest;
import torrozo.software.sensor_suite.service.SensorDataLoggingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both the session CSV and the database copy are written to this folder under the public
	 * Documents directory.
	 */
	private final File exports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Exported Sensor Data");
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ServiceController<SensorDataLoggingService> service;

	/* One live session that the service records, and two saved ones. */
	@Before
	public void sessions() throws Exception
	{
		StandInSensors.install(app);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Walk has an elapsed time of 65 seconds, which its row must show as 01:05.
		Rows.session("Walk", 0, 65, 0, "0,");
		Rows.reading("Walk", StandInSensors.ACCELEROMETER, 0.5, 1, 2, 3);
		Rows.reading("Walk", StandInSensors.ACCELEROMETER, 1.5, 4, 5, 6);
		Rows.session("Ride", 0, 30, 0, "2,");
		Rows.reading("Ride", StandInSensors.LIGHT, 1.0, 40);
		// Run's row is marked live with a duration of 600 seconds, so its row shows a total of
		// 10:00.
		Rows.session("Run", 1, 0, 600, "2,");
		// The session handed to the service has the same id as the live row above, so what the
		// service records belongs to that row.
		Session run = new Session("Run", 0.1, 600, System.currentTimeMillis());
		run.sensorIds.add(StandInSensors.LIGHT);
		service = Robolectric.buildService(SensorDataLoggingService.class,
				new Intent(app, SensorDataLoggingService.class).putExtra(Session.class.getName(), run)).create().startCommand(0, 1);
		// This gives Run one stored reading, which the delete test later expects to survive.
		StandInSensors.send(app, StandInSensors.LIGHT, 1000L, 41f);
		// The lists fill asynchronously, so the tests start only once both have their expected
		// counts.
		Waits.until(() -> list(R.id.listViewActiveSessions).getCount() == 1 && list(R.id.listViewSavedSessions).getCount() == 2);
	}

	@After
	public void end()
	{
		/* The service's recorder stops only on request. */
		service.withIntent(new Intent(app, SensorDataLoggingService.class).putExtra(SessionRequest.class.getName(),
				new SessionRequest(SessionAction.STOP, "Run"))).startCommand(0, 9).destroy();
		controller.pause().stop().destroy();
	}

	private ListView list(int id)
	{
		return (ListView) activity.findViewById(id);
	}

	/* The row that the list shows at the given position. */
	private View row(int listId, int position)
	{
		ListView list = list(listId);
		// With a null convertView the adapter inflates and binds a fresh row, so this works
		// whether or not the ListView has laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String confirm(View button)
	{
		// The main looper is idled once to show the dialog and again so the positive button's
		// handler runs before the message is returned.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialog).getMessage().toString();
	}

	private String menuExport()
	{
		shadowOf(activity).clickMenuItem(R.id.action_export);
		shadowOf(Looper.getMainLooper()).idle();
		// Both the failure and the success of an export are reported in a dialog, so the latest
		// dialog's message is the result.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aSavedRowOpensItsScreenWhichExportsItsReadings() throws Exception
	{
		View live = row(R.id.listViewActiveSessions, 0);
		assertEquals("Run", text(live, R.id.tvSessionID));
		// A live row ends its time text with the session's duration, here 600 s shown as 10:00.
		assertTrue(text(live, R.id.tvTime).endsWith("/10:00"));
		assertEquals("Ride", text(row(R.id.listViewSavedSessions, 0), R.id.tvSessionID));
		View walk = row(R.id.listViewSavedSessions, 1);
		assertEquals("01:05", text(walk, R.id.tvTime));
		// Saved rows hide the stop button that live rows use.
		assertEquals(View.GONE, walk.findViewById(R.id.buttonStop).getVisibility());

		walk.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking a saved row replaces the lists in the activityMain container with that
		// session's screen and sets the activity's current session.
		final SavedSessionFragment screen = (SavedSessionFragment) activity.getFragmentManager().findFragmentById(R.id.activityMain);
		assertEquals("Walk", activity.session.sessionId);
		assertTrue(activity.sensors.get(StandInSensors.ACCELEROMETER).isChecked());
		assertFalse(activity.sensors.get(StandInSensors.LIGHT).isChecked());
		// Each sensor owns six series slots, so ACCELEROMETER * 6 is its first value series; it
		// fills once both of Walk's readings are loaded.
		Waits.until(() -> ((List) screen.sessionData.series[StandInSensors.ACCELEROMETER * 6]).size() == 2);

		// External storage starts out not mounted, so the first export only reports that and
		// writes no file.
		assertEquals("External storage is not writeable.", menuExport());
		assertFalse(new File(exports, "Walk.csv").exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(menuExport().startsWith("Session data saved to:"));
		List<String> lines = Files.readAllLines(new File(exports, "Walk.csv").toPath());
		// The CSV holds five header lines and then one line per reading, so Walk's two readings
		// give seven lines.
		assertEquals(5 + 2, lines.size());
		// Line index 6 is the later reading at 1.5 s; three values are followed by n/a padding up
		// to six columns and then the unit.
		assertEquals("Stand-in Accelerometer,1.5,4.0,5.0,6.0,n/a,n/a,n/a,m/s^2,", lines.get(6));
	}

	@Test
	public void stopLeavesTheLiveSessionSavedAndDeleteRemovesOneSession() throws Exception
	{
		assertEquals("Stop session?", confirm(row(R.id.listViewActiveSessions, 0).findViewById(R.id.buttonStop)));
		// The stop confirmation starts the service with a stop request for Run, which is delivered
		// here.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertFalse(SensorQueries.readSession(app.getContentResolver(), "Run").live);
		// Run was the only session this service recorded, so it stops itself once Run ends.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		Waits.until(() -> list(R.id.listViewActiveSessions).getCount() == 0 && list(R.id.listViewSavedSessions).getCount() == 3);

		assertEquals("Delete session?", confirm(row(R.id.listViewSavedSessions, 0).findViewById(R.id.buttonDelete)));
		// Ride is the first saved row, and deleting it removes its row and its readings only, as
		// the next checks show.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		assertNull(SensorQueries.readSession(app.getContentResolver(), "Ride"));
		assertEquals(0, SensorQueries.readReadings(app.getContentResolver(), "Ride").size());
		assertEquals(2, SensorQueries.readReadings(app.getContentResolver(), "Walk").size());
		assertEquals(1, SensorQueries.readReadings(app.getContentResolver(), "Run").size());
	}

	@Test
	public void exportOnTheMainMenuCopiesTheDatabase() throws Exception
	{
		File copy = new File(exports, "sensor_data.db");
		assertEquals("External storage is not writeable.", menuExport());
		assertFalse(copy.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The success message names the copy's full path.
		assertEquals("Database copied to:\n" + copy, menuExport());
		assertTrue(copy.length() > 0);
		// The copy has the same size as the app's own database file.
		assertEquals(activity.getDatabasePath("sensor_data.db").length(), copy.length());
	}

	/* Opens a row's screen and recreates the activity: the screen that comes back. */
	private Fragment recreatedScreen(View row)
	{
		row.performClick();
		// Idling lets the fragment transaction started by the click commit before the activity is
		// recreated.
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		// recreate builds a new activity instance, so the field is refreshed before the restored
		// fragment is looked up.
		activity = controller.get();
		return activity.getFragmentManager().findFragmentById(R.id.activityMain);
	}

	@Test
	public void sessionScreensAreRebuiltWhenTheActivityIsRecreated()
	{
		// A live row opens a live session screen, and recreation must bring back that screen for
		// the same session.
		assertEquals(LiveSessionFragment.class, recreatedScreen(row(R.id.listViewActiveSessions, 0)).getClass());
		assertEquals("Run", activity.session.sessionId);
		// Popping returns to the lists so the saved row can be clicked next.
		activity.getFragmentManager().popBackStack();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SavedSessionFragment.class, recreatedScreen(row(R.id.listViewSavedSessions, 1)).getClass());
		assertEquals("Walk", activity.session.sessionId);
	}
}
