/*
 * Holds the two samples around a cursor time and the weight of the lower one.
 */
package torrozo.software.sensor_suite.views;

import torrozo.software.sensor_suite.models.Sample;

class SampleBracket 
{
	final GraphDetailView view;
	
	Sample lower;
	Sample upper;
	double fraction;
	
	SampleBracket(GraphDetailView view)
	{
		this.view = view;
		
		lower = null;
		upper = null;
		fraction = 0.0;
	}
	
	final double interpolatedValue()
	{
	    if (lower == null)
		{
		    return 0;
		}
		else if (upper == null)
		{
		    return lower.value;
		}
		else
		{
		    // With fraction 0.75 and values 2 and 6 this gives 1.5 + 1.5 = 3.
		    return (lower.value * fraction) + (upper.value * (1 - fraction));
		}
	}
}
