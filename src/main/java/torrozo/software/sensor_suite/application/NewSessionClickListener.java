/*
 * Click handler that swaps the main menu for an empty new-session form in the activityMain
 * container and records this on the back stack, so Back returns to the menu.
 */
package torrozo.software.sensor_suite.application;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import torrozo.software.sensor_suite.R;

class NewSessionClickListener implements View.OnClickListener{
	
	final MainMenuFragment fragment;
	
	NewSessionClickListener(MainMenuFragment mainMenuFragment) {
		this.fragment = mainMenuFragment;
	}

	@Override
	public void onClick(View v) {
		  FragmentManager fm = fragment.getFragmentManager();
		  FragmentTransaction transaction = fm.beginTransaction();
          // Passing null makes the form start from the default 0.1 s interval and 10 s duration.
          transaction.replace(R.id.activityMain, new NewSessionFragment(null));
          transaction.addToBackStack(null);
          transaction.commit();
	}
}
