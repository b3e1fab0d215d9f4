/*
 * Orders elements so that selected ones come first, sorted among themselves by ascending
 * position.y, while two unselected elements compare equal.
 */
package torrozo.software.sensor_suite.models;

import java.util.Comparator;

class ElementComparator implements Comparator<Element> {

	@Override
	public int compare(Element a, Element b) {
		int result = 0;
		if(a.selected || b.selected) {
			if(!a.selected) {
				result = 1;
			} else if(!b.selected) {
				result = -1;
			} else {
				// An equal or NaN difference leaves the result at 0.
				float dY = a.position.y - b.position.y;
				if(dY < 0) {
					result = -1;
				} else if(dY > 0) {
					result = 1;
				}
			}
		}
		return result;
	}
	
}
