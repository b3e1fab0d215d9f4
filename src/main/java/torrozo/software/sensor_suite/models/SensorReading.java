package torrozo.software.sensor_suite.models;

import android.database.Cursor;

/**
 * A timestamped sensor reading from a log. 
 *
 */
public class SensorReading
{
	/* String array of column names for database queries. */
	public static final String[] COLUMNS = 
	{
		"timestamp",
		"sensor_type",
		"sensor_data_1",
		"sensor_data_2",
		"sensor_data_3",
		"sensor_data_4",
		"sensor_data_5",
		"sensor_data_6",
	};
	
	/**
	 * Column positions are fixed by COLUMNS: timestamp is 0, sensor type is 1, and data starts at
	 * 2.
	 */
	public double timestamp;
	public int sensorType;
	public double[] data;
	
	/**
	 * Construct a reading from a cursor. Does not 
	 * advance the cursor (or check for emptiness). 
	 * @param cursor a cursor with the proper columns. 
	 */
	public SensorReading(Cursor cursor)
	{
		/* Read the metadata values. */
		timestamp = cursor.getDouble(0);
		// The sensor type indexes the catalog's value counts, so it must be a valid catalog index.
		sensorType = cursor.getInt(1);
		
		/* Allocate the data array. */
		data = new double[SensorCatalog.instance.valueCounts[sensorType]];
		
		/* Read the data values. */
		for(int i = 0; i < data.length; i++)
		{
			// For a sensor with three values, this reads columns 2 to 4, and columns 5 to 7 are
			// ignored.
			data[i] = cursor.getDouble(i + 2);
		}
	}
}
