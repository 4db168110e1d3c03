package it.fenlatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the tutorial when the app broadcasts its close request (App.setCloseCheBancaTutorial).
 */
public final class TutorialMessageReceiver extends BroadcastReceiver {

	public final FenlatecTutorial tutorial;

	public TutorialMessageReceiver(FenlatecTutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra(App.AUTODESTROYHELP, 0) == App.AUTODESTROYHELP_casistica) {
			tutorial.finishActivityHelp();
		}
	}
}
