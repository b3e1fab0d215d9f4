/*
 * Form for starting a recording session. It proposes an unused session name, takes a duration and
 * an update interval with units, and offers one checkbox per catalog sensor. Text watchers and
 * spinner listeners call validateInterval and validateDuration, which convert input to seconds and
 * keep the last valid values in fields. createSession reads those fields together with the
 * checkbox states held in the activity's shared sensors list. It then inserts a session row
 * through the content resolver, starts the logging service with the Session as an extra, and
 * replaces this form with the live view.
 */
package torrozo.software.sensor_suite.application;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;
import java.util.Locale;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.SensorCatalog;
import torrozo.software.sensor_suite.models.SensorQueries;
import torrozo.software.sensor_suite.models.Session;
import torrozo.software.sensor_suite.service.SensorDataLoggingService;

public class NewSessionFragment extends Fragment {
	EditText sessionIdEdit;
	EditText intervalEdit;
	private EditText durationEdit;
	private Spinner durationUnits;
	private Spinner intervalUnits;
	/**
	 * Set true when onCreateView picks a free name, then updated by SessionIdWatcher on each edit.
	 */
	boolean sessionIdValid = false;
	private Session session;
	/**
	 * Both values are in seconds and are replaced only when validation passes, so while a field
	 * shows an error they keep the last valid value.
	 */
	private double intervalSeconds = 0.1;
	private double durationSeconds = 10;
	
	public NewSessionFragment() {
		this(null);
	}
	
	public NewSessionFragment(Session savedSession) {
		session = savedSession;
		// Replacing null here means session is never null after construction, so onCreateView
		// always prefills the fields.
		if(session == null){
			session = new Session(null, 0.1, 10, System.currentTimeMillis());
		}
		intervalSeconds = session.interval;
		durationSeconds = session.duration;
	}
	
	/**
	 * Needs onCreateView to have run first, because it reads sessionIdEdit and the checkbox list
	 * built there.
	 */
	final void createSession(){
		List<CheckBox> sensors = ((MainActivity)getActivity()).sensors;
		Session session = new Session(
				sessionIdEdit.getText().toString(), 
				intervalSeconds, 
				durationSeconds,
				System.currentTimeMillis());
		// A checkbox's index equals its catalog index, because onCreateView adds the boxes in
		// catalog order, so the stored ids are catalog indexes.
		for(int i=0;i<sensors.size();i++){
			CheckBox c = sensors.get(i);
			if(c.isChecked()){
				session.sensorIds.add(i);
			}
		}
		// Each id is followed by a comma. For example, boxes 0 and 2 checked give "0,2,", and no
		// boxes give "".
		String sIds = "";
		for(int i=0;i<session.sensorIds.size();i++){
			sIds+=session.sensorIds.get(i)+",";
		}
		ContentValues cv = new ContentValues();
		cv.put("session_id", session.sessionId);
		cv.put("start_time", session.startTime);
		cv.put("duration", session.duration);
		cv.put("interval", session.interval);
		// A new row starts with zero elapsed time and the live flag set to 1.
		cv.put("elapsed_time", 0);
		cv.put("is_live", 1);
		cv.put("sensor_ids", sIds);
		getActivity().getContentResolver().insert(Contract.SESSION_DATA_URI, cv);
		
		Intent i = new Intent(getActivity(), SensorDataLoggingService.class);
		i.putExtra(Session.class.getName(), session);
		getActivity().startService(i);
		
		// Pops the form's own back-stack entry first, so the live view takes its place and Back
		// skips the finished form.
		getFragmentManager().popBackStack();
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.activityMain, new LiveSessionFragment(session.sessionId));
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	final boolean hasCheckedSensors(){
		boolean hasActiveSensors = false;
		List<CheckBox> sensors = ((MainActivity)getActivity()).sensors;
		for(int i=0;i<sensors.size();i++){
			CheckBox c = sensors.get(i);
			if(c.isChecked()){
				hasActiveSensors = true;
				break;
			}
		}
		return hasActiveSensors;
	}
	
	protected boolean validateInterval(){
		boolean valid = false;
		double factor = 1;
		// A unit string not listed here leaves the factor at 1, so the number is read as seconds.
		switch((String) intervalUnits.getSelectedItem()){
			case "hr": factor = 3600; break;
			case "min": factor = 60; break;
			case "sec": factor = 1; break;
			case "ms": factor = 0.001; break;
		}
		try{
			// For example, 50 with "ms" gives 0.05 s, which is valid, and 2 with "sec" gives 2 s,
			// which exceeds 1 and is rejected. Empty or non-numeric text throws and is handled in
			// the catch below.
			double tempInterval = factor*Double.parseDouble(intervalEdit.getText().toString());
			if((tempInterval<0.001)||(tempInterval>1)){
				// The range is shown in the selected unit. With "min" it runs from 0.001/60 to
				// 1/60.
				intervalEdit.setError(String.format("Valid range: %f - %f (%s)", 
						0.001/factor, 
						1/factor, 
						intervalUnits.getSelectedItem()));
				valid = false;
			}else{
				intervalEdit.setError(null);
				intervalSeconds = tempInterval;
				((MainActivity)getActivity()).updateInterval = intervalSeconds;
				valid = true;
			}
		}catch (Exception e) {
			intervalEdit.setError(String.format("Valid range: %f - %f (%s)", 
					0.001/factor, 
					1/factor, 
					intervalUnits.getSelectedItem()));
			valid = false;
		}
		return valid;
	}
	
	protected boolean validateDuration(){
		boolean valid = false;
		double factor = 1;
		switch((String) durationUnits.getSelectedItem()){
			case "hr": factor = 3600; break;
			case "min": factor = 60; break;
			case "sec": factor = 1; break;
			case "ms": factor = 0.001; break;
		}
		try{
			double tempDuration = factor*Double.parseDouble(durationEdit.getText().toString());
			// The accepted range is 0.1 s up to 356400 s. For example, 30 with "min" gives 1800 s,
			// which is valid.
			if((tempDuration<0.1)||(tempDuration>(3600*99))){// > 99 hours is too long
				durationEdit.setError(String.format("Valid range: %f - %f (%s)", 
						0.1/factor, 
						(3600d*99)/factor, 
						durationUnits.getSelectedItem()));
				valid = false;
			}else{
				durationEdit.setError(null);
				durationSeconds = tempDuration;
				valid = true;
			}
		}catch (Exception e) {
			durationEdit.setError(String.format("Valid range: %f - %f (%s)", 
					0.1/factor, 
					(3600d*99)/factor, 
					durationUnits.getSelectedItem()));
			valid = false;
		}
		return valid;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_new_session).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(false);
        menu.findItem(R.id.action_information).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_session, container, false);
		setHasOptionsMenu(true);
		((MainActivity)getActivity()).session = null;
		
		// "LIVE DATA" is appended, so both the suggested name and the watcher treat it as taken.
		// The watcher shares this same list instance.
		List<String> previousSessionIds = SensorQueries.listSessionIds(getActivity().getContentResolver());
		previousSessionIds.add("LIVE DATA");
		
		sessionIdEdit = (EditText)view.findViewById(R.id.etSessionID);
		// Picks the lowest free number. For example, if "Session 1" and "Session 2" exist, it
		// suggests "Session 3". Locale.US keeps the digits ASCII so they match stored names.
		for (int i=1;;i++){
			String temp = String.format(Locale.US, "Session %d", i);
			if(!previousSessionIds.contains(temp)){
				sessionIdEdit.setText(temp);
				sessionIdValid = true;
				break;
			}
		}
		sessionIdEdit.addTextChangedListener(new SessionIdWatcher(this, previousSessionIds));
		
		durationEdit = (EditText)view.findViewById(R.id.etDuration);
		durationEdit.addTextChangedListener(new DurationTextWatcher(this));
		durationUnits = (Spinner)view.findViewById(R.id.spDurationUnits);
		durationUnits.setSelection(1);
		durationUnits.setOnItemSelectedListener(new DurationUnitsListener(this));
		
		intervalEdit = (EditText)view.findViewById(R.id.etUpdateInterval);
		intervalEdit.addTextChangedListener(new IntervalTextWatcher(this));
		intervalUnits = (Spinner)view.findViewById(R.id.spUpdateIntervalUnits);
		intervalUnits.setSelection(1);
		intervalUnits.setOnItemSelectedListener(new IntervalUnitsListener(this));
		
		LinearLayout layoutSettings = (LinearLayout)view.findViewById(R.id.layoutSettings);
		List<CheckBox> sensors = ((MainActivity)getActivity()).sensors;
		// Clearing first stops checkboxes from an earlier form from piling up, and it keeps each
		// list index equal to its catalog index.
		sensors.clear();
		for(int i=0;i<SensorCatalog.instance.sensors.length;i++){
			CheckBox c = new CheckBox(getActivity());
			String name = SensorCatalog.instance.sensors[i].getName();
			// Labels use the sensor's first unit, or "n/a" when it has no units or the first one
			// is empty.
			String units = SensorCatalog.instance.units[i].length<=0 || SensorCatalog.instance.units[i][0].length()<=0 ? "n/a" : SensorCatalog.instance.units[i][0];
			name+=" ("+units+")";
			c.setText(name);
			layoutSettings.addView(c);
			sensors.add(c);
		}
		
		final Button start = (Button)view.findViewById(R.id.buttonStart);
		StartSessionListener startListener = new StartSessionListener(this);
		start.setOnClickListener(startListener);
		
		// These setText calls notify the watchers added above, so the prefilled values go through
		// the same validation as typed ones.
		if(session!=null){
			durationEdit.setText(String.valueOf(session.duration));
			intervalEdit.setText(String.valueOf(session.interval));
			for(int i=0;i<session.sensorIds.size();i++){
				// Saved ids are used directly as checkbox indexes, so each one must be below the
				// catalog size.
				sensors.get(session.sensorIds.get(i)).setChecked(true);
			}
		}
		
		return view;
	}
}
