/*
 * Builds display metadata for every sensor the device reports, held in arrays parallel to the
 * sensor array: unit strings, value labels, a value count and one color per value. The constructor
 * looks up each sensor's type in two static SparseArray tables, substitutes generic six-value
 * defaults for unknown types, and assigns colors from a fixed palette using a running index.
 * TYPE_NAMES gives a readable name for each platform type number from 1 to 25.
 */
package torrozo.software.sensor_suite.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.SparseArray;

import java.util.List;

@SuppressLint("InlinedApi")
public class SensorCatalog {

    /**
     * Indexed by sensor type number, so index 0 is a blank placeholder because platform types
     * start at 1; for example, TYPE_NAMES[4] is GYROSCOPE. Indexing with a type above 25 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] TYPE_NAMES = new String[] { "", "ACCELEROMETER","MAGNETIC_FIELD","ORIENTATION","GYROSCOPE","LIGHT","PRESSURE","TEMPERATURE","PROXIMITY","GRAVITY",
        	"LINEAR_ACCELERATION","ROTATION_VECTOR","RELATIVE_HUMIDITY","AMBIENT_TEMPERATURE","MAGNETIC_FIELD_UNCALIBRATED","GAME_ROTATION_VECTOR","GYROSCOPE_UNCALIBRATED",
            "SIGNIFICANT_MOTION","STEP_DETECTOR","STEP_COUNTER","GEOMAGNETIC_ROTATION_VECTOR","HEART_RATE","TILT_DETECTOR","WAKE_GESTURE","GLANCE_GESTURE","PICK_UP_GESTURE" };

    // Types 22-25 (tilt detector, wake, glance and pick-up gestures) have no public constants in the SDK
    private static final SparseArray UNITS_BY_TYPE = new SparseArray();
    static {
        // Values are String arrays of per-value units keyed by sensor type, and their lengths need
        // not match the label arrays: the geomagnetic rotation vector lists five units for four
        // labels.
        UNITS_BY_TYPE.put(Sensor.TYPE_ACCELEROMETER, new String[] { "m/s^2", "m/s^2", "m/s^2" });
        UNITS_BY_TYPE.put(Sensor.TYPE_MAGNETIC_FIELD, new String[] { "\u03bcT", "\u03bcT", "\u03bcT" });
        UNITS_BY_TYPE.put(Sensor.TYPE_ORIENTATION, new String[] { "", "", "", "", "", "" });
        UNITS_BY_TYPE.put(Sensor.TYPE_GYROSCOPE, new String[] { "rad/s", "rad/s", "rad/s" });
        UNITS_BY_TYPE.put(Sensor.TYPE_LIGHT, new String[] { "lx" });
        UNITS_BY_TYPE.put(Sensor.TYPE_PRESSURE, new String[] { "hPa (millibar)" });
        UNITS_BY_TYPE.put(Sensor.TYPE_TEMPERATURE, new String[] { "", "", "", "", "", "" });
        UNITS_BY_TYPE.put(Sensor.TYPE_PROXIMITY, new String[] { "cm" });
        UNITS_BY_TYPE.put(Sensor.TYPE_GRAVITY, new String[] { "m/s^2", "m/s^2", "m/s^2" });
        UNITS_BY_TYPE.put(Sensor.TYPE_LINEAR_ACCELERATION, new String[] { "m/s^2", "m/s^2", "m/s^2" });
        UNITS_BY_TYPE.put(Sensor.TYPE_ROTATION_VECTOR, new String[] { "", "", "", "", "rad" });
        UNITS_BY_TYPE.put(Sensor.TYPE_RELATIVE_HUMIDITY, new String[] { "%" });
        UNITS_BY_TYPE.put(Sensor.TYPE_AMBIENT_TEMPERATURE, new String[] { "\u00b0C" });
        UNITS_BY_TYPE.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, new String[] { "\u03bcT", "\u03bcT", "\u03bcT", "\u03bcT", "\u03bcT", "\u03bcT" });
        UNITS_BY_TYPE.put(Sensor.TYPE_GAME_ROTATION_VECTOR, new String[] { "", "", "", "", "rad" });
        UNITS_BY_TYPE.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, new String[] { "rad/s", "rad/s", "rad/s", "rad/s", "rad/s", "rad/s" });
        // Trigger-style types get one unit string even though their label arrays are empty, so
        // units[i] can be longer than valueCounts[i].
        UNITS_BY_TYPE.put(Sensor.TYPE_SIGNIFICANT_MOTION, new String[] { "event" });
        UNITS_BY_TYPE.put(Sensor.TYPE_STEP_DETECTOR, new String[] { "event" });
        UNITS_BY_TYPE.put(Sensor.TYPE_STEP_COUNTER, new String[] { "steps" });
        UNITS_BY_TYPE.put(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, new String[] { "", "", "", "", "rad" });
        UNITS_BY_TYPE.put(Sensor.TYPE_HEART_RATE, new String[] { "bpm" });
        UNITS_BY_TYPE.put(22, new String[] { "event" });
        UNITS_BY_TYPE.put(23, new String[] { "event" });
        UNITS_BY_TYPE.put(24, new String[] { "event" });
        UNITS_BY_TYPE.put(25, new String[] { "event" });
    }

    /**
     * Array length, not content, sets how many values a sensor reports: a null-filled one-element
     * array means a single unlabelled value and an empty array means none.
     */
    private static final SparseArray LABELS_BY_TYPE = new SparseArray();
    static {
        LABELS_BY_TYPE.put(Sensor.TYPE_ACCELEROMETER, new String[] { "X", "Y", "Z" });
        LABELS_BY_TYPE.put(Sensor.TYPE_MAGNETIC_FIELD, new String[] { "X", "Y", "Z" });
        LABELS_BY_TYPE.put(Sensor.TYPE_ORIENTATION, new String[] { "value 1", "value 2", "value 3", "value 4", "value 5", "value 6" });
        LABELS_BY_TYPE.put(Sensor.TYPE_GYROSCOPE, new String[] { "X", "Y", "Z" });
        LABELS_BY_TYPE.put(Sensor.TYPE_LIGHT, new String[1]);
        LABELS_BY_TYPE.put(Sensor.TYPE_PRESSURE, new String[1]);
        LABELS_BY_TYPE.put(Sensor.TYPE_TEMPERATURE, new String[] { "value 1", "value 2", "value 3", "value 4", "value 5", "value 6" });
        LABELS_BY_TYPE.put(Sensor.TYPE_PROXIMITY, new String[1]);
        LABELS_BY_TYPE.put(Sensor.TYPE_GRAVITY, new String[] { "X", "Y", "Z" });
        LABELS_BY_TYPE.put(Sensor.TYPE_LINEAR_ACCELERATION, new String[] { "X", "Y", "Z" });
        LABELS_BY_TYPE.put(Sensor.TYPE_ROTATION_VECTOR, new String[] { "X*sin(\u03b8/2)", "Y*sin(\u03b8/2)", "Z*sin(\u03b8/2)", "cos(\u03b8/2)", "estimated heading accuracy" });
        LABELS_BY_TYPE.put(Sensor.TYPE_RELATIVE_HUMIDITY, new String[1]);
        LABELS_BY_TYPE.put(Sensor.TYPE_AMBIENT_TEMPERATURE, new String[1]);
        LABELS_BY_TYPE.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, new String[] { "X", "Y", "Z", "X Bias", "Y Bias", "Z Bias" });
        LABELS_BY_TYPE.put(Sensor.TYPE_GAME_ROTATION_VECTOR, new String[] { "X*sin(\u03b8/2)", "Y*sin(\u03b8/2)", "Z*sin(\u03b8/2)", "cos(\u03b8/2)", "estimated heading accuracy" });
        LABELS_BY_TYPE.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, new String[] { "X", "Y", "Z", "Drift X", "Drift Y", "Drift Z" });
        LABELS_BY_TYPE.put(Sensor.TYPE_SIGNIFICANT_MOTION, new String[0]);
        LABELS_BY_TYPE.put(Sensor.TYPE_STEP_DETECTOR, new String[0]);
        LABELS_BY_TYPE.put(Sensor.TYPE_STEP_COUNTER, new String[1]);
        LABELS_BY_TYPE.put(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, new String[] { "X*sin(\u03b8/2)", "Y*sin(\u03b8/2)", "Z*sin(\u03b8/2)", "cos(\u03b8/2)" });
        LABELS_BY_TYPE.put(Sensor.TYPE_HEART_RATE, new String[1]);
        LABELS_BY_TYPE.put(22, new String[0]);
        LABELS_BY_TYPE.put(23, new String[0]);
        LABELS_BY_TYPE.put(24, new String[0]);
        LABELS_BY_TYPE.put(25, new String[0]);
    }

    /**
     * Thirteen-entry palette that the constructor cycles through with a running index shared
     * across all sensors.
     */
    private static final int[] COLORS = {
         Color.rgb(255, 0, 0), Color.rgb(0, 255, 0), Color.rgb(0, 0, 255), Color.rgb(255, 127, 0), Color.rgb(0, 255, 127), Color.rgb(127, 0, 255),
         Color.rgb(255, 0, 127), Color.rgb(127, 255, 0), Color.rgb(0, 127, 255), Color.rgb(255, 255, 0), Color.rgb(255, 0, 255), Color.rgb(0, 255, 255),
         Color.rgb(0, 127, 127)
    };

	/**
	 * Parallel arrays: index i in units, labels, colors and valueCounts all describe sensors[i].
	 */
	public final Sensor[] sensors;
    public final String[][] units;
    public final String[][] labels;
    public final int[][] colors;
    public final int[] valueCounts;
    /**
     * Static slot for a shared catalog; the constructor does not assign it.
     */
    public static SensorCatalog instance;

    @SuppressWarnings({ "MissingPermission", "ResourceType" })
	public SensorCatalog(Context context) {
        // Takes whatever list the platform returns for TYPE_ALL, so the order and count of entries
        // follow the device.
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        this.sensors = new Sensor[sensors.size()];
        for(int i=0;i<this.sensors.length;i++) {
            this.sensors[i] = sensors.get(i);
        }
        valueCounts = new int[this.sensors.length];
        units = new String[this.sensors.length][];
        labels = new String[this.sensors.length][];
        colors = new int[this.sensors.length][];
        int colIndex = 0;
        // SparseArray.get returns null for types not in the tables, such as vendor types, and
        // those sensors fall back to six blank units and the labels Value 1 to Value 6.
        for(int i=0;i<sensors.size();i++) {
            units[i] = (String[]) UNITS_BY_TYPE.get(sensors.get(i).getType());
            if(units[i] == null) {
                units[i] = new String[] { "", "", "", "", "", "" };
            }
            labels[i] = (String[]) LABELS_BY_TYPE.get(sensors.get(i).getType());
            if(labels[i] == null) {
                labels[i] = new String[] { "Value 1", "Value 2", "Value 3", "Value 4", "Value 5", "Value 6" };
            }
            // The count comes from labels, so an empty label array yields 0 and a null-filled
            // one-element array yields 1.
            valueCounts[i] = labels[i].length;
            if(valueCounts[i] > 0) {
                colors[i] = new int[valueCounts[i]];
                // Worked example: an accelerometer listed first takes palette slots 0 to 2 and a
                // magnetic field sensor next takes 3 to 5; after slot 12 the modulo wraps back to
                // red.
                for (int j = 0; j < valueCounts[i]; j++) {
                    colors[i][j] = COLORS[colIndex % COLORS.length];
                    colIndex++;
                }
            } else {
                // A sensor with no values still gets one color and consumes one palette slot, so
                // colors[i] is never empty.
                colors[i] = new int[1];
                colors[i][0] = COLORS[colIndex % COLORS.length];
                colIndex++;
            }
        }
    }

}
