/*
 * Drives the splash screen. onCreate_ runs setSplash, which resets the counted progress bar to 0
 * and turns the second bar into a white indeterminate spinner. When the resource download list is
 * not empty, the spinner is hidden and the counted bar is shown with a maximum equal to the list
 * size. Each onResourceUpdate then adds one while the bar is shown, so four resources fill it
 * after four updates. onStartup sends an init trace event.
 */
package it.fenlatec;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.trace.TraceDispatcher;

import com.jalrevel.mobiletoken.util.MtTrace.MtEvent;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlSplashActivity;

import java.util.List;

import manifest.ResourceDescriptor;

import app.mobiletoken.event.TraceEvent;

public class SplashActivity extends OtmlSplashActivity {

	private ProgressBar progressBar;

  /**
   * This must run before the resource callbacks, because they use the progressBar field set here.
   */
  private void setSplash() {
    progressBar = (ProgressBar) findViewById(IdRes.progressbar_splash);
    progressBar.setProgress(0);
    ((ProgressBar) findViewById(IdRes.progressbar_splashIndeterm)).setIndeterminate(true);
    ((ProgressBar) findViewById(IdRes.progressbar_splashIndeterm)).getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    TextView textView2 = (TextView) findViewById(IdRes.textView_progressbar_splash_string1);
    OtmlApplication.getOtmlFontStyleConfigurator().applyStyleName(textView2, "");
  }

  @Override
  public int getSplashLayoutResID() {
    return LayoutRes.splash_fenlatec;
  }

  @Override
  public void onCreate_(Bundle bundle) {
    setSplash();
    Uri data = getIntent().getData();
    if (data != null) {
      data.toString();
    }
  }

	@Override
	public void onPause_() {
		super.onPause_();

	}
	@Override
	public void onResourceUpdate(String arg0, ResourceDescriptor arg1) {
		if (progressBar.isShown()) {
			progressBar.setProgress(progressBar.getProgress() + 1);
		}
	}

	@Override
	public void onResourcesDownload_(List<ResourceDescriptor> list) {
		// An empty list leaves the spinner showing and the counted bar hidden.
		if (list.size() > 0 ) {
			((TextView)findViewById(IdRes.textView_progressbar_splash_string1)).setVisibility(View.VISIBLE);
			findViewById(IdRes.progressbar_splashIndeterm).setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(list.size());
		}
	}
	@Override
	public void onResume_() {
		super.onResume_();
		
	}

  @Override
  public void onStartup() {
    super.onStartup();
    // The event is marked as started and ended with nothing in between, then dispatched, and only
    // after that is post(null) called on the trace manager.
    TraceEvent traceEvent = new TraceEvent(MtEvent.init);
    TraceDispatcher traceManager = OtmlApplication.getTraceManager();
    traceEvent.markStart();
    traceEvent.logEnd();
    traceManager.dispatch(traceEvent);
    OtmlApplication.getTraceManager().post(null);
  }
}
