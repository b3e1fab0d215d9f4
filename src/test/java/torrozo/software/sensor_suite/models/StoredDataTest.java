/*
 * Tests the stored sessions and readings through SensorBuffer, SensorQueries and CsvExporter. Rows
 * are inserted straight into the provider, then read back as per-sensor series, as a session
 * object, or as an exported CSV file. The buffer keeps six series slots per sensor, one per value,
 * indexed sensorType * 6 + axis.
 */
package torrozo.software.sensor_suite.models;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import torrozo.software.sensor_suite.Rows;
import torrozo.software.sensor_suite.StandInSensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/* The rules of the stored sessions and readings that the graphs and the export rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	@Before
	public void catalog()
	{
		StandInSensors.install(app);
		SensorCatalog.instance = new SensorCatalog(app);
	}

	@SuppressWarnings("unchecked")
	private List<Sample> series(SensorBuffer buffer, int index)
	{
		// The series slots are held untyped, so each is cast to a list of samples when read.
		return (List<Sample>) buffer.series[index];
	}

	@Test
	public void refreshMapsNewReadingsToTheirSeries()
	{
		Rows.reading("Test", StandInSensors.ACCELEROMETER, 1.0, 1, 2, 3);
		Rows.reading("Test", StandInSensors.STEP_DETECTOR, 2.0);
		Rows.reading("Test", StandInSensors.LIGHT, 3.0, -40);
		// This reading belongs to another session and must not appear in Test's series.
		Rows.reading("Other", StandInSensors.LIGHT, 1.5, 99);
		SensorBuffer buffer = new SensorBuffer(resolver, "Test");
		buffer.refresh();
		// Accelerometer values 2 and 3 land in its second and third slots.
		assertEquals(2.0, series(buffer, StandInSensors.ACCELEROMETER * 6 + 1).get(0).value, 0);
		assertEquals(3.0, series(buffer, StandInSensors.ACCELEROMETER * 6 + 2).get(0).value, 0);
		/* A reading without values gets a zero sample. */
		assertEquals(2.0, series(buffer, StandInSensors.STEP_DETECTOR * 6).get(0).time, 0);
		assertEquals(0.0, series(buffer, StandInSensors.STEP_DETECTOR * 6).get(0).value, 0);
		assertEquals(1, series(buffer, StandInSensors.LIGHT * 6).size());
		// A single light sample of -40 gives a range of 40 in the statistics for that slot.
		assertEquals(40.0, buffer.stats[StandInSensors.LIGHT * 6].getRange(), 0);
		// The buffer remembers the newest time read, 3.0, and the next refresh reads only rows
		// after it.
		assertEquals(3.0, buffer.lastTimestamp, 0);

		/* Only readings newer than the last one are read. */
		Rows.reading("Test", StandInSensors.LIGHT, 3.0, 5);
		Rows.reading("Test", StandInSensors.LIGHT, 2.5, 6);
		Rows.reading("Test", StandInSensors.LIGHT, 4.0, 7);
		buffer.refresh();
		// Readings at 3.0 and 2.5 are not newer than 3.0 and are skipped; only the one at 4.0 is
		// added.
		assertEquals(2, series(buffer, StandInSensors.LIGHT * 6).size());
		assertEquals(7.0, series(buffer, StandInSensors.LIGHT * 6).get(1).value, 0);
	}

	@Test
	public void readSessionFindsTheRowOrNull()
	{
		Rows.session("Walk", 1, 0, 0, "0,2,");
		// The stored id list "0,2," is split into the ids 0 and 2, and a live flag of 1 reads as
		// true.
		assertEquals(Arrays.asList(0, 2), SensorQueries.readSession(resolver, "Walk").sensorIds);
		assertTrue(SensorQueries.readSession(resolver, "Walk").live);
		assertNull(SensorQueries.readSession(resolver, "Run"));
	}

	@Test
	public void exportWritesAPaddedRowPerReadingInTimeOrder() throws Exception
	{
		Rows.session("Walk", 0, 0.6, 0, "");
		// Readings are inserted out of time order; the export writes them sorted by time.
		Rows.reading("Walk", StandInSensors.LIGHT, 2.5, 40);
		Rows.reading("Walk", StandInSensors.ACCELEROMETER, 0.5, 1, 2, 3);
		Rows.reading("Walk", StandInSensors.STEP_DETECTOR, 1.5);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		assertTrue(CsvExporter.exportSession(app, SensorQueries.readSession(resolver, "Walk")));
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Exported Sensor Data/Walk.csv");
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("Session Name: Walk,", lines.get(0));
		assertEquals("Elapsed Time (seconds): 0.6,", lines.get(2));
		assertEquals(Arrays.asList(
				"Stand-in Accelerometer,0.5,1.0,2.0,3.0,n/a,n/a,n/a,m/s^2,",
				"Stand-in Step Detector,1.5,n/a,n/a,n/a,n/a,n/a,n/a,event,",
				"Stand-in Light Sensor,2.5,40.0,n/a,n/a,n/a,n/a,n/a,lx,"), lines.subList(5, lines.size()));
		assertEquals("Session data saved to:\n" + file, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
