/*
 * Checks the session name on every edit and sets the form's sessionIdValid flag and error text.
 */
package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

class SessionIdWatcher implements TextWatcher{
	
	final NewSessionFragment fragment;
	private final List<String> existingSessionNames;
	
	SessionIdWatcher(NewSessionFragment fragment, List<String> existingSessionNames) {
		this.fragment = fragment;
		this.existingSessionNames = existingSessionNames;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Matching is exact and case-sensitive, so "session 1" does not clash with "Session 1". An
		// empty name is accepted unless the list holds an empty string.
		if(existingSessionNames.contains(s.toString()) || "LIVE_DATA".compareTo(s.toString())==0){
			fragment.sessionIdEdit.setError("Session ID already used. Use another name or delete an existing session.");
			fragment.sessionIdValid = false;
		}else{
			fragment.sessionIdEdit.setError(null);
			fragment.sessionIdValid = true;
		}
	}

}
