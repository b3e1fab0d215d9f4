package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;

import torrozo.software.util.RangeValidator;

/**
 * Moves the graph axis end value to the value typed into its focused field.
 */
class EndTextWatcher implements TextWatcher {
    final SessionDetailFragment owner;

    EndTextWatcher(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable charSequence) {
        if(owner.running && RangeValidator.validateRange(owner.endEdit, owner.graphData.getMinBound(), owner.graphData.getMaxBound())) {
            owner.graphData.setEndValue(Double.parseDouble(owner.endEdit.getText().toString()));
        }
    }

}
