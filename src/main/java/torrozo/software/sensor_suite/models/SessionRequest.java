/*
 * A serializable pairing of an action with a session id, sent to the logging service as an Intent
 * extra.
 */
package torrozo.software.sensor_suite.models;

import java.io.Serializable;

public class SessionRequest implements Serializable {

	public final SessionAction action;
	public final String sessionId;

	public SessionRequest(SessionAction action, String sessionId) {
		this.action = action;
		this.sessionId = sessionId;
	}

}
