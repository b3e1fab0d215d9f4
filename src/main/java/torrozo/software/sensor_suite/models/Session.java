package torrozo.software.sensor_suite.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A session to record: its name, its start time, its update interval 
 * and duration in seconds (a duration of 0 or less means untimed), 
 * and the catalog indexes of its sensors. 
 *
 */
public class Session implements Serializable
{
	public String sessionId;
	public long startTime;
	public double interval;
	public double duration;
	public List<Integer> sensorIds = new ArrayList<Integer>();
	
	public Session(String sessionId, double interval, double duration, long startTime)
	{
		this.sessionId = sessionId;
		this.interval = interval;
		this.duration = duration;
		this.startTime = startTime;
	}
}
