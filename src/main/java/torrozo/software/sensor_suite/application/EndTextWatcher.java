package torrozo.software.sensor_suite.application;

import android.widget.EditText;

/**
 * Moves the graph axis end value to the value typed into the focused end field.
 */
class EndTextWatcher extends CursorTextWatcher {

    EndTextWatcher(SessionDetailFragment sessionDetailFragment) {
        super(sessionDetailFragment);
    }

    /**
     * This uses the cursor watcher's range check and parse, but only acts while endEditing is set,
     * and sets the value through setEndValue.
     */
    @Override
    boolean focused() {
        return owner.endEditing;
    }

    @Override
    EditText field() {
        return owner.endEdit;
    }

    @Override
    void moveTo(double value) {
        owner.graphData.setEndValue(value);
    }

}
