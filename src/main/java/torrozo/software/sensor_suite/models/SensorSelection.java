package torrozo.software.sensor_suite.models;

/**
 * POJO that represents an array of check-box settings for the sensors. 
 *
 */
public class SensorSelection
{
	public boolean[] enabled;
	
	public SensorSelection()
	{
		// There are six slots per sensor, using the same type*6+value layout as
		// SensorBuffer.series.
		enabled = new boolean[SensorCatalog.instance.sensors.length * 6];
	}
}
