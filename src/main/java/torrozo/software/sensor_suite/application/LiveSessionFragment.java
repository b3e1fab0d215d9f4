package torrozo.software.sensor_suite.application;

/**
 * Shows a session that the service is still recording: the same
 * screen as a saved one, whose refresh thread reads the new readings.
 */
public class LiveSessionFragment extends SavedSessionFragment {

    /**
     * Android recreates fragments through the public no-argument constructor, which passes a null
     * session id.
     */
    public LiveSessionFragment() {
        super(null);
    }

    public LiveSessionFragment(String sessionId) {
        super(sessionId);
    }

}
