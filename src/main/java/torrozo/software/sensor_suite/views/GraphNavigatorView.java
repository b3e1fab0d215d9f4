/*
 * Shows the whole bounded range of a sample buffer with a translucent band over the window the
 * detail graph displays, and lets touches move or resize that window on the shared GraphAxis. One
 * pointer recentres the window on the tapped point and keeps its length; two pointers set the
 * window from their two x positions. The dragging flag stays set from the first two-pointer event
 * until every pointer lifts, so lifting one finger doesn't recentre. Either way the window is
 * clamped into the bounds and the cursor is carried along with it.
 */
package torrozo.software.sensor_suite.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import torrozo.software.sensor_suite.models.GraphAxis;
import torrozo.software.sensor_suite.models.SensorBuffer;
import torrozo.software.util.TwoPointerTracker;

public class GraphNavigatorView extends BaseGraphView
{
	private Paint fillPaint = new Paint();
	
	private TwoPointerTracker dragTracker = new TwoPointerTracker(1, 1);
	private boolean dragging = false;
	
	public GraphNavigatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(false);
		fillPaint.setARGB(75, 50, 75, 255);
    }
	
	@Override
	protected void onDraw(Canvas canvas)
	{	
		long st = System.currentTimeMillis();
		
		final GraphAxis view = viewport;
		SensorBuffer data = dataset;
		
		if ((view == null) || view.buffer != data)
		{
			return;
		}
		
		canvas.drawColor(Color.BLACK);

		// Spans the full min-to-max bound range, shifted by data.elapsed into sample time.
		drawSeries(canvas, 
				data.elapsed + view.getMinBound(),
				data.elapsed + view.getMaxBound());

		if (view.getMaxBound() > 0)
		{
			// The band covers offset to end value, mapped onto the width the same way as the
			// series.
			canvas.drawRect(
					(float) (canvas.getWidth() * (view.getOffset() - view.getMinBound()) / (view.getMaxBound() - view.getMinBound())),
					0.0f,
					(float) (canvas.getWidth() * (view.getEndValue() - view.getMinBound()) / (view.getMaxBound() - view.getMinBound())),
					canvas.getHeight(),
					fillPaint);
		}
		
		lastDrawMillis = (int) (System.currentTimeMillis() - st);
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		final GraphAxis view = viewport;
		SensorBuffer data = dataset;
		boolean consumed = false;
		
		if ((view == null) || (view.buffer != data))
		{
			return false;
		}
		
		consumed = dragTracker.trackTouch(evt);
			
		PointF p0 = dragTracker.getFirstPoint();
		if (p0 == null)
		{
			dragging = false;
		}
		else
		{
			PointF p1 = dragTracker.getSecondPoint();
			if (p1 != null)
			{
				dragging = true;
				
				double newStartValue;
				double newEndValue;
				
				// Either finger can be the left edge.
				if (p0.x < p1.x)
				{
					newStartValue = p0.x / viewWidth * (view.getMaxBound() - view.getMinBound()) + view.getMinBound();
					newEndValue = p1.x / viewWidth * (view.getMaxBound() - view.getMinBound()) + view.getMinBound();
				}
				else
				{
					newStartValue = p1.x / viewWidth * (view.getMaxBound() - view.getMinBound()) + view.getMinBound();
					newEndValue = p0.x / viewWidth * (view.getMaxBound() - view.getMinBound()) + view.getMinBound();
				}
				
				// Clamping shifts by the current window length rather than the new one, so a pinch
				// pushed past a bound keeps the old length.
				double range = view.getEndValue() - view.getOffset();
				if (newStartValue < view.getMinBound())
				{
					newStartValue = view.getMinBound();
					newEndValue = newStartValue + range;
				}
				if (newEndValue > view.getMaxBound())
				{
					newEndValue = view.getMaxBound();
					newStartValue = newEndValue - range;
				}
				
				// Keeps the cursor's relative place, so a cursor at fraction 0.5 stays centred in
				// the new window.
				double fraction = (view.getPosition() - view.getOffset()) / (view.getEndValue() - view.getOffset());
				view.setOffset(newStartValue);
				view.setEndValue(newEndValue);
				view.setPosition(view.getOffset() + (view.getEndValue() - view.getOffset()) * fraction);
			}
			else if (!dragging)
			{
				// With bounds 0 to 100, width 500 and window length 20, a tap at x 25 gives 5, so
				// start -5 is clamped to a window of 0 to 20.
				double clickedValue = p0.x / viewWidth * (view.getMaxBound() - view.getMinBound()) + view.getMinBound();
				
				double range = view.getEndValue() - view.getOffset();
				double startValue = clickedValue - range / 2;
				double endValue = clickedValue + range / 2;
				if (startValue < view.getMinBound())
				{
					startValue = view.getMinBound();
					endValue = startValue + range;
				}
				if (endValue > view.getMaxBound())
				{
					endValue = view.getMaxBound();
					startValue = endValue - range;
				}
				
				// Keeps the cursor's distance from the window start rather than its fraction.
				double deltaPosition = view.getPosition() - view.getOffset();
				view.setOffset(startValue);
				view.setEndValue(endValue);
				view.setPosition(startValue + deltaPosition);
			}
		}
		
		if (consumed)
		{
			return true;
		}
		else
		{
			return super.onTouchEvent(evt);
		}
	}

	@Override
	public boolean performClick()
	{
		return super.performClick();
	}
}
