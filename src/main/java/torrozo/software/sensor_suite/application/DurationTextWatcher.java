/*
 * Reruns the fragment's duration check after every edit of the watched text, leaving the before
 * and during callbacks empty.
 */
package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;

class DurationTextWatcher implements TextWatcher{
	
	final NewSessionFragment fragment;
	
	DurationTextWatcher(NewSessionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called after the change is applied, so the check sees the final text.
		fragment.validateDuration();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
