/*
 * Checks the main menu under Robolectric. The activity opens on MainMenuFragment, whose database
 * size label is filled in from a timer. Settings values come back after save and load. The
 * information screen lists nine text rows for each of the three sensors installed by
 * StandInSensors, in the sensor manager's order, and OK returns to the menu.
 */
package torrozo.software.sensor_suite.application;

import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.StandInSensors;
import torrozo.software.sensor_suite.Waits;
import torrozo.software.sensor_suite.models.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start()
	{
		StandInSensors.install(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void end()
	{
		controller.pause().stop().destroy();
	}

	@Test
	public void startsToTheMainMenuWithTheDatabaseSize() throws Exception
	{
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.activityMain) instanceof MainMenuFragment);
		final TextView size = (TextView) activity.findViewById(R.id.textViewDBSize);
		// The label changes off the main thread, so the test polls; the pattern accepts text such
		// as "database size: 12.5 kB", with an optional k, M or G before B.
		Waits.until(() -> size.getText().toString().matches("database size: [0-9.]+ [kMG]?B"));
	}

	@Test
	public void settingsSurviveSaveAndLoad()
	{
		Application context = RuntimeEnvironment.getApplication();
		Settings settings = Settings.getInstance();
		settings.intervalMs = 250;
		settings.enabled = true;
		assertTrue(settings.save(context));
		// The values are overwritten after saving, so the asserts below only pass if load restored
		// them from storage.
		settings.intervalMs = 0;
		settings.enabled = false;
		assertTrue(settings.load(context));
		assertEquals(250, settings.intervalMs);
		assertTrue(settings.enabled);
	}

	@Test
	public void sensorInformationListsEverySensorAndOkGoesBack()
	{
		shadowOf(activity).clickMenuItem(R.id.action_information);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.layoutSensorInfo);
		/* Name, type, range, delay, reporting mode, resolution, power, vendor and version. */
		assertEquals(3 * 9, list.getChildCount());
		// Rows come nine to a sensor in list order: accelerometer from 0, step detector from 9,
		// light from 18.
		assertEquals("Stand-in Accelerometer", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("Stand-in Light Sensor", ((TextView) list.getChildAt(18)).getText().toString());
		assertEquals("Stand-in Step Detector", ((TextView) list.getChildAt(9)).getText().toString());
		// Child 20 is the light sensor's third row, its maximum range, which ends with the lux
		// unit.
		assertTrue(((TextView) list.getChildAt(20)).getText().toString().startsWith("Max Range: "));
		assertTrue(((TextView) list.getChildAt(20)).getText().toString().endsWith(" (lx)"));

		activity.findViewById(R.id.buttonOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK leaves the information screen and puts MainMenuFragment back in the container.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.activityMain) instanceof MainMenuFragment);
	}
}
