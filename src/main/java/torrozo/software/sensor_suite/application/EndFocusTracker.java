/*
 * Mirrors the end field's focus into the owner's endEditing flag, which ValueSyncTask checks
 * before overwriting that field's text.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;

class EndFocusTracker implements View.OnFocusChangeListener {
    final SessionDetailFragment owner;

    EndFocusTracker(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void onFocusChange(View v, boolean b) {
        owner.endEditing = b;
    }

}
