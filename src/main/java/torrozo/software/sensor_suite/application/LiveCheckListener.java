/*
 * Check listener for a sensor group box on the live screen, wiring the checkbox state into the
 * stored session row and the recorder as well as the child boxes.
 */
package torrozo.software.sensor_suite.application;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.SensorSelection;

/**
 * Like SensorGroupCheckListener, but also stores the selection in the
 * live session and registers or unregisters the sensor with the recorder.
 */
class LiveCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LiveDataFragment owner;
    /**
     * Position of this box in the selection; integer division by 6 gives the value passed to the
     * recorder, so index 13 registers or unregisters 2.
     */
    private int index;
    private List checkBoxes;

    LiveCheckListener(LiveDataFragment liveDataFragment, List group, SensorSelection s, int i) {
        owner = liveDataFragment;
        checkBoxes = group;
        index = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean b) {
        // A group with child boxes shows and checks, or hides and unchecks, every child; a box
        // without children sets its own enabled flag instead.
        if(checkBoxes.size() > 0) {
            for(int i = 0; i < checkBoxes.size(); i += 1) {
                ((CheckBox)checkBoxes.get(i)).setVisibility( (b ? View.VISIBLE : View.GONE)  );
                ((CheckBox)checkBoxes.get(i)).setChecked(b);
            }
        } else {
            owner.settings.enabled[index] = b;
        }
        if( b ) {
            // collectSelectedIds also refills the live session's sensorIds from the checked boxes
            // before the id list is written to the LIVE DATA row.
            String selectdIds = owner.collectSelectedIds();

            ContentValues values = new ContentValues();
            values.put("sensor_ids", selectdIds);
            owner.getActivity().getContentResolver().update(Contract.SESSION_DATA_URI, values, "session_id = ?", new String[]{"LIVE DATA"});
            owner.recorder.registerSensor( index / 6 );
        } else {
            // Unchecking only unregisters the sensor; the stored sensor_ids list is not rewritten
            // on this path.
            owner.recorder.unregisterSensor( index / 6 );
        }

    }

}
