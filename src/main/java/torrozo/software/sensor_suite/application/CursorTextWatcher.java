package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;

import torrozo.software.util.RangeValidator;

/**
 * Moves the graph axis position to the value typed into its focused field.
 */
class CursorTextWatcher implements TextWatcher {
    final SessionDetailFragment owner;

    CursorTextWatcher(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable charSequence) {
        if(owner.editing && RangeValidator.validateRange(owner.cursorEdit, owner.graphData.getMinBound(), owner.graphData.getMaxBound())) {
            owner.graphData.setPosition(Double.parseDouble(owner.cursorEdit.getText().toString()));
        }
    }

}
