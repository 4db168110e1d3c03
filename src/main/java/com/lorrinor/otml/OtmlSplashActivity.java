package com.lorrinor.otml;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.lorrinor.otml.action.network.OtmlUpdaterAction;
import com.lorrinor.otml.view.EndpointDialog;

import java.util.List;

import manifest.ResourceDescriptor;
import manifest.ManifestUpdateListener;

/**
 * Splash screen activity implementation. Automatic update of screens and OTML is performed here.
 * To prevent updates the {@link Intent} needs the boolean extra named {@link #OPT_SKIP_OTML_UPDATER} set to 'true'.
 */
public abstract class OtmlSplashActivity extends FragmentActivity {

	/**
	 * Stores boolean value for {@link Intent} extra controlling the updater. It has to be set to true to prevent updates.
	 */
	public static final String OPT_SKIP_OTML_UPDATER = "otml__skip_updater";
	/**
	 * Key of the internal version of OTML.
	 */
	private static final String OTML_INTERNAL_VERSION = "otml__internal_vrs";

	// Handler used to post the startup tasks.
	private Handler handler = new Handler();

	/**
	 * Set while the activity is paused; the startup is then deferred to onResume().
	 */
	private boolean canceled;

	/**
	 * Server response taken from an updater command error and passed on when the app starts.
	 */
	private String otmlResponse;

	/**
	 * Runs synchronization with server if set to 'true'.
	 */
	private boolean updaterEnabled;

	/**
	 * Stores whether the startup has been deferred until the next resume.
	 */
	private boolean shouldStartApp;

	public static boolean isUpdaterEnabled(OtmlSplashActivity activity) {
		return activity.updaterEnabled;
	}

	public static ManifestUpdateListener getUpdaterListener(OtmlSplashActivity activity) {
		return activity.updaterListener;
	}

	public static void requestStartApp(OtmlSplashActivity activity) {
		activity.startApp();
	}

	public static void runStartup(OtmlSplashActivity activity) {
		activity.startup();
	}

	// Called from onPause.
	public void onPause_() { }

	// Called from onResume.
	public void onResume_() { }

	// Layout shown by the splash screen; 0 sets no layout.
	public int getSplashLayoutResID() {
		return 0;
	}

	
	/**
	 * Created with the activity itself, so it is available before onCreate runs.
	 */
	private final ManifestUpdateListener updaterListener = new OtmlSplashUpdateListener(this);
	
	public void onResourcesDownload_(List<ResourceDescriptor> files){
	}
	
	public void onResourceUpdate(String resourceName, ResourceDescriptor rd) {
	}

	/**
	 * Posts the startup task with a short delay.
	 */
	private final void launchStartup() {
		// Fixed delay of 250 ms before the startup task runs.
		handler.postDelayed(new DispatchRunnable(this, 0), 250L);
	}
	
	/**
	 * Schedules the startup after a delay, or defers it to onResume() while paused.
	 */
	private void startApp() {
		// Called when the update ends, whether it succeeded, failed or found nothing; while
		// paused, startup waits for the next onResume.
		if (!canceled) {
			launchStartup();
		} else {
			// Launching next activity will be done in onResume()
			shouldStartApp = true;
		}
	}

	/**
	 * Posts the startup task to the UI thread.
	 */
	private void startup() {
		handler.post(new androidx.recyclerview.widget.p_2(this, 2));
	}

	/**
	 * Empty, so back is ignored during the splash.
	 */
	@Override
	public final void onBackPressed() {
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The updater runs unless the intent sets the extra to true.
		if (getIntent().getBooleanExtra(OPT_SKIP_OTML_UPDATER, false)) {
			
			updaterEnabled = false;
		} else {
			updaterEnabled = true;
		}
		
		// Clear current state
		if (!OtmlApplication.getApplication().isEndpointPopupSelectionEnabled()) {
			NavigationManager.instance.clearState();
		}

		int res = getSplashLayoutResID();
		if(res != 0) {
			setContentView(res);
		}
		
		onCreate_(savedInstanceState);
		
		if(OtmlApplication.getApplication().isEndpointPopupSelectionEnabled()){
			EndpointDialog dialog = new EndpointDialog(this, OtmlApplication.getApplication().getPopupSelectableEnpointsId());
			dialog.show();
            dialog.setOnDismissListener(new EndpointDismissListener(this, dialog));
		} else {
			startup();
		}
	}
	
	public void onCreate_(Bundle savedInstanceState){
	}
	
	public void onNoUpdateAvailable_(){
		startApp();
	}

	public void onSplashComplete() {
		Intent openIntent = getIntent().getParcelableExtra("otml_splash_intent");
		NavigationManager.instance.startApp(this, otmlResponse, openIntent, false);
	}
	
	public void onStartup(){
    }
	
	public void onUpdateAvailable_(){
	}

	public void onUpdateComplete_(){
		startApp();
	}

	public void onUpdateError_(Exception ex){
		if (ex instanceof OtmlUpdaterAction.OtmlCommandException) {
			otmlResponse = ((OtmlUpdaterAction.OtmlCommandException) ex).getResponse();
		}
		startApp();
	}

	@Override
	public final void onPause() {
		super.onPause();

		canceled = true;
		onPause_();
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		canceled = false;
        // shouldStartApp is reset here, so a deferred startup runs only once.
        if (shouldStartApp) {
            shouldStartApp = false;
            launchStartup();
        }
		onResume_();
	}

}
