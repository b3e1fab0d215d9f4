/*
 * Tests TwoPointerTracker, which follows up to two touch pointers and reports each as a fraction
 * of the size given to its constructor. The event helper builds MotionEvents whose pointers have
 * ids matching their indices. The test runs a down, a second pointer's down, the first pointer's
 * up and a move, and checks which pointer ends up as the first point.
 */
package torrozo.software.util;

import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TwoPointerTrackerTest
{
	/* An event of the given action over the pointers with ids 0 .. xs.length - 1. */
	private static MotionEvent event(int action, float[] xs, float[] ys)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = ys[i];
		}
		// The pointer count equals the length of the coordinate arrays, with an x and y precision
		// of 1.
		return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theSecondPointerTakesTheFirstOnesPlace()
	{
		// With a size of 100 by 200, a touch at (10, 20) maps to (0.1, 0.1).
		TwoPointerTracker tracker = new TwoPointerTracker(100, 200);
		assertTrue(tracker.trackTouch(event(MotionEvent.ACTION_DOWN, new float[] { 10 }, new float[] { 20 })));
		assertEquals(new PointF(0.1f, 0.1f), tracker.getFirstPoint());
		assertNull(tracker.getSecondPoint());

		// The pointer index 1 is packed above ACTION_POINTER_INDEX_SHIFT, so the event reports the
		// pointer with id 1 going down; (50, 100) maps to (0.5, 0.5).
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		assertTrue(tracker.trackTouch(event(secondDown, new float[] { 10, 50 }, new float[] { 20, 100 })));
		assertEquals(new PointF(0.5f, 0.5f), tracker.getSecondPoint());

		/* The first pointer is lifted: the second one becomes the first. */
		assertTrue(tracker.trackTouch(event(MotionEvent.ACTION_POINTER_UP, new float[] { 10, 50 }, new float[] { 20, 100 })));
		assertEquals(new PointF(0.5f, 0.5f), tracker.getFirstPoint());
		assertNull(tracker.getSecondPoint());
		assertTrue(tracker.trackTouch(event(MotionEvent.ACTION_MOVE, new float[] { 0, 70 }, new float[] { 0, 40 })));
		// Pointer id 1 is now the first point, so its move to (70, 40) gives (0.7, 0.2), and
		// pointer 0's coordinates are ignored.
		assertEquals(new PointF(0.7f, 0.2f), tracker.getFirstPoint());
	}
}
