package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import torrozo.software.util.RangeValidator;

/**
 * Moves the graph axis position to the value typed into the focused
 * cursor field; the start and end fields' watchers do the same.
 */
class CursorTextWatcher implements TextWatcher {
    final SessionDetailFragment owner;

    CursorTextWatcher(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    /**
     * Start and End watchers override these three hooks and share afterTextChanged.
     */
    boolean focused() {
        return owner.cursorEditing;
    }

    EditText field() {
        return owner.cursorEdit;
    }

    void moveTo(double value) {
        owner.graphData.setPosition(value);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable charSequence) {
        // Only the field that has focus moves the graph. Text is parsed only after RangeValidator
        // accepts it within the graph's min and max bounds, so a value like 99 past the max leaves
        // the position where it was.
        if(focused() && RangeValidator.validateRange(field(), owner.graphData.getMinBound(), owner.graphData.getMaxBound())) {
            moveTo(Double.parseDouble(field().getText().toString()));
        }
    }

}
