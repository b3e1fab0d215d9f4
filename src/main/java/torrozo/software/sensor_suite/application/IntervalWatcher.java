/*
 * Text watcher that turns a valid edit of the interval field into the activity's new update
 * interval and passes that value on to the owning fragment.
 */
package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;

import torrozo.software.util.RangeValidator;

class IntervalWatcher implements TextWatcher {
    final SessionDetailFragment owner;

    IntervalWatcher(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void afterTextChanged(Editable charSequence) {
        // Text that RangeValidator rejects for the bounds 0.001 and 1.0 is ignored and the stored
        // interval stays as it was; typing 0.05, for example, sets updateInterval to 0.05 and
        // calls onIntervalChanged(0.05).
        if(RangeValidator.validateRange(owner.intervalEdit, 0.001D, 1.0D)) {
            ((MainActivity) owner.getActivity()).updateInterval = Double.parseDouble(owner.intervalEdit.getText().toString());
            owner.onIntervalChanged(((MainActivity) owner.getActivity()).updateInterval);
        }
    }

}
