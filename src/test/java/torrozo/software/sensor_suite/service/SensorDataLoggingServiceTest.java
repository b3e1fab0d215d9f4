/*
 * Tests how SensorDataLoggingService handles stop and delete requests for a session it is not
 * recording. The request helper builds a service whose intent carries a SessionRequest for Old and
 * delivers one start command. After each request the service has stopped itself, and each
 * controller is destroyed before the next request.
 */
package torrozo.software.sensor_suite.service;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import torrozo.software.sensor_suite.Rows;
import torrozo.software.sensor_suite.StandInSensors;
import torrozo.software.sensor_suite.models.SensorCatalog;
import torrozo.software.sensor_suite.models.SensorQueries;
import torrozo.software.sensor_suite.models.SessionAction;
import torrozo.software.sensor_suite.models.SessionRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorDataLoggingServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private ServiceController<SensorDataLoggingService> request(SessionAction action)
	{
		Intent intent = new Intent(app, SensorDataLoggingService.class)
				.putExtra(SessionRequest.class.getName(), new SessionRequest(action, "Old"));
		return Robolectric.buildService(SensorDataLoggingService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void requestsForASessionItDoesNotRecord()
	{
		StandInSensors.install(app);
		SensorCatalog.instance = new SensorCatalog(app);
		// Old's row is marked live, yet no service is recording it.
		Rows.session("Old", 1, 0, 0, "2,");
		Rows.reading("Old", StandInSensors.LIGHT, 1.0);

		/* Stop has nothing to stop: the service stops itself and the row is left as it is. */
		ServiceController<SensorDataLoggingService> stop = request(SessionAction.STOP);
		assertTrue(shadowOf(stop.get()).isStoppedBySelf());
		assertTrue(SensorQueries.readSession(app.getContentResolver(), "Old").live);
		stop.destroy();

		/* Delete removes the session and its readings all the same. */
		ServiceController<SensorDataLoggingService> delete = request(SessionAction.DELETE);
		assertTrue(shadowOf(delete.get()).isStoppedBySelf());
		// Delete removes the session row, and the next check shows its readings are gone too.
		assertNull(SensorQueries.readSession(app.getContentResolver(), "Old"));
		assertEquals(0, SensorQueries.readReadings(app.getContentResolver(), "Old").size());
		delete.destroy();
	}
}
