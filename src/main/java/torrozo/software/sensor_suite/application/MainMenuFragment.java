/*
 * Main screen: it shows buttons for live data and for a new session, a list of active sessions, a
 * list of saved sessions, and the database size. While the fragment is resumed, a Timer runs
 * DatabaseSizeTask about three times a second, and that task reaches back into the package-private
 * adapter and text fields below through DatabaseSizeUpdater to refresh them. onPause tears the
 * timer down, so the refresh runs only while the screen is in the foreground.
 */
package torrozo.software.sensor_suite.application;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.sessions.BasicSessionAdapter;
import torrozo.software.sensor_suite.sessions.PreciseSessionAdapter;

public class MainMenuFragment extends Fragment{

	/**
	 * Package-private so DatabaseSizeUpdater can reload them on every tick.
	 */
	PreciseSessionAdapter activeSessionsAdapter;
	BasicSessionAdapter savedSessionsAdapter;
	TextView dbSizeView;
	private Timer refreshTimer;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_new_session).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(true);
        menu.findItem(R.id.action_information).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_menu, container, false);
		// Needed for onCreateOptionsMenu to be called, which hides the actions this screen does
		// not use.
		setHasOptionsMenu(true);
		((MainActivity)getActivity()).session = null;

        // present menu
        Button liveData = (Button) view.findViewById(R.id.buttonLiveData);
        liveData.setOnClickListener(new OpenLiveDataListener(this));

        Button newSession = (Button) view.findViewById(R.id.buttonNewSession);
        newSession.setOnClickListener(new NewSessionClickListener(this));
        
        ListView activeSessions = (ListView) view.findViewById(R.id.listViewActiveSessions);
        activeSessionsAdapter = new PreciseSessionAdapter(getActivity());
        activeSessions.setAdapter(activeSessionsAdapter);
        
        ListView savedSessions = (ListView) view.findViewById(R.id.listViewSavedSessions);
        savedSessionsAdapter = new BasicSessionAdapter(getActivity());
        savedSessions.setAdapter(savedSessionsAdapter);
        
        dbSizeView = (TextView)view.findViewById(R.id.textViewDBSize);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check makes a repeated pause harmless, and clearing the field lets onResume
		// build a new timer, since a cancelled Timer cannot schedule again.
		if(refreshTimer!=null){
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Guards against a second timer if resume runs without a pause before it.
		if(refreshTimer==null){
			refreshTimer = new Timer();
			// Runs the first tick at once, then every 333 ms.
			refreshTimer.schedule(new DatabaseSizeTask(this), 0, 333);
		}
	}
}
