/*
 * Runs sensor logging sessions as a started service. A start Intent's Session extra creates a
 * SensorDataLogger under its session id and moves the service to the foreground while holding a
 * partial wake lock. A SessionRequest extra stops a logger and, for DELETE, also removes the
 * session's stored rows. Loggers report back through onSessionStopped, and when that empties the
 * map the service stops itself and releases the wake lock. One ReentrantLock, created on the first
 * start command and shared with every logger, guards the map.
 */
package torrozo.software.sensor_suite.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import torrozo.software.sensor_suite.R;
import torrozo.software.sensor_suite.application.MainActivity;
import torrozo.software.sensor_suite.models.Contract;
import torrozo.software.sensor_suite.models.SensorDataLogger;
import torrozo.software.sensor_suite.models.Session;
import torrozo.software.sensor_suite.models.SessionAction;
import torrozo.software.sensor_suite.models.SessionListener;
import torrozo.software.sensor_suite.models.SessionRequest;

public class SensorDataLoggingService extends Service implements SessionListener {

	/**
	 * Set on the first onStartCommand, which creates the map and the lock there rather than in
	 * onCreate.
	 */
	private boolean started = false;
	private boolean foreground = false;
	/**
	 * Keyed by session id; a Session whose id is already present replaces the earlier entry.
	 */
	private HashMap<String, SensorDataLogger> sessions;
	private Lock lock;
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created here but only acquired when a session starts.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(!started) {
			sessions = new HashMap<String, SensorDataLogger>();
			lock = new ReentrantLock();
			started = true;
		}
		lock.lock();
		try {
			if(intent != null) {
				if(intent.hasExtra(Session.class.getName())) {
					Session session = (Session) intent.getSerializableExtra(Session.class.getName());
					// The logger receives this service as its SessionListener, along with the
					// shared lock.
					sessions.put(session.sessionId, new SensorDataLogger(session, (SensorManager) getSystemService(Context.SENSOR_SERVICE), getContentResolver(), SensorDataLoggingService.this, lock));
					PendingIntent appIntent = PendingIntent.getActivity(SensorDataLoggingService.this, 0, new Intent(SensorDataLoggingService.this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
					Notification not;
					// Lollipop and later add a service category and a dedicated small icon, while
					// builds before Jelly Bean only offer the deprecated getNotification.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						not = new Notification.Builder(SensorDataLoggingService.this)
								.setContentTitle("Sensor Suite Service")
			                    .setContentText("Logging sensor data...")
			                    .setSmallIcon(R.drawable.ic_service)
			                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app))
			                    .setCategory(Notification.CATEGORY_SERVICE)
			                    .setContentIntent(appIntent)
			                    .build();

					} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						not = new Notification.Builder(SensorDataLoggingService.this)
								.setContentTitle("Sensor Suite Service")
			                    .setContentText("Logging sensor data...")
			                    .setSmallIcon(R.drawable.ic_app)
			                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app))
			                    .setContentIntent(appIntent)
			                    .build();

					} else {
						not = new Notification.Builder(SensorDataLoggingService.this).setContentTitle("Sensor Suite Service").setContentText("Logging sensor data...").setContentIntent(appIntent).getNotification();
					}
					// The wake lock is released only once, when the last session stops
					if(!wakeLock.isHeld()) {
						wakeLock.acquire();
					}
					// Every session uses notification id 1, so later sessions update the same
					// ongoing notification.
					startForeground(1, not);
					foreground = true;
				}
				if(intent.hasExtra(SessionRequest.class.getName())) {
					SessionRequest request = (SessionRequest) intent.getSerializableExtra(SessionRequest.class.getName());
					// An unknown session id makes STOP a no-op, while DELETE still removes the
					// stored rows.
					switch(request.action) {
					case STOP:
						if(sessions.containsKey(request.sessionId)) {
							sessions.get(request.sessionId).stopLoggingAt(System.currentTimeMillis());
						}
						break;						
					case DELETE:
						if(sessions.containsKey(request.sessionId)) {
							sessions.get(request.sessionId).stopLoggingAt(System.currentTimeMillis());
						}
						getContentResolver().delete(Contract.SESSION_DATA_URI, "session_id = ?", new String[] { request.sessionId });
						getContentResolver().delete(Contract.SENSOR_DATA_URI, "session_id = ?", new String[] { request.sessionId });
						break;
					}
				}
			}
			// This is also reached when an Intent brings no Session, for example a request for an
			// id that has already finished; stopSelf(startId) stops the service only if no newer
			// start command has arrived.
			if(sessions.size() == 0) {
				stopSelf(startId);
				if(foreground) {
			    	stopForeground(true);
				}
			}
		} finally {
			lock.unlock();
		}
		// START_NOT_STICKY keeps the system from recreating the service after it is killed unless
		// start Intents are still pending.
		return START_NOT_STICKY;
	}

	@Override
	public void onSessionStopped(String sessionId) {
		lock.lock();
		try {
			sessions.remove(sessionId);
			if(sessions.size()==0) {
				stopSelf();
				if (foreground) {
					stopForeground(true);
				}
				wakeLock.release();
			}
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
