package torrozo.software.sensor_suite.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import torrozo.software.sensor_suite.models.Sample;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GraphDetailViewTest
{
	@Test
	public void theCursorValueIsInterpolatedBetweenTheSamplesAroundIt() throws Exception
	{
		GraphDetailView view = new GraphDetailView(RuntimeEnvironment.getApplication(), null);
		Method findBracket = GraphDetailView.class.getDeclaredMethod("findBracket", ArrayList.class, double.class, SampleBracket.class);
		findBracket.setAccessible(true);
		ArrayList<Sample> series = new ArrayList<Sample>();
		for (int i = 0; i < 5; i++)
		{
			series.add(new Sample(i, 10 * i * i));
		}
		SampleBracket bracket = new SampleBracket(view);

		findBracket.invoke(view, series, 2.25, bracket);
		assertEquals(2.0, bracket.lower.time, 0);
		assertEquals(3.0, bracket.upper.time, 0);
		assertEquals(40 * 0.75 + 90 * 0.25, bracket.interpolatedValue(), 1e-9);

		findBracket.invoke(view, series, 0.5, bracket);
		assertEquals(0.0, bracket.lower.time, 0);
		assertEquals(5.0, bracket.interpolatedValue(), 1e-9);
	}
}
