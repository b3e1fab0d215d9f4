/*
 * Abstract base for the graph views: setData stores a sample buffer, an axis and a channel mask,
 * updateMaxValue derives a symmetric vertical scale from the enabled channels' ranges, and
 * drawSeries plots each enabled channel between two sample times. Each of these entry points first
 * checks that the axis is present and still refers to the stored buffer, and otherwise returns
 * without drawing or rescaling. Subclasses call drawSeries from onDraw and record their own frame
 * time in lastDrawMillis.
 */
package torrozo.software.sensor_suite.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import torrozo.software.sensor_suite.models.GraphAxis;
import torrozo.software.sensor_suite.models.RangeTracker;
import torrozo.software.sensor_suite.models.Sample;
import torrozo.software.sensor_suite.models.SensorBuffer;
import torrozo.software.sensor_suite.models.SensorCatalog;
import torrozo.software.sensor_suite.models.SensorSelection;

public abstract class BaseGraphView extends View
{
	/**
	 * Static, so all graph views share one paint: every constructor reconfigures it, and drawing
	 * code recolours it per channel just before use.
	 */
	public static Paint labelPaint = new Paint();
	
	protected SensorSelection channelMask;
	protected SensorBuffer dataset;
	protected GraphAxis viewport;

	private boolean dataReady = false;
	
    private Paint gridPaint = new Paint();
	protected int viewWidth;
	protected int viewHeight;
	/**
	 * Half-height of the plot in value units: maxValue maps to the top edge, minus maxValue to the
	 * bottom edge and zero to the middle.
	 */
	protected float maxValue;
	
	protected int lastDrawMillis;
	
	/**
	 * Scratch coordinates reused across frames, four floats per segment, with segment t written at
	 * index t*4.
	 */
	private float[] lineBuffer = new float[1000];
	protected RangeTracker valueRange = new RangeTracker();
	
	private float pointRadius = 10;
	
    public BaseGraphView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setARGB(255, 110, 110, 110);
		gridPaint.setAntiAlias(false);
		gridPaint.setStrokeWidth(2f);
		
		pointRadius = 10;
		
		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		labelPaint.setAntiAlias(false);
		labelPaint.setStrokeWidth(1f);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
    }

	public void updateMaxValue()
	{
		final GraphAxis view = viewport;
		final SensorBuffer data = dataset;

		if (view == null || view.buffer != data)
		{
			return;
		}
		
		valueRange.reset();
		
		for (int i = 0; i < data.series.length; i++)
		{
			if (!channelMask.enabled[i])
			{
				continue;
			}
			
			valueRange.addSample(data.stats[i].getRange());
		}
		
		// Adds 10% headroom with a floor of 1, so a combined range of 4 gives 4.4 and a range of
		// 0.5 gives 1.
		maxValue = (float) Math.max(valueRange.getRange()*1.1, 1);
	}
	
	protected void drawSeries(Canvas canvas, double start, double end)
	{
		final GraphAxis view = viewport;
		SensorBuffer data = dataset;
		
		if ((view == null) || view.buffer != data)
		{
			return;
		}
		
		// Stored so subclasses can size their own overlays to the last drawn canvas.
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();
				
		// Draw halfway line
		canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, gridPaint);
		
		// Series are drawn only after setData and only for a non-negative time window; the halfway
		// line above is drawn either way.
		if (dataReady && !(start < 0.0) && !(end < 0.0))
		{
			// Draw the series
			for(int i = 0; i < data.series.length; i++)
			{
				if (!channelMask.enabled[i]) continue;
				
				List<Sample> series = (List<Sample>) data.series[i];
				
				if (series.size() * 4 > lineBuffer.length)
				{
					// Grows to twice the needed size plus slack, so a slowly growing series
					// doesn't reallocate on every frame.
					lineBuffer = new float[series.size() * 4 * 2 + 1000];
				}
				
				// Channels are indexed six per catalog entry: i/6 picks the entry and i%6 the
				// colour within it.
				labelPaint.setColor(SensorCatalog.instance.colors[i / 6][i % 6]);
				
				int drawn = 0, skipped = 0;
				for (int t = 0; t < series.size() - 1; t++)
				{	
					Sample sample = series.get(t);
					Sample nextSample = series.get(t + 1);
					
					// Figure out which segment in the sample series to draw
					if(nextSample.time < start)
					{
						// Segments ending before the window are not written; with time-ascending
						// samples they form a prefix, so skipped becomes the buffer offset of the
						// first written segment.
						skipped = skipped + 4;
						continue;
					}		
					if(sample.time > end)
					{
						// The segments crossing start and end are kept whole, so lines run off the
						// edges instead of stopping short.
						break;
					}
					
					float x = (float) (sample.time - start) / (float) (end - start) * viewWidth;
					// Value zero lands mid-height; with height 400 and maxValue 2, a value of 1
					// gives 400 - (100 + 200) = 100.
					float y = viewHeight - ((float) (sample.value / maxValue) * viewHeight / 2f + viewHeight / 2f);
					
					float nextX = (float) (nextSample.time - start) / (float) (end - start) * viewWidth;
					float nextY = viewHeight - ((float) (nextSample.value / maxValue) * viewHeight / 2f + viewHeight / 2f);
	
					lineBuffer[t * 4] = x;
					lineBuffer[t * 4 + 1] = y;
					lineBuffer[t * 4 + 2] = nextX;
                    lineBuffer[t * 4 + 3] = nextY;
					
					drawn = drawn + 4;
					
					// Sensors without line drawing get a point per sample
					if (SensorCatalog.instance.valueCounts[i / 6] == 0)
					{
						canvas.drawCircle(lineBuffer[t * 4], lineBuffer[t * 4 + 1], pointRadius, labelPaint);
					}
				}
				
				if (SensorCatalog.instance.valueCounts[i / 6] > 0)
				{
					// drawLines takes an offset and a count in floats, each group of four being
					// one segment.
					canvas.drawLines(lineBuffer, skipped, drawn, labelPaint);
				}
			}
		}		
	}
	
	public void setData(SensorBuffer data, GraphAxis view, SensorSelection channelMask)
	{
		dataset = data;
		viewport = view;		
		this.channelMask = channelMask;
		
		// Lets drawSeries plot the series from now on.
		dataReady = true;
	}
	
	public int getLastDrawMillis()
	{
		return lastDrawMillis;
	}
}
