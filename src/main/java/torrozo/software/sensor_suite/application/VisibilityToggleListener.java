package torrozo.software.sensor_suite.application;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Shows or hides the graph value fields and their labels.
 */
class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SessionDetailFragment owner;
    private final TextView rowA;
    private final TextView rowB;
    private final TextView rowC;

    VisibilityToggleListener(SessionDetailFragment sessionDetailFragment, TextView labelH, TextView labelI, TextView labelJ) {
        owner = sessionDetailFragment;
        rowA = labelH;
        rowB = labelI;
        rowC = labelJ;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean b) {
        owner.cursorEdit.setVisibility( (b) ? View.VISIBLE : View.GONE );
        owner.startEdit.setVisibility( (b) ? View.VISIBLE : View.GONE );
        owner.endEdit.setVisibility( (b) ? View.VISIBLE : View.GONE );
        rowA.setVisibility((b) ? View.VISIBLE : View.GONE);
        rowB.setVisibility((b) ? View.VISIBLE : View.GONE);
        rowC.setVisibility((!b) ? View.GONE : View.VISIBLE);
    }

}
