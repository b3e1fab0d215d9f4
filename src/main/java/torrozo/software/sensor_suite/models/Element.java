/*
 * Holds one drawable item's paint, optional label, bounds, position and selection flag, with
 * methods that shift its geometry by offsets.
 */
package torrozo.software.sensor_suite.models;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Comparator;

public class Element {
	
	public static final Comparator ORDER_BY_POSITION = new ElementComparator();
	
	public Paint paint = new Paint();
	public String label = null;
	public Rect bounds = new Rect();
	public PointF position = new PointF();
	public boolean selected = false;
	
	public void translateY(float y) {
		position.y += y;
		// Rect edges are ints, so each sum is truncated: a top of 10 moved by 2.7 becomes 12,
		// while position.y gains the full 2.7.
		bounds.top += y;
		bounds.bottom += y;
	}
	
	public void translateX(float x) {
		position.x += x;
		bounds.left += x;
		bounds.right += x;
	}
	
	public void translate(PointF p) {
		bounds.top += p.y;
		bounds.bottom += p.y;
		bounds.left += p.x;
		bounds.right += p.x;
	}
	
}
