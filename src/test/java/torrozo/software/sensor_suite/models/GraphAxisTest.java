/*
 * Tests GraphAxis, which keeps a visible range from offset to end value and a cursor position
 * within its min and max bounds. Setup builds the axis over a fresh SensorBuffer with bounds 0 to
 * 100. The tests check clamping, how the end value sets and clears the autoScroll flag, how the
 * cursor drags the view, and how scrollToLatest follows the buffer's last timestamp.
 */
package torrozo.software.sensor_suite.models;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torrozo.software.sensor_suite.StandInSensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphAxisTest
{
	private SensorBuffer buffer;
	private GraphAxis axis;

	@Before
	public void axis()
	{
		StandInSensors.install(RuntimeEnvironment.getApplication());
		SensorCatalog.instance = new SensorCatalog(RuntimeEnvironment.getApplication());
		buffer = new SensorBuffer(RuntimeEnvironment.getApplication().getContentResolver(), "Test");
		axis = new GraphAxis(buffer);
		axis.setMinBound(0);
		axis.setMaxBound(100);
	}

	@Test
	public void valuesStayWithinTheBoundsAndTheEndSetsAutoScroll()
	{
		axis.setEndValue(150);
		// 150 is clamped to the max bound of 100, and an end at the max bound turns auto-scroll
		// on.
		assertEquals(100, axis.getEndValue(), 0);
		assertTrue(axis.autoScroll);
		axis.setEndValue(50);
		assertEquals(50, axis.getEndValue(), 0);
		// An end below the max bound turns auto-scroll off.
		assertFalse(axis.autoScroll);
		axis.setOffset(-5);
		assertEquals(0, axis.getOffset(), 0);
		axis.setPosition(-1);
		assertEquals(0, axis.getPosition(), 0);
	}

	@Test
	public void theCursorDragsTheView()
	{
		axis.setOffset(20);
		axis.setEndValue(60);
		axis.setPosition(10.5);
		// The view was 20..60; the cursor at 10.5 lies left of it, so the offset moves to 10 and
		// the cursor keeps its value.
		assertEquals(10, axis.getOffset(), 0);
		assertEquals(10.5, axis.getPosition(), 0);
		axis.setPosition(80.5);
		// A cursor at 80.5 past the end moves the end to 80.5 while the offset stays at 10.
		assertEquals(80.5, axis.getEndValue(), 0);
		assertEquals(10, axis.getOffset(), 0);
	}

	@Test
	public void scrollToLatestGrowsTheViewToASpanOfTenThenSlides()
	{
		buffer.lastTimestamp = 5;
		axis.scrollToLatest();
		// The last timestamp becomes the max bound, and with auto-scroll on the view runs 0..5.
		assertEquals(5, axis.getMaxBound(), 0);
		assertEquals(0, axis.getOffset(), 0);
		assertEquals(5, axis.getEndValue(), 0);
		buffer.lastTimestamp = 12;
		axis.scrollToLatest();
		// At 12 the view widens to 0..12 rather than sliding.
		assertEquals(0, axis.getOffset(), 0);
		assertEquals(12, axis.getEndValue(), 0);
		buffer.lastTimestamp = 20;
		axis.scrollToLatest();
		// At 20 the view slides to 8..20, keeping its width of 12.
		assertEquals(8, axis.getOffset(), 0);
		assertEquals(20, axis.getEndValue(), 0);

		/* Without auto-scroll the view stays where it is. */
		axis.setEndValue(15);
		buffer.lastTimestamp = 30;
		axis.scrollToLatest();
		// The max bound still follows the buffer, but with auto-scroll off the view stays at
		// 8..15.
		assertEquals(30, axis.getMaxBound(), 0);
		assertEquals(8, axis.getOffset(), 0);
		assertEquals(15, axis.getEndValue(), 0);
	}
}
