/*
 * Save button handler of the save dialog. When the name is accepted, it renames the live rows,
 * clears the back stack, opens the saved session and closes the dialog. Otherwise it shows an
 * alert and leaves the dialog open.
 */
package torrozo.software.sensor_suite.application;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.Contract;

/**
 * Renames the LIVE DATA session to the entered name and shows
 * it in a SavedSessionFragment.
 */
class SaveSessionListener implements View.OnClickListener {
    private final EditText nameField;
    final SaveSessionDialog fragment;

    SaveSessionListener(SaveSessionDialog saveSessionDialog, EditText nameFieldIn) {
        fragment = saveSessionDialog;
        nameField = nameFieldIn;
    }

    @Override
    public void onClick(View v) {
        // ready is set by SessionNameWatcher and is false while the typed name matches an existing
        // session id.
        if (fragment.ready) {
            // The callback is refreshed before any row is renamed.
            fragment.callback.refresh();
            ContentValues values = new ContentValues();
            values.put("session_id", nameField.getText().toString());

            // Both the session row and its sensor rows get the new session_id, so the recorded
            // samples stay linked to the saved session.
            fragment.getActivity().getContentResolver().update(Contract.SESSION_DATA_URI, values, "session_id = ?", new String[]{"LIVE DATA"});
            fragment.getActivity().getContentResolver().update(Contract.SENSOR_DATA_URI, values, "session_id = ?", new String[]{"LIVE DATA"});

            // popBackStack is asynchronous, so the entry count does not drop during the loop and
            // one pop is queued per entry.
            for (int i = 0; i < fragment.getFragmentManager().getBackStackEntryCount(); i++) {
                fragment.getFragmentManager().popBackStack();
            }
            // The saved session view is pushed after the pops are queued, leaving it as the only
            // back stack entry.
            fragment.getFragmentManager().beginTransaction().replace(R.id.activityMain, new SavedSessionFragment(nameField.getText().toString())).addToBackStack(null).commit();
            fragment.dismiss();
        } else {
            AlertDialog alertLive=new AlertDialog.Builder(fragment.getActivity()).create();
            alertLive.setMessage("Session Name must be fixed before data can be saved.");
            alertLive.show();
        }
    }

}
