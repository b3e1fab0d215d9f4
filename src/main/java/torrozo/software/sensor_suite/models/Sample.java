/*
 * One time-series point: a reading's timestamp paired with one value.
 */
package torrozo.software.sensor_suite.models;

public class Sample
{
	public double time;
	public double value;
	
	public Sample(double time, double value)
	{
		this.time = time;
		this.value = value;
	}
}
