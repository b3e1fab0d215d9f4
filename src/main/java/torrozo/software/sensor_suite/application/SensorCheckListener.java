/*
 * Check listener for one selectable item that copies the box's state into its slot of a
 * SensorSelection's enabled array.
 */
package torrozo.software.sensor_suite.application;

import android.widget.CompoundButton;

import torrozo.software.sensor_suite.models.SensorSelection;

class SensorCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Slot in the enabled array this box controls; it must lie within that array's length.
     */
    private int index;
    private SensorSelection sensorSelection;
    final SessionDetailFragment owner;

    public SensorCheckListener(SessionDetailFragment sessionDetailFragment, SensorSelection sensorSelectionIn, int indexIn) {
        owner = sessionDetailFragment;
        sensorSelection = sensorSelectionIn;
        index = indexIn;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean b) {
        sensorSelection.enabled[index] = b;
    }
}
