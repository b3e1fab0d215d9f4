/*
 * Reset button handler for the live screen that moves the session start to now in memory, in the
 * recorder and in the stored row, then wipes recorded samples and rebuilds the graph data from
 * storage.
 */
package torrozo.software.sensor_suite.application;

import android.content.ContentValues;
import android.view.View;

import java.util.concurrent.locks.Lock;

import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.GraphAxis;
import torrozo.software.sensor_suite.models.SensorBuffer;

/**
 * Restarts the live session at the current time, drops its
 * recorded data and rebinds the graphs.
 */
class ResetGraphListener implements View.OnClickListener {

    final LiveDataFragment owner;

    ResetGraphListener(LiveDataFragment liveDataFragment) {
        owner = liveDataFragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until onCreateView has created the live session.
        if (owner.liveSession != null) {
            long time = System.currentTimeMillis();
            owner.liveSession.startTime = time;
            owner.recorder.setStartTime(time);

            // Clearing selectedIds first means the stored list holds only the boxes checked now,
            // dropping ids that were unchecked earlier.
            owner.selectedIds.clear();
            String selectdIds = owner.collectSelectedIds();

            // The row changes and the graph rebuild run under the lock the recorder also holds,
            // and unlock sits in finally so a failing query still releases it.
            Lock sessionLock = owner.lock;
            sessionLock.lock();
            try {
                ContentValues values = new ContentValues();
                values.put("start_time", time);
                values.put("sensor_ids", selectdIds);
                owner.getActivity().getContentResolver().update(Contract.SESSION_DATA_URI, values, "session_id = ?", new String[]{owner.liveSession.sessionId});
                owner.getActivity().getContentResolver().delete(Contract.SENSOR_DATA_URI, "session_id = ?", new String[]{owner.liveSession.sessionId});
                // The buffer is reloaded after the delete, and the axis, graph view and navigator
                // are all switched to the new objects so they share one buffer.
                owner.sessionData = new SensorBuffer(owner.getActivity().getContentResolver(), owner.sessionData.sessionId);
                owner.graphData = new GraphAxis(owner.sessionData);
                owner.graphView.setData(owner.sessionData, owner.graphData, owner.settings);
                owner.navigator.setData(owner.sessionData, owner.graphData, owner.settings);
            } finally {
                sessionLock.unlock();
            }
        }
    }

}
