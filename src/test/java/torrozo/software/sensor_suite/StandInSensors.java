package torrozo.software.sensor_suite;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/*
 * Stand-in for the device's sensors: Robolectric's ShadowSensorManager, given
 * three named sensors. It is not the app's code. The constants are their
 * indexes in the catalog, in the order that the shadow lists them.
 */
public final class StandInSensors
{
	/* Three values. */
	public static final int ACCELEROMETER = 0;
	/* No values. */
	public static final int STEP_DETECTOR = 1;
	/* One value. */
	public static final int LIGHT = 2;

	public static void install(Context context)
	{
		// Added in this order, yet Light has index 2 and Step Detector index 1. The indexes follow
		// getSensorList, not the order of these calls.
		add(context, Sensor.TYPE_ACCELEROMETER, "Stand-in Accelerometer");
		add(context, Sensor.TYPE_LIGHT, "Stand-in Light Sensor");
		add(context, Sensor.TYPE_STEP_DETECTOR, "Stand-in Step Detector");
	}

	private static void add(Context context, int type, String name)
	{
		Sensor sensor = ShadowSensor.newInstance(type);
		Shadows.shadowOf(sensor).setName(name);
		Shadows.shadowOf(manager(context)).addSensor(sensor);
	}

	private static SensorManager manager(Context context)
	{
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/* Sends a reading from the sensor at the given catalog index to its listeners. */
	public static void send(Context context, int index, long timestampNanos, float... values)
	{
		// An index past 2 throws IndexOutOfBoundsException, because only three sensors are
		// installed.
		Sensor sensor = manager(context).getSensorList(Sensor.TYPE_ALL).get(index);
		Shadows.shadowOf(manager(context)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(values).setTimestamp(timestampNanos).build());
	}
}
