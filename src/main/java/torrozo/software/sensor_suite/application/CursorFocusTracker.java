/*
 * Mirrors the cursor field's focus into the owner's cursorEditing flag, which ValueSyncTask checks
 * so it does not overwrite text being typed.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;

class CursorFocusTracker implements View.OnFocusChangeListener {
    final SessionDetailFragment owner;

    CursorFocusTracker(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void onFocusChange(View v, boolean b) {
        owner.cursorEditing = b;
    }

}
