package androidx.recyclerview.widget;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.fingerprint.FingerprintController;

import com.lorrinor.otml.OtmlSplashActivity;
import com.lorrinor.otml.component.OtmlButtonContainer;

import manifest.ManifestUpdater;
import manifest.UpdaterHolder;

/**
 * Posted tasks, one per kind: 2 starts the splash (content update, then the app), 3 repeats a
 * button's long-press tick, 4 lets a collapsable view that was expanded without animation wrap its
 * content again, 6 shows the fingerprint prompt.
 */
public final class p_2 implements Runnable {

    public final Object target;
    public final int kind;

    public p_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                OtmlSplashActivity activity = (OtmlSplashActivity) target;
                activity.onStartup();
                // Without the updater the app is started directly.
                if (OtmlSplashActivity.isUpdaterEnabled(activity)) {
                    ManifestUpdater updater = UpdaterHolder.updater;
                    // only the splash listens to the startup update
                    updater.listeners.clear();
                    updater.listeners.add(OtmlSplashActivity.getUpdaterListener(activity));
                    // zero ages: the startup always asks the server
                    updater.start(0, 0);
                } else {
                    OtmlSplashActivity.requestStartApp(activity);
                }
                break;
            }
            case 3: {
                OtmlButtonContainer container = (OtmlButtonContainer) target;
                // The press may have ended since this tick was posted, and then the chain of ticks
                // stops here.
                if (!OtmlButtonContainer.isInLongpress(container)) {
                    break;
                }
                container.executeTrigger(container.getInflater(), "long_press_tick");
                // The elapsed press time picks the stage, whose frequency sets the next tick.
                long elapsed = OtmlButtonContainer.getCountHeaderTot(container)
                        + OtmlButtonContainer.getCurrentClickLongPress(container);
                // The total is stored first, because the new frequency and start are both derived
                // from it.
                OtmlButtonContainer.setCountHeaderTot(container, elapsed);
                OtmlButtonContainer.setCurrentClickLongPress(container, container.getNewFreq(elapsed));
                OtmlButtonContainer.setCurrentTimeStartLongPress(container, container.getNewStart(elapsed));
                Handler handler = OtmlButtonContainer.getLongPressHandler(container);
                // Reposting itself keeps ticking while the press lasts, with the delay set to the
                // frequency just stored.
                handler.postDelayed(this, OtmlButtonContainer.getCurrentClickLongPress(container));
                break;
            }
            case 4: {
                View view = (View) target;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    // Clearing the fixed height lets the view follow its content again; a view
                    // without layout params is left alone.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Setting the params again is what makes the view lay out with the changed
                    // height.
                    view.setLayoutParams(params);
                }
                break;
            }
            case 6:
                ((FingerprintController) target).showBiometricPrompt();
                break;
            default:
                // Kinds 1 and 5 are not handled here, so they fail like any other unknown kind.
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
