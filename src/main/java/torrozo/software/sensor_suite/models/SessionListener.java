/*
 * Called by SensorDataLogger.stopLoggingAt after it clears the session's is_live flag.
 */
package torrozo.software.sensor_suite.models;

public interface SessionListener
{
	void onSessionStopped(String sessionId);
}
