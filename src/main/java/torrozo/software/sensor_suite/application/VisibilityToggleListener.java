/*
 * Check listener that gives the owner's three graph value fields and the three labels passed in
 * one shared visibility.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Shows or hides the graph value fields and their labels.
 */
class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SessionDetailFragment owner;
    private final TextView cursorLabel;
    private final TextView startLabel;
    private final TextView endLabel;

    VisibilityToggleListener(SessionDetailFragment sessionDetailFragment, TextView graphCursor, TextView graphStart, TextView graphEnd) {
        owner = sessionDetailFragment;
        cursorLabel = graphCursor;
        startLabel = graphStart;
        endLabel = graphEnd;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean b) {
        // Checked shows all six views; unchecked uses GONE, so they also give up their layout
        // space instead of leaving blank gaps.
        owner.cursorEdit.setVisibility( (b) ? View.VISIBLE : View.GONE );
        owner.startEdit.setVisibility( (b) ? View.VISIBLE : View.GONE );
        owner.endEdit.setVisibility( (b) ? View.VISIBLE : View.GONE );
        cursorLabel.setVisibility((b) ? View.VISIBLE : View.GONE);
        startLabel.setVisibility((b) ? View.VISIBLE : View.GONE);
        endLabel.setVisibility((b) ? View.VISIBLE : View.GONE);
    }

}
