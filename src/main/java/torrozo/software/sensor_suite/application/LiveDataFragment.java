/*
 * Live recording screen built on the session detail view, holding the LIVE DATA session, a
 * SensorDataLogger and the ids selected so far. onCreateView clears old LIVE DATA rows and creates
 * the in-memory session, onResume inserts the session row and starts or resumes the recorder, and
 * onPause stops it and deletes the row. An interval change stops the current recorder and builds a
 * replacement, and the activity's recorder field is always set to the newest one.
 */
package torrozo.software.sensor_suite.application;

import android.content.ContentValues;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashSet;
import java.util.List;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.SensorDataLogger;
import torrozo.software.sensor_suite.models.SensorSelection;
import torrozo.software.sensor_suite.models.Session;

/**
 * Records the checked sensors into the "LIVE DATA" session and
 * restarts the recording when the update interval changes.
 */
public class LiveDataFragment extends SessionDetailFragment {
    /**
     * Every sensor index checked since the last reset; ids are only added here, so unchecking a
     * box leaves its id until ResetGraphListener clears the set.
     */
    HashSet selectedIds = new HashSet();
    /**
     * Stays null until the first onResume creates it.
     */
    SensorDataLogger recorder = null;
    /**
     * In-memory counterpart of the LIVE DATA row; its sensorIds holds only the sensors checked at
     * the last collection.
     */
    Session liveSession;

    // Collects the checked sensors and returns every id selected so far as a comma separated list.
    protected String collectSelectedIds() {
        // Sensors are identified by their position in the activity's check box list, so the id
        // stored for a sensor is its index there.
        List sensors = ((MainActivity) this.getActivity()).sensors;

        String output = "";
        // sensorIds is rebuilt from scratch on each call, unlike selectedIds, which keeps ids from
        // earlier calls.
        liveSession.sensorIds.clear();
        for (int i = 0; i < sensors.size(); i++) {
            if (((CheckBox) sensors.get(i)).isChecked()) {
                liveSession.sensorIds.add(i);
                selectedIds.add(i);
            }
        }

        // HashSet order is unspecified and each id gets a trailing comma, so ids 0 and 3 may give
        // "0,3," or "3,0,"; an empty set gives an empty string.
        for (Object sensorId : selectedIds) {
            output += sensorId;
            output += ",";
        }
        return output;
    }

    public LiveDataFragment(){
        super(null);
    }

    @Override
    protected CompoundButton.OnCheckedChangeListener createGroupListener(final List groups, SensorSelection s, final int index) {
        // Swaps in LiveCheckListener so group boxes here also update the stored sensor list and
        // the recorder.
        return new LiveCheckListener(this, groups, s, index);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.live_data, container, false);
        // Drops LIVE DATA rows left from an earlier run before the new session starts.
        getActivity().getContentResolver().delete(Contract.SESSION_DATA_URI, "session_id = ?", new String[]{"LIVE DATA"});
        getActivity().getContentResolver().delete(Contract.SENSOR_DATA_URI, "session_id = ?", new String[]{"LIVE DATA"});
        // Starts with interval 0.1, duration -1 and the current time as start; onIntervalChanged
        // later replaces the interval.
        liveSession = new Session("LIVE DATA", 0.1D, -1D, System.currentTimeMillis());
        super.bindViews(v, savedInstanceState);
        this.setHasOptionsMenu(true);
        ((MainActivity) getActivity()).session = super.session;
        for(Object groupObj : ((MainActivity)getActivity()).sensors) {
            ((CheckBox) groupObj).setVisibility(CheckBox.VISIBLE);
        }
        ((Button) v.findViewById(R.id.bResetGraph)).setOnClickListener(new ResetGraphListener(this));
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with resumeLogging in onResume; the session row is deleted, but
        // recorded sensor rows remain until onDestroy.
        recorder.stopLogging();
        this.getActivity().getContentResolver().delete(Contract.SESSION_DATA_URI, "session_id = ?", new String[]{"LIVE DATA"});
    }

    @Override
    public void onResume() {
        liveSession.sessionId = "LIVE DATA";
        String selectedSensors = collectSelectedIds();
        ContentValues values = new ContentValues();
        values.put("session_id", liveSession.sessionId);
        values.put("start_time", liveSession.startTime);
        values.put("duration", liveSession.duration);
        values.put("interval", liveSession.interval);
        values.put("elapsed_time", 0);
        values.put("is_live", 0);
        values.put("sensor_ids", selectedSensors);
        // Pairs with the delete in onPause, so each resume writes the LIVE DATA row again with the
        // current sensor list.
        getActivity().getContentResolver().insert(Contract.SESSION_DATA_URI, values);
        // The recorder is created once and shared with the activity; later resumes reuse it and
        // only call resumeLogging.
        if (recorder == null) {
            recorder =
            new SensorDataLogger(liveSession, (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE),
            getActivity().getContentResolver(), this, lock);
            ((MainActivity) getActivity()).recorder = recorder;
        }
        recorder.resumeLogging();
        super.onResume();
    }

    @Override
    protected void onIntervalChanged(double interval) {
        String selectedSensors = collectSelectedIds();
        // The old recorder is stopped at the current time, and a new one is built below from
        // liveSession, which by then carries the new interval.
        recorder.stopLoggingAt(System.currentTimeMillis());
        liveSession.interval = interval;
        // The row update runs under the same lock handed to each SensorDataLogger, and unlock sits
        // in finally so a failing update still releases it.
        lock.lock();
        try {
            ContentValues values = new ContentValues();
            values.put("interval", liveSession.interval);
            values.put("sensor_ids", selectedSensors);
            getActivity().getContentResolver().update(Contract.SESSION_DATA_URI, values, "session_id = ?", new String[]{"LIVE DATA"});
        } finally {
            lock.unlock();
        }
        // resumeLogging is not called on the new recorder here; in this class it is only called
        // from onResume.
        recorder = new SensorDataLogger(liveSession, (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE), getActivity().getContentResolver(), this, lock);
        ((MainActivity) getActivity()).recorder = recorder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recorded LIVE DATA sensor rows are deleted only when the fragment is destroyed, so they
        // survive pause and resume.
        this.getActivity().getContentResolver().delete(Contract.SENSOR_DATA_URI, "session_id = ?", new String[]{"LIVE DATA"});
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // Shows all five menu actions that SensorInfoFragment hides.
        menu.findItem(R.id.action_settings).setVisible(true);
        menu.findItem(R.id.action_new_session).setVisible(true);
        menu.findItem(R.id.action_save).setVisible(true);
        menu.findItem(R.id.action_export).setVisible(true);
        menu.findItem(R.id.action_information).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
