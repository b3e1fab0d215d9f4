/*
 * Click handler that removes the main menu and adds LiveDataFragment in one back-stack
 * transaction. Back reverses both steps and brings the menu back.
 */
package torrozo.software.sensor_suite.application;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import torrozo.software.sensor_suite.R;

class OpenLiveDataListener implements View.OnClickListener{
	
	final MainMenuFragment fragment;
	
    OpenLiveDataListener(MainMenuFragment mainMenuFragment) {
		this.fragment = mainMenuFragment;
	}

	@Override
	public void onClick(View v) {
		  FragmentManager fm = fragment.getFragmentManager();
		  FragmentTransaction transaction = fm.beginTransaction();
		  // Uses remove plus add rather than replace, so exactly this fragment is taken out of the
		  // container.
		  transaction.remove(fragment);
          transaction.add(R.id.activityMain, new LiveDataFragment());
          transaction.addToBackStack(null);
          transaction.commit();
      }
}
