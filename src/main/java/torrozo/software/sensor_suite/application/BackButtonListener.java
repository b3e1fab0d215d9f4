/*
 * Click handler that leaves the sensor information screen by popping the top entry off the
 * fragment back stack.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final SensorInfoFragment fragment;

    BackButtonListener(SensorInfoFragment sensorInfoFragment) {
        fragment = sensorInfoFragment;
    }
    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
