/*
 * Dialog that proposes an unused session name and wires the save and cancel buttons. onCreateView
 * lists the stored session ids, counts "LIVE DATA" as taken too, and fills in the first free
 * "Session N". The name watcher checks later edits against that same list, and the save listener
 * reads the edit box.
 */
package torrozo.software.sensor_suite.application;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;
import java.util.Locale;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.SensorQueries;

public class SaveSessionDialog extends DialogFragment {
	boolean ready;

	Refreshable callback;

	public SaveSessionDialog() {
		// The no-argument form leaves the callback unset, so onCreateView falls back to the host
		// activity.
		this(null);
	}

	public SaveSessionDialog(Refreshable callback_) {
		ready = false;
		callback = callback_;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.save_dialog, container);

		getDialog().setTitle("Save");
		if (callback == null)
			callback = (Refreshable) getActivity();

		List<String> usedIDs = SensorQueries.listSessionIds(getActivity().getContentResolver());
		usedIDs.add("LIVE DATA");

		int ii = 0;
		String candidate = null;
		// Counts up from 1 until a name is free: with "Session 1" and "Session 2" taken, the box
		// gets "Session 3". Locale.US keeps the digits ASCII.
		do {
			ii++;
			candidate = String.format(Locale.US, "Session %d", ii);
		} while (usedIDs.contains(candidate));

		final EditText editID = (EditText) view.findViewById(R.id.etSessionID);
		editID.setText(candidate);
		ready = true;

		editID.addTextChangedListener(new SessionNameWatcher(this, usedIDs,
				editID));

		final Button buttonSave = (Button) view.findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(new SaveSessionListener(this, editID));

		Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new DismissListener(this));

		return view;
	}
}
