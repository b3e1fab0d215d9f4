/*
 * Runnable that refreshes the start, end and cursor fields from the graph axis, running the same
 * check for each field in turn.
 */
package torrozo.software.sensor_suite.application;

/**
 * Copies the current graph axis values into the edit fields
 * that do not have focus.
 */
class ValueSyncTask implements Runnable {
    final SessionDetailFragment owner;

    ValueSyncTask(SessionDetailFragment sessionDetailFragment) {
        owner = sessionDetailFragment;
    }

    @Override
    public void run() {
        // A focused field is skipped so typing is not overwritten; otherwise its text is replaced
        // only when the parsed number differs from the axis value.
        if(!owner.startEditing) try {
            double cursor = Double.parseDouble(owner.startEdit.getText().toString());
            // Comparing parsed numbers leaves a field alone when it shows the same value in
            // another form, such as 2 versus 2.0.
            if(owner.graphData.getOffset() != cursor) {
                owner.startEdit.setText(String.valueOf(owner.graphData.getOffset()));
            }

        } catch(Exception ex) {
            // Text that does not parse, such as an empty field, is replaced with the axis value.
            owner.startEdit.setText(String.valueOf(owner.graphData.getOffset()));
        }
        if(!owner.endEditing) try {
            double cursor = Double.parseDouble(owner.endEdit.getText().toString());
            if(owner.graphData.getEndValue() != cursor) {
                owner.endEdit.setText(String.valueOf(owner.graphData.getEndValue()));
            }

        } catch(Exception ex) {
            owner.endEdit.setText(String.valueOf(owner.graphData.getEndValue()));
        }
        if(!owner.cursorEditing) try {
            double cursor = Double.parseDouble(owner.cursorEdit.getText().toString());
            if(owner.graphData.getPosition() != cursor) {
                owner.cursorEdit.setText(String.valueOf(owner.graphData.getPosition()));
            }

        } catch(Exception ex) {
            owner.cursorEdit.setText(String.valueOf(owner.graphData.getPosition()));
        }
    }

}
