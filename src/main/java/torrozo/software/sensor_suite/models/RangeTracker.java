package torrozo.software.sensor_suite.models;

/**
 * Helper for tracking minimum/maximum readings in 
 * data streams. A graph could query for these values 
 * to adapt to non-predetermined ranges of values. 
 *
 */
public class RangeTracker
{
	/* Local copies of extrema. */
	public double max = 0;
	/**
	 * Both extremes start at 0, so the tracked range always includes zero. For samples from 5 to
	 * 8, min stays 0.
	 */
	public double min = 0;
	
	/**
	 * For min -3 and max 2 this returns 3, which gives a range symmetric about zero.
	 */
	public double getRange()
	{
		/* Return the larger absolute value. */
		return Math.max(Math.abs(max), Math.abs(min));
	}
	
	public void addSample(double sample)
	{
		/* If the sample is a 
		 * new low or high, save it. 
		 */
		if(sample < min)
		{
			min = sample;
		}
		if(sample > max)
		{
			max = sample;
		}
	}

	public void reset()
	{
		max = 0.0;
		min = 0.0;
	}
}
