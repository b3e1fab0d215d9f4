/*
 * Text watcher for the save dialog's name field that, on each change, sets or clears the field's
 * error and the dialog's ready flag, which SaveSessionListener checks before saving.
 */
package torrozo.software.sensor_suite.application;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

/**
 * Validates the session name typed into the save dialog and
 * flags names that are already in use.
 */
class SessionNameWatcher implements TextWatcher {

    private final EditText nameField;
    /**
     * Session ids already in use; matching against them is exact and case-sensitive.
     */
    private final List<String> usedIds;
    final SaveSessionDialog fragment;

    SessionNameWatcher(SaveSessionDialog saveSessionDialog, List<String> idList, EditText sessionNameIn) {
        fragment = saveSessionDialog;
        usedIds = idList;
        nameField = sessionNameIn;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A name is refused when it is in usedIds or equals the literal LIVE_DATA; any other text,
        // including an empty name, clears the error and allows saving.
        if (usedIds.contains(s.toString()) || "LIVE_DATA".compareTo(s.toString()) == 0) {
            nameField.setError("Session ID already used. Use another name or delete an existing session.");
            fragment.ready = false;
        } else {
            nameField.setError(null);
            fragment.ready = true;
        }
    }

}
