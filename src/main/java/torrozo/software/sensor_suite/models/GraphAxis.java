package torrozo.software.sensor_suite.models;

/* The data model for a Graph. */
public class GraphAxis
{
	/* The buffer whose data this axis spans. */
	public SensorBuffer buffer;

	/* Axis properties. */
	private double offset;
	/**
	 * offset to endValue is the visible window, position is the cursor inside it, and minBound and
	 * maxBound are the limits for all three.
	 */
	private double endValue;
	private double position;
	private double minBound;
	private double maxBound;
	public boolean autoScroll = true;

	/* Constructor. */
	public GraphAxis(SensorBuffer buffer)
	{
		this.buffer = buffer;
	}

	/* Projects the position from the old range onto the new range. */
	private void updatePosition(double oldOffset, double newOffset, double oldEndValue, double newEndValue)
	{
		/* Relative position (fraction) within the old range,
		 * or the middle if the old range is empty.
		 */
		double position = oldEndValue - oldOffset > 0 ?
				(this.position - oldOffset) / (oldEndValue - oldOffset) :
				0.5;

		/* Project this value into the new domain. */
		this.position = position * (newEndValue - newOffset) + newOffset;
	}

	public double getOffset()
	{
		return offset;
	}

	public void setOffset(double offset)
	{
		/* Constrain new value to bounds. */
		if(offset < minBound)
			offset = minBound;
		if(offset > maxBound)
			offset = maxBound;

		/* Update the relative position. */
		updatePosition(this.offset, offset, endValue, endValue);
		// updatePosition reads the old this.offset, so it must run before the field is replaced.
		// With window 0..100 and cursor 50, a new offset of 20 moves the cursor to 0.5*80+20 = 60.
		this.offset = offset;
	}

	public double getEndValue()
	{
		return endValue;
	}

	public void setEndValue(double endValue)
	{
		/* Constrain new value to bounds; reaching the upper bound turns on auto-scroll. */
		if(endValue < minBound)
			endValue = minBound;
		// A window end at or past maxBound turns auto-scroll on; any smaller end turns it off.
		if(endValue >= maxBound)
		{
			autoScroll = true;
			endValue = maxBound;
		}
		else
		{
			autoScroll = false;
		}

		/* Update the relative position. */
		updatePosition(offset, offset, this.endValue, endValue);
		// As in setOffset, this.endValue must still hold the old end while updatePosition runs.
		this.endValue = endValue;
	}

	public double getPosition()
	{
		return position;
	}

	/**
	 * Unlike the other setters, this moves the window to keep the cursor visible instead of moving
	 * the cursor.
	 */
	public void setPosition(double position)
	{
		/* Constrain new value to bounds. */
		if(position < minBound)
			position = minBound;
		if(position > maxBound)
			position = maxBound;

		/* Drag the bounds if necessary. */
		if(position < offset)
			offset = (long)position;
		// The window end is stretched only as far as the cursor, never past maxBound, because
		// position was already clamped.
		if(position > endValue)
			endValue = position;

		/* Set the new position. */
		this.position = position;
	}

	public double getMinBound()
	{
		return minBound;
	}

	/**
	 * The bounds are not checked against each other; callers must keep minBound <= maxBound.
	 */
	public void setMinBound(double minBound)
	{
		/* We can set this directly. */
		this.minBound = minBound;
	}

	public double getMaxBound()
	{
		return maxBound;
	}

	public void setMaxBound(double maxBound)
	{
		/* We can set this directly. */
		this.maxBound = maxBound;
	}

	public void scrollToLatest()
	{
		/* Calculate the bounds of the graph. */
		setMinBound(0);
		// The upper bound is the newest timestamp less the buffer's elapsed value. Before the
		// first reading, lastTimestamp is -1, so this is negative.
		double high = buffer.lastTimestamp - buffer.elapsed;
		setMaxBound(high);
		
		/* If auto-scroll is enabled, 
		 * we need to continually scroll. 
		 */
		if(autoScroll == true)
		{
			/* Save these values to return to their old state after scrolling. */
			double oldPosition = position;
			// The pre-scroll window and cursor are kept so the cursor can be projected onto the
			// shifted window.
			double oldEnd = endValue;
			double oldOffset = offset;
			
			/* Add the difference between the visible data and the latest. */
			double distance = maxBound - endValue;
			// Both ends move by the same distance, so the width stays the same: window 10..40 with
			// maxBound 50 becomes 20..50.
			endValue = maxBound;
			offset += distance;
			
			/* If the visible span is shorter than 10, 
			 * go back to the old offset. 
			 */
			if(endValue - offset < 10.0)
			{
				// Shifting keeps the width, so this is true only if the window was already
				// narrower than 10. For example, 5..12 with maxBound 30 becomes 23..30 and is then
				// widened to 5..30.
				setOffset(oldOffset);
			}
			
			/* Return to the cursor position. */
			position = oldPosition;
			
			/* Recompute cursor placement. */
			updatePosition(oldOffset, offset, oldEnd, endValue);
		}
	}
}
