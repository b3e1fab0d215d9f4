/*
 * Mirrors the start field's focus into the owner's startEditing flag, which ValueSyncTask checks
 * before overwriting that field's text.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;

class StartFocusTracker implements View.OnFocusChangeListener {
    final SessionDetailFragment owner;

    StartFocusTracker(SessionDetailFragment sessionDetailFragment) {
        this.owner = sessionDetailFragment;
    }

    @Override
    public void onFocusChange(View v, boolean b) {
        owner.startEditing = b;
    }

}
