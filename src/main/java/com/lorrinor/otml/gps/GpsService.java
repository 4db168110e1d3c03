package com.lorrinor.otml.gps;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.g0_2;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.util.BundleConvertible;

import java.util.Date;

/**
 * Location service class to request location when the user application request
 * it
 * 
 */

public class GpsService extends Service implements LocationListener, BundleConvertible {

	// Handler message codes for the timeout countdown
	private static final int START_TIME_CODE = 99999;
	/**
	 * Values must match the literals GpsTimerHandler switches on: 99999 start/tick, 99998 stop,
	 * 99997 pause, 99996 resume.
	 */
	private static final int STOP_TIME_CODE = 99998;
	private static final int RESUME_TIME_CODE = 99996;
	private static final int PAUSE_TIME_CODE = 99997;

	public static final String BUNDLE_GPS_SERVICE = "locationClient";

	public static final String PARAMETER_MIN_LOCATION_POLLING = "min_last_location_polling";
	public static final String PARAMETER_LOCATION_RESET = "last_location_reset";
	public static final String PARAMETER_DEF_USEGPS = "define_use_gps";
	public static final String PARAMETER_STOP_ON_LOCATION = "stop_on_location";
	public static final String PARAMETER_HORIZONTAL_ACCURACY = "horizontal_accuracy";
	public static final String PARAMETER_TIMEOUT = "timeout";
	public static final String PARAMETER_DEF_USEGPS_TRUE = "true";
	public static final String PARAMETER_DEF_USEGPS_FALSE = "false";
	public static final String PARAMETER_DEF_USEGPS_DEFAULT = "default";

	// Trigger events
	public static final String TRIGGER_GPS_LOCATION_UPDATE = "otml_refresh_location_update";
	public static final String TRIGGER_GPS_LOCATION_ERROR = "otml_refresh_location_error";
	public static final String TRIGGER_GPS_TIMEOUT_END = "otml_location_timeout_did_occurred";

	// Flag for GPS status
	private boolean isGPSEnabled = false;

	// Flag for network status
	private boolean isNetworkEnabled = false;

	// Best location
	private Location location; // location

	// The minimum distance to change Updates in meters
	private float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	// The minimum time between updates in milliseconds
	private long MIN_TIME_BW_UPDATES = 30000;

	// Determines whether to stop if the last location is obtained.
	private boolean stopOnLocation;

	/**
	 * When true, gpsServiceStart clears the shared last location before requesting updates.
	 */
	private boolean locationReset;

	// Find a location with a range of accuracy in meters.
	private int horizontal_accuracy = -1;

	/**
	 * Timeout for location request.
	 */
	private long timeOut = -1;

	/**
	 * Timeout counter.
	 */
	private long timeOutThread = -1;

	/**
	 * Remaining milliseconds saved by timeThreadPause; restored into timeOutThread on return to
	 * foreground and written to the bundle.
	 */
	private long timeOutThreadTemp = -1;

	/**
	 * Start time of the current countdown, reset on resume.
	 */
	private long timeCountDownStart;

	/**
	 * Whether the timeout countdown is running.
	 */
	private boolean timeOutIsRun;

	/**
	 * Static, so the in-progress flag is shared by every GpsService instance, including the one
	 * getIstance returns.
	 */
	private static boolean requestLocalionEnable;

	protected static LocationManager locationManager;

	// Storing location provider
	private String provider;

	// Rules for location request
	String defineUseGps = "default";

	// Handler for synchronize time and create count down
	private final Handler mHandler = new GpsTimerHandler(this, Looper.getMainLooper(), 0);

	/**
	 * Lazily created singleton; it is distinct from any instance the Android framework creates for
	 * the Service.
	 */
	private static GpsService istance;

	public GpsService() {
	}

	public static GpsService getIstance() {
		if (istance == null)
			istance = new GpsService();
		return istance;
	}
	// Global methods

	// Position request according to the parameters obtained in the
	// gpsServiceStart function
	public void getLocationCriteria() {
		try {
			locationManager = (LocationManager) OtmlApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

			// Getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// Getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			String masterProvider = null;

			// Best-provider selection only runs when an accuracy in meters was given and the GPS
			// rule is not "false".
			if (horizontal_accuracy > 0 && isWithGps()) {
				Criteria criteria = new Criteria();

				/* Set ACCURACY */
				setCriteraAccurancy(criteria, getAccuracy(horizontal_accuracy));

				masterProvider = locationManager.getBestProvider(criteria, true);
			}

			// Provider fallback order: best provider for the criteria, then GPS (if enabled and
			// allowed), then network; with none, an error event is fired.
			if (masterProvider != null && masterProvider.length() > 0) {
				locationManager.requestLocationUpdates(masterProvider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				// Each successful branch marks the request active and remembers the provider, so a
				// foreground resume can request the same provider again.
				setRequestLocation();
				registerDataRequestLocation(masterProvider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES);
			} else if (isGPSEnabled && isWithGps()) { // try

				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				setRequestLocation();
				registerDataRequestLocation(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES);

			} else if (isNetworkEnabled) {

				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				setRequestLocation();
				registerDataRequestLocation(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES);

			} else {
				// gps not location service
				errorLocationTrigger();
				removeRequestLocation();
			}

		} catch (Exception e) {
			// gps not location service
			errorLocationTrigger();
			removeRequestLocation();
		}
	}

	private void setCurrentLocationTemp() {
		g0_2.g = location;
	}

	/**
	 * Helper method to set the value for the accuracy field of Criteria class.
	 * 
	 * @param c
	 *            Criteria's object.
	 * @param accuracyX
	 *            Accuracy level (1=low, 2=medium, 3=high).
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setCriteraAccurancy(Criteria c, int accuracyX) {
		c.setHorizontalAccuracy(accuracyX);
	}

	/**
	 * Help get accurancy value.
	 * 
	 * @param accuracy
	 *            in meters.
	 */
	private int getAccuracy(int accuracy) {
		return getAccuracySdk(accuracy);
	}

	/**
	 * Help get accurancy value depo version sdk > 8.
	 * 
	 * @param accuracy
	 *            in meters.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int getAccuracySdk(int accuracy) {

		// Maps meters to a Criteria level: below 100 is HIGH, 100 to 499 MEDIUM, 500 and above
		// LOW. For example, 250 gives ACCURACY_MEDIUM.
		if ((accuracy >= 100 & accuracy < 500)) {
			return Criteria.ACCURACY_MEDIUM;
		} else if ((accuracy >= 500 & accuracy < 1000)) {
			return Criteria.ACCURACY_LOW;
		} else if ((accuracy < 100 & accuracy >= 30)) {
			return Criteria.ACCURACY_HIGH;
		} else if (accuracy < 30) {
			return Criteria.ACCURACY_HIGH;
		}
		return Criteria.ACCURACY_LOW;
	}

	/**
	 * Help get accurancy value depo version sdk == 8.
	 * 
	 * @param accuracy
	 *            in meters.
	 */
	private int getAccuracySdk8(int accuracy) {
		if(accuracy <= 100)
			return Criteria.ACCURACY_LOW;
		return Criteria.ACCURACY_MEDIUM;
	}

	// Service start method

	/**
	 * 
	 * Service start.
	 * 
	 * @param minTimeBwUpdates
	 *            The minimum amount of time, in seconds, between two
	 *            notifications of a update location.
	 * @param stopOnLocation
	 *            Determines if you stop when a location request has a result
	 *            within the accuracy range.
	 * @param locationReset
	 *            Determines whether to reset the latest location details.
	 * @param timeout
	 *            Sets the request recall timeout to expire, in seconds.
	 * @param defUseGps
	 *            Defines the rules using the GPS ("default", "true" or
	 *            "false").
	 */
	public void gpsServiceStart(final boolean locationReset, final int minTimeBwUpdates, final boolean stopOnLocation, final int horizontal_accuracy,
			final int timeout, final String defUseGps) {

		this.stopOnLocation = stopOnLocation;

		this.horizontal_accuracy = horizontal_accuracy;

		this.locationReset = locationReset;

		// Seconds become milliseconds; for example, 20 gives 20000. Zero or negative leaves the
		// previous timeOut, which is -1 if never set.
		if (timeout > 0)
			timeOut = timeout * 1000;

		defineUseGps = defUseGps;

		// Zero or negative keeps the previous interval, 30000 ms by default.
		if (minTimeBwUpdates > 0)
			MIN_TIME_BW_UPDATES = minTimeBwUpdates * 1000;

		// The countdown starts here but is only posted after getLocationCriteria, so a failed
		// request still gets a timeout message.
		if (timeout > 0) {
			timeCountDownStart = System.currentTimeMillis();
			timeOutThread = timeOut;
			timeOutIsRun = true;
		}

		if (locationReset) {
			g0_2.f_3 = locationReset;
			new Date();
			if (g0_2.f_3)
				g0_2.g = null;

		}

		// Must run after the fields above are set, since it reads horizontal_accuracy,
		// defineUseGps and MIN_TIME_BW_UPDATES.
		getLocationCriteria();

		if (timeOutIsRun) {
			// Reset because getLocationCriteria may have changed timeOutThread in between.
			timeOutThread = timeOut;
			msgtimeThreadStart();
		}
	}

	// Counter method
	// --------------------------------------------------------------CORE-----------------------------------------------------------------\\

	private void msgtimeThreadStart() {

		// Drops any pending delayed stop so the new countdown is not cut short by an earlier one.
		mHandler.removeMessages(STOP_TIME_CODE);
		Message m = mHandler.obtainMessage(START_TIME_CODE);
		m.sendToTarget();
	}

	private void msgtimeThreadPause() {
		Message m = mHandler.obtainMessage(PAUSE_TIME_CODE);
		m.sendToTarget();
	}

	private void msgtimeThreadResume() {
		Message m = mHandler.obtainMessage(RESUME_TIME_CODE);
		m.sendToTarget();
	}

	private void msgtimeThreadStop() {
		// A value of -1 means no countdown is running, so nothing is posted.
		if (timeOutThread != -1) {
			mHandler.removeMessages(START_TIME_CODE);
			Message m = mHandler.obtainMessage(STOP_TIME_CODE);
			m.sendToTarget();
		}
	}

	private void timeThreadResume() {

		mHandler.removeMessages(START_TIME_CODE);
		mHandler.removeMessages(STOP_TIME_CODE);
		mHandler.removeMessages(PAUSE_TIME_CODE);

		// Countdown restarts from now with timeOutThread holding only the remaining time, so time
		// spent paused does not count.
		timeCountDownStart = System.currentTimeMillis(); // set again start
															// thread time

		msgtimeThreadStart();
	}

	// Stops on timeout, otherwise schedules the stop for the remaining time
	private void timeThread() {
		final long timePassed = System.currentTimeMillis() - timeCountDownStart;
		// Past the deadline, stop at once; otherwise post the stop for the remainder. For example,
		// 30000 ms total with 12000 passed gives a stop in 18000 ms.
		if (timePassed > timeOutThread) {
			timeThreadStop();
			return;
		} else {
			Message m = mHandler.obtainMessage(STOP_TIME_CODE);
			mHandler.sendMessageDelayed(m, timeOutThread - timePassed);
		}
	}

	private void timeThreadStop() {

		// The timeout event fires only if a countdown was live, so a second stop does not fire it
		// again.
		if (timeOutIsRun && timeOutThread != -1)
			timeOutLocationTrigger();

		timeOutIsRun = false;

		timeOutThread = -1;

		// The best location must be published before updates are removed and the request marked
		// inactive.
		threadStopSetLocation();
		stopUsingLocation();

	}

	private void timeThreadPause(final boolean bKillThread) {
		final long timePassed = System.currentTimeMillis() - timeCountDownStart;

		mHandler.removeMessages(START_TIME_CODE);
		mHandler.removeMessages(STOP_TIME_CODE);
		mHandler.removeMessages(RESUME_TIME_CODE);
		// Remaining time is only saved when the deadline has not passed; otherwise
		// timeOutThreadTemp keeps its old value.
		if (timePassed < timeOutThread) {
			timeOutThreadTemp = timeOutThread - timePassed;
			// With false, as from toBundle, timing is captured but updates and the countdown keep
			// their state.
			if (bKillThread) {
				timeOutThread = -1;
				pauseUsingLocation();
			}
		}
	}

	// LISTENER FOR LOCATION REQUEST--------------------------------------

	// Gets the best position obtained up to the timeout
	public void threadStopSetLocation() {
		if (isRequestLocation()) {

			// Neither a fresh fix nor a stored one exists, so the timeout ends with an error
			// event.
			if (location == null && g0_2.p() == null) {
				errorLocationTrigger();
				return;

			}

			// A fresh fix replaces the stored one when none is stored, or when both report
			// accuracy and the fresh one is smaller in meters.
			if ((location != null && g0_2.p() == null) || (location != null && g0_2.p() != null && location.hasAccuracy() && g0_2.p().hasAccuracy() && location.getAccuracy() < g0_2.p()
					.getAccuracy())) {
				setCurrentLocationTemp();
				updateLocationTrigger();
			}

		}
	}

	/**
	 * Stop location update
	 */
	// Stop using GPS listener
	public void stopUsingLocation() {
		if (isRequestLocation()) {

			locationManager = (LocationManager) OtmlApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
			// Removes the listener registered on the singleton; this only matches what was
			// registered when the request ran on that instance.
			locationManager.removeUpdates(getIstance());

			removeRequestLocation();
		}

		msgtimeThreadStop();
	}

	/**
	 * Stop when app close
	 */
	public void stopRequestLocationStatusBackground() {

		if (isRequestLocation()) {
			// With a running countdown, the pause goes through the handler so remaining time is
			// saved; with no timeout, updates are removed directly.
			if (timeOutThread != -1 && timeOutIsRun)
				msgtimeThreadPause();
			else if (timeOut == -1)
				pauseUsingLocation();
		}
	}

	/**
	 * When app open again
	 */
	public void startRequestLocationStatusForeground() {

		if (isRequestLocation()) {

			// Restores the remaining countdown saved at pause, before the resume message restarts
			// timing.
			timeOutThread = timeOutThreadTemp;

			locationManager = (LocationManager) OtmlApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			if (timeOutIsRun)
				msgtimeThreadResume();

		}

	}

	/**
	 * Called when a new location is received
	 */
	@Override
	public void onLocationChanged(Location tempLocation) {
		location = tempLocation;

		checkIsNewLocation();
		if (!isValidLocationListener()) {

			stopUsingLocation();
			return;

		}

	}
	
	private void checkIsNewLocation()
	{
		// A fix is published when it meets the requested accuracy, or when no accuracy was
		// requested (negative). A value of 0 never publishes here.
		if((horizontal_accuracy > 0 && location.hasAccuracy() && location.getAccuracy() <= horizontal_accuracy) || (horizontal_accuracy < 0)) {

			setCurrentLocationTemp();
			updateLocationTrigger();
			return;
		}
	}

	public void pauseUsingLocation() {
		if (isRequestLocation()) {

			locationManager = (LocationManager) OtmlApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(getIstance());

		}
	}

	public boolean isValidLocationListener() {
		// True only while stopOnLocation is false and a countdown is either running or absent;
		// otherwise the caller stops updates.
		if ((timeOutThread > 0 && timeOutIsRun) || (timeOutThread <= 0)) {

			if (!stopOnLocation)
				return true;

		}

		return false;
	}

	/**
	 * Chek is current use gps.
	 * 
	 * @return a boolean
	 */
	public boolean isWithGps() {
		// Any value other than "default" or "true", including "false", disables GPS use.
		return defineUseGps.equals(PARAMETER_DEF_USEGPS_DEFAULT) ? true : defineUseGps.equals(PARAMETER_DEF_USEGPS_TRUE) ? true : false;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Register the data of the last requested location
	 */
	public void registerDataRequestLocation(final String provider, final long MIN_TIME_BW_UPDATES, final float MIN_DISTANCE_CHANGE_FOR_UPDATES) {
		this.provider = provider;

	}

	/**
	 * Triggers call event if there is a GPS error.
	 */
	private static void errorLocationTrigger() {
		OtmlEventHub.instance.fireEvent(TRIGGER_GPS_LOCATION_ERROR, null);

	}

	/**
	 * Triggers call event
	 */
	private static void updateLocationTrigger() {

		OtmlEventHub.instance.fireEvent(TRIGGER_GPS_LOCATION_UPDATE, null);

	}

	/**
	 * Triggers call event in case of timeout expiration
	 */
	private static void timeOutLocationTrigger() {

		OtmlEventHub.instance.fireEvent(TRIGGER_GPS_TIMEOUT_END, null);

	}

	/**
	 * Returns true if the location request is in progress
	 * 
	 * @return boolean
	 */
	public static boolean isRequestLocation() {
		return requestLocalionEnable;
	}

	/**
	 * Set the location request state in progress
	 */
	private void setRequestLocation() {
		requestLocalionEnable = true;
	}

	/**
	 * Remove the location request status
	 */
	private void removeRequestLocation() {
		requestLocalionEnable = false;
	}

	public static long getTimeOutThread(final GpsService gpsS) {
		return gpsS.timeOutThread;
	}

	public static void tickTimeThread(final GpsService gpsS) {
		gpsS.timeThread();

	}

	public static void stopTimeThread(final GpsService gpsS) {
		gpsS.timeThreadStop();

	}

	public static void pauseTimeThread(final GpsService gpsS) {
		gpsS.timeThreadPause(true);

	}

	public static void resumeTimeThread(final GpsService gpsS) {
		gpsS.timeThreadResume();

	}

	// ----------------------------------------Bundle conversion--------------------------------------

	@Override
	public Bundle toBundle() {

		Bundle b = new Bundle();

		b.putBoolean("OTML_REQUEST_LOCATION_ENABLE", requestLocalionEnable);

		b.putString("OTML_REQUEST_LOCATION_PROVIDER", provider);

		b.putLong("OTML_REQUEST_LOCATION_MINTIME", MIN_TIME_BW_UPDATES);

		b.putFloat("OTML_REQUEST_LOCATION_MINDISTANCE", MIN_DISTANCE_CHANGE_FOR_UPDATES);

		b.putBoolean("OTML_REQUEST_LOCATION_STOPONLOCATION", stopOnLocation);

		b.putBoolean("OTML_REQUEST_LOCATION_LOCATIONRESET", locationReset);

		b.putInt("OTML_REQUEST_LOCATION_HORIZONTAL_ACCURACY", horizontal_accuracy);

		b.putString("OTML_REQUEST_LOCATION_DEFINEGPS", defineUseGps);

		// Saves the remaining countdown into timeOutThreadTemp before it is written, without
		// stopping updates.
		timeThreadPause(false);
		if (timeOutIsRun && timeOutThread != -1)
			timeThread();

		b.putLong("OTML_REQUEST_LOCATION_TIMEOUT", timeOut);
		if (timeOut > 0) {
			b.putLong("OTML_REQUEST_LOCATION_TIMEOUTTHREAD", timeOutThreadTemp);

			b.putLong("OTML_REQUEST_LOCATION_TIMECOUNTDOWNSTART", timeCountDownStart);

			b.putBoolean("OTML_REQUEST_LOCATION_TIMEOUTISRUN", timeOutIsRun);
		}

		return b;
	}

	public void fromBundle(Bundle b) {
		requestLocalionEnable = b.getBoolean("OTML_REQUEST_LOCATION_ENABLE");

		provider = b.getString("OTML_REQUEST_LOCATION_PROVIDER");

		MIN_TIME_BW_UPDATES = b.getLong("OTML_REQUEST_LOCATION_MINTIME", MIN_TIME_BW_UPDATES);

		MIN_DISTANCE_CHANGE_FOR_UPDATES = b.getFloat("OTML_REQUEST_LOCATION_MINDISTANCE", MIN_DISTANCE_CHANGE_FOR_UPDATES);

		stopOnLocation = b.getBoolean("OTML_REQUEST_LOCATION_STOPONLOCATION");

		locationReset = b.getBoolean("OTML_REQUEST_LOCATION_LOCATIONRESET");

		horizontal_accuracy = b.getInt("OTML_REQUEST_LOCATION_HORIZONTAL_ACCURACY");

		defineUseGps = b.getString("OTML_REQUEST_LOCATION_DEFINEGPS");

		timeOut = b.getLong("OTML_REQUEST_LOCATION_TIMEOUT", -1);
		if (timeOut > 0) {
			// Both counters take the saved remainder, and the start time is reset to now, so the
			// countdown continues from where it was saved.
			timeOutThread = b.getLong("OTML_REQUEST_LOCATION_TIMEOUTTHREAD");

			timeOutThreadTemp = b.getLong("OTML_REQUEST_LOCATION_TIMEOUTTHREAD");

			timeCountDownStart = System.currentTimeMillis();

			timeOutIsRun = b.getBoolean("OTML_REQUEST_LOCATION_TIMEOUTISRUN");
		}
	}

}
