package torrozo.software.sensor_suite.application;

import android.widget.CheckBox;

import torrozo.software.sensor_suite.models.Session;

/**
 * Builds a session from the activity's update interval and
 * its checked sensors; returns null if that fails.
 */
public class SessionBuilder {

    public static Session buildSession(MainActivity activity) {
        Session s = null;
        try {
            // Any exception while reading the checkboxes, such as a failed cast, yields null
            // instead of a partial session.
            s = new Session(null, activity.updateInterval, 10, System.currentTimeMillis());
            for (int i = 0; i < activity.sensors.size(); i++) {
                if (((CheckBox) activity.sensors.get(i)).isChecked()) {
                    s.sensorIds.add(i);
                }
            }
        } catch (Exception e) {
            s = null;
        }
        return s;
    }

}
