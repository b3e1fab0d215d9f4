package torrozo.software.sensor_suite.application;

import android.widget.EditText;

/**
 * Moves the graph axis offset to the value typed into the focused start field.
 */
class StartTextWatcher extends CursorTextWatcher {

    StartTextWatcher(SessionDetailFragment sessionDetailFragment) {
        super(sessionDetailFragment);
    }

    /**
     * This uses the cursor watcher's range check and parse, but only acts while startEditing is
     * set, and sets the value through setOffset.
     */
    @Override
    boolean focused() {
        return owner.startEditing;
    }

    @Override
    EditText field() {
        return owner.startEdit;
    }

    @Override
    void moveTo(double value) {
        owner.graphData.setOffset(value);
    }

}
