/*
 * Tests the private findBracket of GraphDetailView, reached through reflection, which finds the
 * samples on either side of a cursor time within one series. The results are read from a
 * SampleBracket that is reused across calls. Its interpolated value mixes the two samples by the
 * cursor's position between their times.
 */
package torrozo.software.sensor_suite.views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import torrozo.software.sensor_suite.models.Sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GraphDetailViewTest
{
	private final GraphDetailView view = new GraphDetailView(RuntimeEnvironment.getApplication(), null);
	private Method findBracket;

	@Before
	public void reachFindBracket() throws Exception
	{
		findBracket = GraphDetailView.class.getDeclaredMethod("findBracket", ArrayList.class, double.class, SampleBracket.class);
		findBracket.setAccessible(true);
	}

	@Test
	public void theCursorValueIsInterpolatedBetweenTheSamplesAroundIt() throws Exception
	{
		ArrayList<Sample> series = new ArrayList<Sample>();
		for (int i = 0; i < 5; i++)
		{
			// The samples are (0,0), (1,10), (2,40), (3,90) and (4,160).
			series.add(new Sample(i, 10 * i * i));
		}
		SampleBracket bracket = new SampleBracket(view);

		findBracket.invoke(view, series, 2.25, bracket);
		assertEquals(2.0, bracket.lower.time, 0);
		assertEquals(3.0, bracket.upper.time, 0);
		// 2.25 lies a quarter of the way from 2 to 3, so the value is 40 * 0.75 + 90 * 0.25 =
		// 52.5.
		assertEquals(40 * 0.75 + 90 * 0.25, bracket.interpolatedValue(), 1e-9);

		findBracket.invoke(view, series, 0.5, bracket);
		assertEquals(0.0, bracket.lower.time, 0);
		// Halfway from (0,0) to (1,10) gives 5.
		assertEquals(5.0, bracket.interpolatedValue(), 1e-9);
	}

	@Test
	public void eachSeriesLeavesOnlyItsOwnSamplesInTheBracket() throws Exception
	{
		ArrayList<Sample> gyroscope = new ArrayList<Sample>();
		gyroscope.add(new Sample(0.5, 1));
		gyroscope.add(new Sample(0.7, 3));
		ArrayList<Sample> proximity = new ArrayList<Sample>();
		proximity.add(new Sample(0.562, 4));
		proximity.add(new Sample(1.162, 0));
		SampleBracket bracket = new SampleBracket(view);

		// The same bracket is reused, so the next call must replace what the gyroscope left in it.
		findBracket.invoke(view, gyroscope, 0.562, bracket);
		/* On a reading's time, the value is that reading's. */
		findBracket.invoke(view, proximity, 0.562, bracket);
		// The proximity sample at exactly 0.562 gives 4, with no gyroscope sample mixed in.
		assertEquals(4.0, bracket.interpolatedValue(), 0);

		/* An empty series leaves nothing for the label. */
		findBracket.invoke(view, new ArrayList<Sample>(), 0.562, bracket);
		assertNull(bracket.lower);
		assertNull(bracket.upper);
	}
}
