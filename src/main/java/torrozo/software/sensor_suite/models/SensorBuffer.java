package torrozo.software.sensor_suite.models;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure for storing a refreshing in-memory 
 * representation of a Session, in order to update graphs 
 * quickly. 
 *
 */
public class SensorBuffer
{
	/* Indexed [type * 6 + value]. */
	public Object[] series;
	/**
	 * stats uses the same indexes as series, so each series has its own min/max tracker.
	 */
	public RangeTracker[] stats;
	public double lastTimestamp;
	public final String sessionId;
	public double elapsed;
	private ContentResolver resolver;
	
	public SensorBuffer(ContentResolver resolver, String sessionId)
	{
		/* Construct timeseries. */
		this.series = new Object[SensorCatalog.instance.sensors.length * 6];
		this.stats = new RangeTracker[SensorCatalog.instance.sensors.length * 6];
		// Starting at -1 makes the first refresh ask for every reading with a timestamp above -1.
		this.lastTimestamp = -1;
		this.elapsed = 0.0;
		
		/* Save the content resolver. */
		this.resolver = resolver;
		
		/* A null session ID stands for the live session. */
		if(sessionId != null)
			this.sessionId = sessionId;
		else
			this.sessionId = "LIVE_DATA";
		
		/* For each one of these base sensors, there are readings. */
		for(int i = 0; i < series.length; i++)
		{
			// There are six slots per sensor even when it reports fewer values. Sensor type 2,
			// value 1 is slot 2*6+1 = 13.
			series[i] = new ArrayList<Sample>();
		}
		for(int i = 0; i < stats.length; i++)
		{
			stats[i] = new RangeTracker();
		}
	}
	
	/**
	 * Only readings strictly newer than lastTimestamp are fetched. A later reading with exactly
	 * that timestamp is not picked up.
	 */
	public void refresh()
	{
		/* Search for readings newer than the last one seen. */
		List readings = SensorQueries.readReadingsAfter(
				resolver, 
				sessionId, 
				lastTimestamp);
		
		/* If we got a nonempty result, process it! */
		if(readings.size() > 0)
		{
			/* For each reading, map it into its corresponding list. */
			for(int i = 0; i < readings.size(); i++)
			{
				/* Cast is safe. */
				SensorReading reading = (SensorReading)readings.get(i);
				
				/* Map each of this reading's values. */
				for(int j = 0; j < reading.data.length; j++)
				{
					/* Add the timeseries value. */
					((ArrayList<Sample>)series[reading.sensorType * 6 + j]).add(
						new Sample(reading.timestamp, reading.data[j]));
					/* Update the statistics. */
					stats[reading.sensorType * 6 + j].addSample(reading.data[j]);
				}
				
				/* Readings without values still get a zero sample 
				* in their sensor's first series. 
				*/
				if(reading.data.length == 0)
				{
					((ArrayList<Sample>)series[reading.sensorType * 6]).add(
							new Sample(reading.timestamp, 0.0));
				}
			}
			
			/* The last reading is the latest. */
			lastTimestamp = ((SensorReading)readings.get(readings.size() - 1)).timestamp;
		}
	}
}
