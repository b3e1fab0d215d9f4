/*
 * Re-runs interval validation whenever a unit is picked, so the error text and stored seconds
 * follow the new unit without retyping the number.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;
import android.widget.AdapterView;

class IntervalUnitsListener implements AdapterView.OnItemSelectedListener{
	
	final NewSessionFragment fragment;
	
	IntervalUnitsListener(NewSessionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.validateInterval();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
