/*
 * Receives intents from outside the app and finishes at once. If the intent carries otml_no_op set
 * to true it does nothing more. Otherwise it passes the intent to the running app, or starts
 * SplashActivity with the intent's data and the original intent as an extra.
 */
package it.fenlatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.map.NavigationStack;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;

public class ExternalEntryPointActivity extends Activity {

	public static final String NO_OP = "otml_no_op";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!getIntent().getBooleanExtra(NO_OP, false)) {
			// A running app takes the intent over; otherwise start again from the splash screen
			final NavigationStack navigationStack = NavigationManager.instance.stack;
			if (navigationStack != null && navigationStack.entries.size() != 0) {
				OtmlApplication.getApplication().setLastExternalEventIntent(getIntent());
			} else {
				Intent splashIntent = new Intent(this, SplashActivity.class);
				splashIntent.setData(getIntent().getData());
				// Splash gets the whole launching intent, not only its data, so it can act on the
				// extras later.
				splashIntent.putExtra("otml_splash_intent", getIntent());
				startActivity(splashIntent);
			}
		}

		// Runs on every path, so this activity never stays on the back stack.
		finish();
	}
}
