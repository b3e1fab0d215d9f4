/*
 * Follows at most two touch pointers across MotionEvents, keeping for each slot a pointer id, a
 * down flag and a position divided by the width and height given at construction, so x=540 with
 * width 1080 becomes 0.5. trackTouch is called for each event: it snapshots the previous
 * positions, then applies down, move and up actions for the event's pointers and returns true when
 * any tracked state changed. getFirstPoint and getSecondPoint return the tracker's own PointF
 * objects, which later calls keep updating, or null while that slot is empty.
 */
package torrozo.software.util;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TwoPointerTracker
{
	private int width;
	private int height;

	private boolean firstDown = false;
	private boolean secondDown = false;

	/**
	 * -1 marks an empty slot, since MotionEvent pointer ids are non-negative.
	 */
	int firstId = -1;
	int secondId = -1;

	private PointF firstPoint = new PointF();
	private PointF secondPoint = new PointF();
	
	private PointF prevFirstPoint = new PointF();
	private PointF prevSecondPoint = new PointF();
	
	public TwoPointerTracker(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	// Tracks up to two pointers; positions are scaled by width and height.
	public boolean trackTouch(MotionEvent event)
	{
		boolean touchUpdateRequired = false;
		
		prevFirstPoint.set(firstPoint);
		prevSecondPoint.set(secondPoint);
		
		for (int i = 0; i < event.getPointerCount(); ++i)
		{
			int action = event.getActionMasked();
			int id = event.getPointerId(i);
			int index = event.getActionIndex();
			float x = event.getX(i) / width;
			float y = event.getY(i) / height;
			
			// Only the pointer at the action index is the one going down; a third pointer is
			// ignored while both slots are full.
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && i == index)
			{
				if (!firstDown)
				{
					firstDown = true;
					firstId = id;
					firstPoint.set(x, y);

					touchUpdateRequired = true;
				} else if (!secondDown)
				{
					secondDown = true;
					secondId = id;
					secondPoint.set(x, y);

					touchUpdateRequired = true;
				}
			}
			if (action == MotionEvent.ACTION_MOVE && id == firstId && firstDown)
			{
				firstPoint.set(x, y);

				touchUpdateRequired = true;
			}
			if (action == MotionEvent.ACTION_MOVE && id == secondId && secondDown)
			{
				secondPoint.set(x, y);
				
				touchUpdateRequired = true;
			}
			if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && i == index && (id == firstId || id == secondId))
			{
				// Lifting either pointer while two are down empties slot two; with only one down,
				// slot one is cleared.
				if (secondDown)
				{
					// The second pointer takes over the first slot when the first one is lifted
					if (id == firstId)
					{
						firstPoint.set(secondPoint);
						prevFirstPoint.set(prevSecondPoint);
						firstId = secondId;
					}
					
					secondDown = false;
					secondId = -1;
					
					touchUpdateRequired = true;
				} else if (firstDown)
				{
					firstDown = false;
					firstId = -1;
					
					touchUpdateRequired = true;
				}
			}
		}
		
		return touchUpdateRequired;
	}
	
	public PointF getFirstPoint()
	{
		return (firstDown) ? firstPoint : null;
	}
	
	public PointF getSecondPoint()
	{
		return (secondDown) ? secondPoint : null;
	}
}
