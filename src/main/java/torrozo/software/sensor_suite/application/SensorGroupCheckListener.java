/*
 * Check listener for a sensor group box on the session detail screen, without the storage and
 * recorder work that the live screen adds.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import torrozo.software.sensor_suite.models.SensorSelection;

/**
 * Shows and checks the child boxes of a sensor group, or
 * enables a single axis when there are none.
 */
 class SensorGroupCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SessionDetailFragment owner;
    private int index;
    private List checkBoxes;

    SensorGroupCheckListener(SessionDetailFragment sessionDetailFragment, List groups, SensorSelection sensorSelectionIn, int i) {
        owner = sessionDetailFragment;
        checkBoxes = groups;
        index = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean b) {
        // Unchecking hides and unchecks every child, and checking shows and checks them; index is
        // read only when the list is empty.
        if(checkBoxes.size() > 0) {
            for(int i = 0; i < checkBoxes.size(); i += 1) {
                ((CheckBox)checkBoxes.get(i)).setVisibility( (b ? View.VISIBLE : View.GONE)  );
                ((CheckBox)checkBoxes.get(i)).setChecked(b);
            }
        } else {
            // Writes to the owner's settings selection, not to any selection passed in, so
            // enabled[index] must exist there.
            owner.settings.enabled[index] = b;
        }
    }

}
