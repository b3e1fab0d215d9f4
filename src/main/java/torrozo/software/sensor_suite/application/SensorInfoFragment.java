/*
 * Read-only screen that builds a block of text rows per catalog sensor when its view is created:
 * name, type, range, delay, reporting mode on newer platforms, resolution, power, vendor and
 * version. It clears the activity's current session, hides every action bar item, and leaves
 * through a button that pops the back stack.
 */
package torrozo.software.sensor_suite.application;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.models.SensorCatalog;

/**
 * Lists the technical specifications of every sensor
 * in the sensor catalog.
 */
public class SensorInfoFragment extends Fragment {

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // Hides the same five actions that the live screen shows.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_new_session).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_export).setVisible(false);
        menu.findItem(R.id.action_information).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sensor_info, container, false);
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).session = null;
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutSensorInfo);
        // Catalog arrays are parallel: sensors[i] pairs with units[i], whose first entry labels
        // both range and resolution.
        for (int i =0; i < SensorCatalog.instance.sensors.length; i++) {
            String units = "n/a";
            // Falls back to n/a when a sensor has no unit entries or its first one is empty; the
            // length check comes first so an empty array is never indexed.
            if(SensorCatalog.instance.units[i].length > 0 && (!SensorCatalog.instance.units[i][0].isEmpty())) {
                units = SensorCatalog.instance.units[i][0];
            }
            Sensor sensor = SensorCatalog.instance.sensors[i];
            String name = sensor.getName();
            TextView tv = new TextView(getActivity());
            // Each name is shown at size 14, and its details at size 10 with an indent.
            tv.setTextSize(14);
            tv.setText(name);
            layout.addView(tv);
            String typeDescription="Type: ";
            // getStringType exists from API 20; older devices look up the numeric type in
            // TYPE_NAMES, so type 1 reads TYPE_NAMES[1], while 0 or out-of-range values show
            // Unknown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                typeDescription += sensor.getStringType();
            } else {
                if(sensor.getType() > 0 && sensor.getType() < SensorCatalog.TYPE_NAMES.length) {
                    typeDescription += SensorCatalog.TYPE_NAMES[sensor.getType()];
                } else {
                    typeDescription += "Unknown";
                }
            }
            TextView tvTypeDesc = new TextView(getActivity());
            tvTypeDesc.setTextSize(10);
            tvTypeDesc.setText(typeDescription);
            // The 16dp indent is scaled by screen density and truncated to int, so a density of
            // 2.0 gives 32 pixels.
            tvTypeDesc.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvTypeDesc);

            TextView tvMaxRangeDesc = new TextView(getActivity());
            tvMaxRangeDesc.setTextSize(10);
            tvMaxRangeDesc.setText("Max Range: " + sensor.getMaximumRange() + " (" + units + ")");
            tvMaxRangeDesc.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvMaxRangeDesc);

            TextView tvMinDelayDesc = new TextView(getActivity());
            tvMinDelayDesc.setTextSize(10);
            // A min delay of zero or less is shown as n/a; positive values are labelled in
            // microseconds.
            tvMinDelayDesc.setText("Min Delay: " + ((sensor.getMinDelay() > 0) ? +sensor.getMinDelay() + " (\u03bcs)" : "n/a"));
            tvMinDelayDesc.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvMinDelayDesc);

            // getReportingMode exists from API 21; an unmatched mode leaves this view empty, but
            // it is still added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TextView tvReportDesc = new TextView(getActivity());
                tvReportDesc.setTextSize(10);
                switch (sensor.getReportingMode()) {
                    case (Sensor.REPORTING_MODE_CONTINUOUS) : tvReportDesc.setText("Reporting Mode: Continuous"); break;
                    case (Sensor.REPORTING_MODE_ON_CHANGE) : tvReportDesc.setText("Reporting Mode: On Change"); break;
                    case (Sensor.REPORTING_MODE_ONE_SHOT) : tvReportDesc.setText("Reporting Mode: One Shot"); break;
                    case (Sensor.REPORTING_MODE_SPECIAL_TRIGGER) : tvReportDesc.setText("Reporting Mode: Special Trigger"); break;
                    default: break;
                }
                tvReportDesc.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
                layout.addView(tvReportDesc);
            }

            TextView tvResolution = new TextView(getActivity());
            tvResolution.setTextSize(10);
            tvResolution.setText("Resolution: " + sensor.getResolution() + " (" + units + ")");
            tvResolution.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvResolution);

            TextView tvPower = new TextView(getActivity());
            tvPower.setTextSize(10);
            // getPower reports current in milliamps, matching the label.
            tvPower.setText("Power: " + sensor.getPower() + " (mA)");
            tvPower.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvPower);

            TextView tvVendor = new TextView(getActivity());
            tvVendor.setTextSize(10);
            tvVendor.setText("Vendor: " + sensor.getVendor());
            tvVendor.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvVendor);

            TextView tvVersion = new TextView(getActivity());
            tvVersion.setTextSize(10);
            tvVersion.setText("Version: " + sensor.getVersion());
            tvVersion.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getActivity().getResources().getDisplayMetrics()), 0, 0, 0);
            layout.addView(tvVersion);
        }
        Button bOK = (Button) v.findViewById(R.id.buttonOK);
        // The OK button returns through BackButtonListener, which pops this fragment off the back
        // stack.
        bOK.setOnClickListener(new BackButtonListener(this));
        return v;
    }

}
