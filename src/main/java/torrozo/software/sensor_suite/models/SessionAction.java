/*
 * Operations that a SessionRequest asks the logging service to apply to one session.
 */
package torrozo.software.sensor_suite.models;

public enum SessionAction {STOP, DELETE};
