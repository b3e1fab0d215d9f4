package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;

import torrozo.software.util.RangeValidator;

/**
 * Moves the graph axis offset to the value typed into its focused field.
 */
class StartTextWatcher implements TextWatcher {
    final SessionDetailFragment owner;

    StartTextWatcher(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable charSequence) {
        if(owner.preciseView && RangeValidator.validateRange(owner.startEdit, owner.graphData.getMinBound(), owner.graphData.getMaxBound())) {
            owner.graphData.setOffset(Double.parseDouble(owner.startEdit.getText().toString()));
        }
    }

}
