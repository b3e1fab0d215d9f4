/*
 * Single-method callback that asks an object to refresh itself, with no arguments and no result.
 */
package torrozo.software.sensor_suite.application;

public interface Refreshable {
    void refresh();
}
