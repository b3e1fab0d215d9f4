/*
 * Renders a zoomed view of a sample buffer with a power-of-ten time and value grid, the session
 * name, the series, a vertical cursor at the axis position and a value label for each line-drawn
 * channel, and lets a single touch move that cursor. onDraw reads offset, end value and position
 * from the shared GraphAxis, and the touch handler writes the position back to it. Cursor values
 * come from findBracket, which brackets the cursor time within a series, and SampleBracket, which
 * blends the two samples it finds. The labels are then stacked so they stay on screen without
 * overlapping.
 */
package torrozo.software.sensor_suite.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torrozo.software.sensor_suite.models.Element;
import torrozo.software.sensor_suite.models.GraphAxis;
import torrozo.software.sensor_suite.models.Sample;
import torrozo.software.sensor_suite.models.SensorBuffer;
import torrozo.software.sensor_suite.models.SensorCatalog;
import torrozo.software.sensor_suite.models.SensorSelection;
import torrozo.software.util.TwoPointerTracker;

public class GraphDetailView extends BaseGraphView
{
	private Paint cursorPaint = new Paint();
	private TwoPointerTracker dragTracker = new TwoPointerTracker(1, 1);
	
	private SampleBracket sampleBracket = new SampleBracket(this);
	private DecimalFormat valueFormat = new DecimalFormat("#0.000");
	
	private Paint scalePaint = new Paint();
	private Rect xLabelBounds = new Rect();
	private Rect yLabelBounds = new Rect();
	private Rect nameBounds = new Rect();
	
	/**
	 * One reusable label per channel plus one for the cursor time; every slot is rewritten on each
	 * frame, so the order left by the previous sort doesn't matter.
	 */
	private Element[] labelSlots;
	private Element timeLabel;
	
	public GraphDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
		cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		cursorPaint.setAntiAlias(false);
		cursorPaint.setARGB(100, 100, 125, 255);
		cursorPaint.setStrokeWidth(2f);
		cursorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
		
		scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		scalePaint.setARGB(255, 80, 80, 80);
		scalePaint.setAntiAlias(false);
		scalePaint.setStrokeWidth(1f);
		scalePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
    }

	/**
	 * Locates the samples around the given time with a binary search over the time-sorted series.
	 */
	private void findBracket(ArrayList<Sample> series, double time, SampleBracket bracket)
	{
		// Cleared first so an empty series leaves both ends null, which onDraw treats as nothing
		// to label.
		bracket.lower = null;
		bracket.upper = null;
		bracket.fraction = 0;
		if (series.size() == 0)
		{
			return;
		}
		if (series.size() == 1)
		{
			bracket.lower = series.get(0);
			return;
		}
		
		/**
		 * Binary Search.
		 * The midpoint rounds up; once it repeats, the two remaining samples bracket the time.
		 */
		int left = 0, right = series.size() - 1;
		int previousMiddle = -1, middle;
		while (true)
		{
			// Truncating (left + right + 0.5) / 2 gives floor((left + right) / 2); the loop stops
			// once the midpoint repeats. With times 0, 1, 2, 3 and time 2.5 the middles are 1, 2,
			// 2, leaving left 2 and right 3.
			middle = (int) ((left + right + 0.5) / 2.0);
			
			if (middle == previousMiddle)
			{
				break;
			}
			else
			{
				previousMiddle = middle;
			}
			
			if ((time - series.get(middle).time) == 0)
			{
				// An exact hit sets only lower, so interpolatedValue returns that sample's value
				// unchanged.
				bracket.lower = series.get(middle);
				return;
			}
			else if ((time - series.get(middle).time) < 0)
			{
				right = middle;
			}
			else if ((time - series.get(middle).time) > 0)
			{
				left = middle;
			}
		}
		
		// Before the first sample both ends settle on index 0, giving equal times and fraction 0.
		bracket.lower = series.get(left);
	    bracket.upper = series.get(right);
		
	    if (bracket.lower.time - bracket.upper.time == 0)
	    {
	    	bracket.fraction = 0;
	    }
	    else
	    {
	    	// fraction is the weight of lower: for times 2 and 3 and time 2.25 it is 0.75. Past
	    	// the last sample it exceeds 1, extrapolating from the last two samples.
	    	bracket.fraction = (Math.abs(time - bracket.upper.time) / 
					Math.abs(bracket.lower.time - bracket.upper.time));  
	    }
	}
	
	@Override
	public void setData(SensorBuffer data, GraphAxis axis, SensorSelection channelMask)
	{
		super.setData(data, axis, channelMask);
		
		// Sized from the stored buffer: one slot per series plus one for the time label.
		labelSlots = new Element[dataset.series.length + 1];
		for (int i = 0; i < labelSlots.length; i++)
		{
			labelSlots[i] = new Element();
		}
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
		
		// Draw the scale and the name of the time series
		
		double scale;
		double x; 
		final double start = view.getOffset();
		final double end = view.getEndValue();
		// The span bounds keep the power-of-ten loops finite, since a zero span would shrink scale
		// forever.
		if (Math.abs(start - end) > 1E-9 && Math.abs(start - end) < 1E9)
		{
			scale = 1;
			// Picks a power of ten giving between 3 and 30 grid steps: a span of 47 gives scale
			// 10, a span of 2 gives 0.1.
			while (Math.abs(start - end) / scale > 30)
			{
				scale = scale * 10;
			}
			while (Math.abs(start - end) / scale < 3)
			{
				scale = scale / 10;
			}
			
			// Grid lines fall on every multiple of scale inside the window.
			x = Math.ceil(start / scale) * scale;
			while (x <= Math.floor(end / scale) * scale)
			{
				canvas.drawLine((float) (viewWidth * ((x - view.getOffset()) / (view.getEndValue() - view.getOffset()))), 0.0f,
						(float) (viewWidth * ((x - view.getOffset()) / (view.getEndValue() - view.getOffset()))), viewHeight, scalePaint);
				x += scale;
			}
			
			String timeScale = "X scale: " + scale;
			scalePaint.getTextBounds(timeScale, 0, timeScale.length(), xLabelBounds);
			canvas.drawText(timeScale, viewWidth - xLabelBounds.width(), xLabelBounds.height(), scalePaint);
		}
		
		scale = 1;
		double y;
		final double min = -maxValue;
		final double max = maxValue;
		if (Math.abs(min - max) > 1E-9 && Math.abs(min - max) < 1E9)
		{
			while (Math.abs(min - max) / scale > 30)
			{
				scale = scale * 10;
			}
			while (Math.abs(min - max) / scale < 3)
			{
				scale = scale / 10;
			}
			
			y = Math.ceil(min / scale) * scale;
			while (y <= Math.floor(max / scale) * scale)
			{
				// Same value-to-height mapping as drawSeries: maxValue at the top, zero
				// mid-height.
				canvas.drawLine(0.0f, (float) (0.5*(-y/maxValue + 1)*viewHeight), viewWidth, (float) (0.5*(-y/maxValue + 1)*viewHeight), scalePaint);
				y = y + scale;
			}
			String yScale = "Y scale: " + scale;
			scalePaint.getTextBounds(yScale, 0, yScale.length(), yLabelBounds);
			// Placed below the X label using its last measured height.
			canvas.drawText(yScale, viewWidth - yLabelBounds.width(), xLabelBounds.height() + yLabelBounds.height(), scalePaint);
		}

		scalePaint.getTextBounds(data.sessionId, 0, data.sessionId.length(), nameBounds);
		// Axis values are offsets from data.elapsed, so the window passed to drawSeries below adds
		// it to compare against sample times.
		canvas.drawText(data.sessionId, 0, nameBounds.height(), scalePaint);
		// Done drawing the scale and name
		
		drawSeries(canvas, 
				data.elapsed + view.getOffset(),
				data.elapsed + view.getEndValue());

		// Without a positive max bound there is no cursor, so the frame ends after the series.
		if (view.getMaxBound() <= 0)
		{
			lastDrawMillis = (int) (System.currentTimeMillis() - st);
			return;
		}
		
		// Maps the cursor position across the visible window the same way sample times are mapped.
		final float cursorX = (float) (((view.getPosition() - view.getOffset()) / (view.getEndValue() - view.getOffset())) * viewWidth);
		canvas.drawLine(cursorX, viewHeight, cursorX, 0, cursorPaint);
		
		for (int i = 0; i < data.series.length; i++)
		{
			// Point-drawn channels get no cursor label.
			if (!channelMask.enabled[i] || SensorCatalog.instance.valueCounts[i / 6] == 0)
			{
				labelSlots[i].selected = false;
				continue;
			}
			
			List<Sample> series = (List<Sample>) data.series[i];
			// The cast requires each series to be an ArrayList; any other List type throws
			// ClassCastException.
			findBracket((ArrayList<Sample>) series, view.getPosition(), sampleBracket);
			
			if ((sampleBracket.lower == null) && (sampleBracket.upper == null))
			{
				labelSlots[i].selected = false;
				continue;
			}

			double interpolatedValue = sampleBracket.interpolatedValue();
			
			float valueY = (float) (0.5*(-interpolatedValue/maxValue + 1)*viewHeight);
			
			labelPaint.setColor(SensorCatalog.instance.colors[i / 6][i % 6]);
			canvas.drawCircle(cursorX, valueY, 5, labelPaint);
																
			labelSlots[i].label = valueFormat.format(interpolatedValue);
			labelSlots[i].paint.set(labelPaint);
			labelSlots[i].paint.getTextBounds(labelSlots[i].label, 0, labelSlots[i].label.length(), labelSlots[i].bounds);
			
			// Puts the text right of the cursor, vertically centred on the dot.
			labelSlots[i].position.set(cursorX + 10, valueY + labelSlots[i].bounds.height() / 2 - 4);
			labelSlots[i].translate(labelSlots[i].position);
			labelSlots[i].selected = true;
		}
		
		timeLabel = labelSlots[labelSlots.length - 1];
		timeLabel.label = valueFormat.format(view.getPosition()) + " " + "s";
		timeLabel.paint.set(cursorPaint);
		timeLabel.paint.getTextBounds(timeLabel.label, 0, timeLabel.label.length(), timeLabel.bounds);
		
		// Starts below the view; the bottom clamp in the backward pass pulls it up to the bottom
		// edge.
		timeLabel.position.set(cursorX + 10, viewHeight + 100);
		timeLabel.translate(timeLabel.position);
		timeLabel.selected = true;
		
		// Sorted with Element.ORDER_BY_POSITION so neighbouring slots can be compared for overlap.
		Arrays.sort(labelSlots, Element.ORDER_BY_POSITION);
		
		// Forward pass: keeps each selected label inside the right and top edges and pushes the
		// next label down when they overlap, stopping at the first unselected slot.
		for (int i = 0; i < labelSlots.length - 1; i++)
		{	
			if (!labelSlots[i].selected) break;
			
			if (labelSlots[i].bounds.right > viewWidth)
			{
				labelSlots[i].translateX(viewWidth - labelSlots[i].bounds.right);
			}
			if (labelSlots[i].bounds.top < 0)
			{
				labelSlots[i].translateY(-labelSlots[i].bounds.top);
			}
			
			if (labelSlots[i].bounds.bottom > labelSlots[i + 1].bounds.top)
			{
				labelSlots[i + 1].translateY(labelSlots[i].bounds.bottom - labelSlots[i + 1].bounds.top);
			}
		}

		// Backward pass: clamps each selected label to the bottom edge, pushes the previous label
		// up if they overlap, and draws it.
		for (int i = labelSlots.length - 1; i >= 0; i--)
		{	
			if (!labelSlots[i].selected) continue;
			
			if (labelSlots[i].bounds.bottom > viewHeight)
			{
				labelSlots[i].translateY(viewHeight - labelSlots[i].bounds.bottom);
			}
			
			if (i > 0 && labelSlots[i].bounds.top < labelSlots[i - 1].bounds.bottom)
			{
				labelSlots[i - 1].translateY(labelSlots[i].bounds.top - labelSlots[i - 1].bounds.bottom);
			}
			
			canvas.drawText(labelSlots[i].label, labelSlots[i].position.x, labelSlots[i].position.y, labelSlots[i].paint);
		}
		
		// Slot 0 is drawn a second time after the loop so it ends up on top.
		if (labelSlots[0].selected)
		{
			canvas.drawText(labelSlots[0].label, labelSlots[0].position.x, labelSlots[0].position.y, labelSlots[0].paint);
		}
		
		lastDrawMillis = (int) (System.currentTimeMillis() - st);
	}
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		final GraphAxis view = viewport;
		SensorBuffer data = dataset;
		boolean consumed = false;
		
		if ((view == null) || view.buffer != data)
		{
			return false;
		}
		
		consumed = dragTracker.trackTouch(evt);
		
		PointF p = dragTracker.getFirstPoint();
		if (p != null)
		{
			// Interpolates linearly across the visible window: width 1000, touch x 250, offset 10
			// and end value 30 give 15.
			double cursorPosition = (p.x / viewWidth) * view.getEndValue();
			view.setPosition(((1 - p.x / viewWidth) * view.getOffset()) + cursorPosition);
		}
				
		// Unconsumed events fall through to the standard View handling.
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
