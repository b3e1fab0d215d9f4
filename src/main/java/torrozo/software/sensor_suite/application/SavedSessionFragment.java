/*
 * Builds the stored-session screen from the session_detail layout, lets SessionDetailFragment bind
 * the views, then hands the parent's session to MainActivity and sets which menu items show:
 * settings, export and information are shown, while new session and save are hidden.
 */
package torrozo.software.sensor_suite.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import torrozo.software.sensor_suite.R;

/**
 * Shows a stored session: its sensors, its readings on the
 * two graphs, and the settings panel with the precise view.
 */
public class SavedSessionFragment extends SessionDetailFragment {

    public SavedSessionFragment() {
        super(null);
    }

    public SavedSessionFragment(String sessionId) {
        super(sessionId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.session_detail, container, false);
        super.bindViews(v, savedInstanceState);
        // Without this call Android never calls onCreateOptionsMenu below for this fragment.
        this.setHasOptionsMenu(true);
        ((MainActivity) getActivity()).session = super.session;
        return v;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // The items are looked up by id in a menu inflated elsewhere; findItem returns null for an
        // absent id, and the call on it would throw.
        menu.findItem(R.id.action_settings).setVisible(true);
        menu.findItem(R.id.action_new_session).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(true);
        menu.findItem(R.id.action_information).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
