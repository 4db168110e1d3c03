/*
 * Activity that hosts the main OTML component and a web view running the screen's JavaScript.
 * onCreate builds the parameter resolver and shows the main component in normal mode. It then
 * loads an HTML page holding the two bundled asset scripts and the screen script, after the
 * script's data source placeholders and import markers have been replaced. Configuration changes
 * switch between the cached normal view and a freshly inflated expanded view of the current
 * component, and back leaves expanded mode first. The lifecycle methods forward each event to the
 * main component once it exists, and the final ones among them end by calling an empty hook for
 * subclasses.
 */
package com.lorrinor.otml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import app.action2.Condition;
import app.action2.OtmlAction;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.util.SecureStorage;
import app.map.BitmapDiskCache;
import app.map.MapDefinition;
import app.map.RawResourceScreen;
import app.map.Screen;
import listener.MainViewPostInflateListener;
import manifest.ManifestStore;
import app.netaction.JsonServerAction;
import text.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Default activity used to start remote OTML documents. Currently provides:
 * <ul>
 * 	<li>hooks for activity lifecycle callbacks;</li>
 * 	<li>hooks for initial OTML script loading;</li>
 * 	<li>hooks for automatic display of the first OTML component ({@link #displayNormalMode(Configuration)});</li>
 * 	<li>hooks for full-screen mode used in landscape ({@link #displayExpandedMode(Configuration)}).</li>
 * </ul>
 */
public class OtmlDefaultActivity extends OtmlActivity {
	/**
	 * Start delimiter for Inlining Imported JS.
	 */
	private static final String INLINE_IMPORT_JS_DELIMITER_START = "<<<";
	/**
	 * End delimiter for Inlining Imported JS.
	 */
	private static final String INLINE_IMPORT_JS_DELIMITER_END = ">>>";
	/**
	 * Delimiter for name of action for using Data Source as a value.
	 */
	private static final String RESOLVE_DS_VALUE_DELIMITER = "\\|\\|";
	/**
	 * Name of action for using Data Source as a value.
	 */
	private static final String RESOLVE_DS_VALUE = "resolveDSValue";

	/**
	 * Both scripts are read from assets once, when the class is initialized, and go into the page
	 * that each onCreate builds.
	 */
	public static final String ACTION_FACTORY_JS;
	public static final String ANDROID_SCRIPT_JS;

	/**
	 * When set, the next {@link OtmlComponent3#onActivityPause()} call in {@link #onPause_()} is skipped.
	 * @see #setBlockOnPause(boolean)
	 */
	private boolean blockOnPause;
	/**
	 * Main OTML controller.
	 */
	private OtmlParameterResolver inflater;

	/**
	 * True while the expanded view is shown; onBackPressed uses it to return to the normal view
	 * instead of leaving.
	 */
	private boolean isInExpandedMode;

	private OtmlComponent3 mainComponent;

	/**
	 * Inflated on the first displayNormalMode call and reused by every later call.
	 */
	private View viewNormal;

	static {
		// Any exception here is rethrown wrapped in a RuntimeException, so the class cannot be
		// initialized unless both assets load.
		try {
			Context context = OtmlApplication.getContext();

			byte[] actionFactoryBytes = null;
			InputStream actionFactoryStream = null;
			try {
				actionFactoryStream = context.getAssets().open("action_factory.js");
			} catch (IOException e) {
				// a missing asset leaves the bytes null and fails below
			}
			if (actionFactoryStream != null) {
				try {
					actionFactoryBytes = androidx.lifecycle.d0_2.e(actionFactoryStream);
				} finally {
					androidx.lifecycle.d0_2.a(actionFactoryStream);
				}
			}
			// The bytes are decoded with the platform default charset.
			ACTION_FACTORY_JS = new String(actionFactoryBytes);

			Context scriptsContext = OtmlApplication.getContext();
			byte[] androidScriptBytes = null;
			InputStream androidScriptStream = null;
			try {
				androidScriptStream = scriptsContext.getAssets().open("android_scripts.js");
			} catch (IOException e) {
				// a missing asset leaves the bytes null and fails below
			}
			if (androidScriptStream != null) {
				try {
					androidScriptBytes = androidx.lifecycle.d0_2.e(androidScriptStream);
				} finally {
					androidx.lifecycle.d0_2.a(androidScriptStream);
				}
			}
			ANDROID_SCRIPT_JS = new String(androidScriptBytes);
		} catch (Exception e) {
			throw new RuntimeException("Can't load OTML JS", e);
		}
	}

	/**
	 * Replaces all imports in JavaScript with actual scripts.
	 */
	private String inlineImportedJs(String script) {
		StringBuffer sb = new StringBuffer();
		// Each <<<name>>> marker is replaced by the script of the screen called name. The lazy
		// match keeps two markers on one line separate, and DOTALL lets a marker span lines. For
		// example, "a<<<login>>>b" becomes "a", then the login screen's script, then "b", or "ab"
		// when that screen or its script is absent.
		Pattern pattern = Pattern.compile(INLINE_IMPORT_JS_DELIMITER_START + "(.*?)" + INLINE_IMPORT_JS_DELIMITER_END, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(script);
		while (matcher.find()) {
			String newContent = inlineJsFromMap(matcher.group(1));
			// quoteReplacement keeps any $ or backslash in the inserted script literal instead of
			// treating it as a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(newContent));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Returns script content of the given screen from map bundle.
	 */
	private String inlineJsFromMap(String name) {
		// Looks the screen up in the map definition fetched from cache with the parsed manifest. A
		// missing map, screen or script each give the empty string, so an unresolved marker is
		// removed from the script.
		MapDefinition mapDefinition = RawResourceScreen.fromCache(name, ManifestStore.INSTANCE.loadParsed());
		if (mapDefinition != null) {
			Screen screenToImport = mapDefinition.elements.screens.get(name);
			if (screenToImport != null && screenToImport.script != null) {
				return screenToImport.script;
			}
		}
		return "";
	}

	/**
	 * Returns the value of the data source as JS string between double quotes - if exactly one
	 * {@link OtmlDataSource} is returned by {@link NavigationManager#collectDataSourcesByPath(OtmlActivity, String)}.
	 * Empty string is returned otherwise.
	 */
	private String resolveDSValue(String path) {
		ArrayList<OtmlDataSource> dsEntries = NavigationManager.collectDataSourcesByPath(this, path);
		if (dsEntries.size() == 1) {
			// String.valueOf turns a null value into null, and quote adds the surrounding double
			// quotes and escapes inner quotes and backslashes, so the value He said "hi" becomes
			// "He said \"hi\"", ready to drop into a script.
			return JSONObject.quote(String.valueOf(dsEntries.get(0).getValue()));
		}
		return "";
	}

	/**
	 * Resolve data source paths into actual values in the form of a JS string.
	 */
	private String resolveDSValues(String script) {
		StringBuffer sb = new StringBuffer();
		// The delimiter escapes the vertical bars, so this matches resolveDSValue||path||. For
		// example, var n = resolveDSValue||user.name||; becomes var n = "Ann"; when exactly one
		// data source with value Ann is found at user.name.
		Pattern pattern = Pattern.compile(RESOLVE_DS_VALUE + RESOLVE_DS_VALUE_DELIMITER + "(.*?)" + RESOLVE_DS_VALUE_DELIMITER, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(script);
		while (matcher.find()) {
			String newContent = resolveDSValue(matcher.group(1));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(newContent));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public void displayExpandedMode() {
		displayExpandedMode(getResources().getConfiguration());
	}

	public void displayNormalMode(Configuration newConfig) {
        // Re-read from the entry and re-initialized with the inflater on every call, so inflater
        // must already be set.
        mainComponent = getEntry().navigation;
		mainComponent.init(inflater, null);

		// The view is inflated only once. Later calls first detach it from its old parent, because
		// Android refuses to add a view that still has a parent.
		if(viewNormal == null) {
			mainComponent.setOnPostInflateListener(new MainViewPostInflateListener(this));
			viewNormal = mainComponent.inflate(OtmlInflater.Mode.NORMAL, null, null, null);
		} else {
			ViewParent parent = viewNormal.getParent();
			if(parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(viewNormal) ;
			}
		}

		setOtmlMainView(viewNormal, newConfig);
		isInExpandedMode = false;

		onDisplayNormalMode();
	}

    @Override
    public OtmlParameterResolver getInflater() {
        return inflater;
    }

    /**
     * @return <code>null</code> before displaying the first OTML component.
     */
    @Override
    public OtmlComponent3 getMainComponent() {
        return mainComponent;
    }

    @Override
	public void onBackPressed() {
		OtmlApplication.getOtmlSessionTimeoutManager().scheduleExpiry();
		// In expanded mode, back returns to the normal view and keeps the activity open.
		if (isInExpandedMode) {
			displayNormalMode(getResources().getConfiguration());
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// The superclass handles the change first; only then is the layout chosen for the new
		// configuration.
		onConfigurationChangedInternal(newConfig);
		onConfigurationChanged_(newConfig);
	}
	public void onConfigurationChangedInternal(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings({ "deprecation", "deprecation" })
    public void onConfigurationChanged_(Configuration newConfig) {
        WindowManager wm = (WindowManager) OtmlApplication.getContext().getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int rotation = display.getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = 0;
        int height = 0;

        // Swapping the metrics for 90 and 270 degrees gives the display size in its natural
        // orientation. For example, a portrait phone reporting 1920 by 1080 at 90 degrees yields
        // width 1080 and height 1920. A rotation not listed leaves both at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                break;
            case Surface.ROTATION_90:
                width = metrics.heightPixels;
                height = metrics.widthPixels;
                break;

            case Surface.ROTATION_180:
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                break;
            case Surface.ROTATION_270:
                width = metrics.heightPixels;
                height = metrics.widthPixels;
                break;
        }

        // Expanded mode is chosen only when the natural orientation is portrait or square and the
        // new configuration is landscape. A display whose natural width exceeds its height always
        // gets the normal view, and two zero sizes also pass this check.
        if(height >= width) {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayExpandedMode(newConfig);
                return;
            }
        }

		displayNormalMode(newConfig);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The superclass may already have finished the activity; returning here leaves
		// mainComponent null, which the later lifecycle methods check for.
		if (isFinishing()) {
			return;
		}

        // Created before displayNormalMode, which passes it to the main component's init.
        this.inflater = new OtmlParameterResolver(this);

		// Forward an intent handed over by the splash screen
        Intent splashIntent = getIntent().getParcelableExtra("otml_splash_intent");
        if (splashIntent != null) {
            handleExternalIntent(splashIntent, true);
        }

		getEntry().created = true;
		displayNormalMode(getResources().getConfiguration());

		String script = getScript();

        if (script != null) {
			// Resolve data source values and inline JS imports
            script = inlineImportedJs(resolveDSValues(script));
        }
        // Scripts run in document order, so both asset scripts are loaded before the screen script
        // runs; a null script adds no third tag.
        String contentScript = "<html>"
				+ "<head>\n"
				+ "<script type=\"text/javascript\">\n" + ANDROID_SCRIPT_JS + "</script>\n"
				+ "<script type=\"text/javascript\">\n" + ACTION_FACTORY_JS + "</script>\n"
				+ (script!=null?"<script type=\"text/javascript\">\n" + script + "</script>\n":"")
				+ "</head>"
				+ "<body></body>"
				+ "</html>";

        webview.loadDataWithBaseURL(null, contentScript, "text/html", "UTF-8", null);
        manageTrigger("on_load");
		// Non-null here because displayNormalMode has just set it.
		getMainComponent().onActivityCreate(savedInstanceState);

        if (getIntent() != null) {
            if (getIntent().hasExtra("otml_response")) {
                String response = getIntent().getStringExtra("otml_response");
                if (response != null) {
                    try {
                        // Any failure, including unparsable JSON in the extra, goes to
                        // processNetworkError and does not stop onCreate.
                        JsonServerAction.sendPostAction("app_restarted", this, new JSONObject(response));
                    } catch (Exception e) {
                        OtmlApplication.processNetworkError(this, e);
                    }
                }
            }
        }

		// Check if action is defined by Data Source and call it here
        String ds_name = androidx.activity.h0_2.x("otml_action_from_ds", null, getOtmlParameters());
		// When a name is present, each action read from that data source is tested against the
		// inflater in list order. Component parameters are then synced once, after all of them.
		if (StringUtils.isNotEmpty(ds_name)) {
			ArrayList<OtmlAction> actions = NavigationManager.getActionsFromDataSource(this, ds_name);
			for (Condition condition : actions) {
				condition.test(inflater);
			}
			syncOtmlComponentParameters();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mainComponent stays null when onCreate returned early, hence the checks in the
		// forwarding methods.
		if (getMainComponent() != null) {
			getMainComponent().onActivityDestroy();
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (getMainComponent() != null) {
			getMainComponent().onActivityLowMemory();
		}
	}

	@Override
	public final void onPause_() {
		super.onPause_();

		BitmapDiskCache timeoutManager = OtmlApplication.getOtmlSessionTimeoutManager();
		// While paused, the timeout manager holds no activity and the callback posted by onResume_
		// is removed, so it cannot run for a paused screen.
		timeoutManager.activityOrDir = null;
		((Handler) timeoutManager.handlerOrLock).removeCallbacks((androidx.appcompat.app.t_2) timeoutManager.callbackOrCache);

		if (getMainComponent() != null) {
			// blockOnPause suppresses exactly one forwarded pause and then resets itself.
			if(!blockOnPause) {
				getMainComponent().onActivityPause();
			} else {
				blockOnPause = false;
			}
		}
		onPause__();
	}

	public void onPause__() {
    }

	@Override
	public final void onResume_() {
		super.onResume_();

		BitmapDiskCache timeoutManager = OtmlApplication.getOtmlSessionTimeoutManager();
		// Registered before the checks so that onInactivityTimeoutExpired receives this activity.
		timeoutManager.activityOrDir = this;
		boolean expired = false;
		if (timeoutManager.isSessionActive()) {
			// When a refresh is needed, the session ends here: the pending callback is dropped,
			// the expiry handler runs and the session is cleared. Otherwise the callback is posted
			// again, with the delay read from secure storage under __smgr_2.
			if (timeoutManager.needsRefresh()) {
				((Handler) timeoutManager.handlerOrLock).removeCallbacks((androidx.appcompat.app.t_2) timeoutManager.callbackOrCache);
				OtmlApplication.onInactivityTimeoutExpired((OtmlDefaultActivity) timeoutManager.activityOrDir);
				timeoutManager.clearSession();
				expired = true;
			} else {
				long timeout = SecureStorage.getLong("__smgr_2");
				((Handler) timeoutManager.handlerOrLock).postDelayed((androidx.appcompat.app.t_2) timeoutManager.callbackOrCache, timeout);
			}
		}

		// An external intent saved while the activity was away is handled only if the session did
		// not just expire. It is cleared before handling, so it is handled once.
		if (!expired) {
	        Intent lastExternalEventIntent = OtmlApplication.getApplication().getLastExternalEventIntent();
	        if (lastExternalEventIntent != null) {
	            OtmlApplication.getApplication().setLastExternalEventIntent(null);
	            handleExternalIntent(lastExternalEventIntent, false);
	        }
		}

		if (getMainComponent() != null) {
			getMainComponent().onActivityResume();
		}

		// While a popup transaction is pending, the did_show trigger and didShow are skipped and
		// the flag is reset, so the next resume runs them.
		if (!isPopupTransactionPending()) {
			manageTrigger("did_show");
			mainComponent.didShow();

			onResumeExternal();
		} else {
			setPopupTransactionPending(false);
		}
		onResume__();
	}

	@SuppressWarnings("rawtypes")
	public void onResume__() {
	}

	public void onResumeExternal() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (getMainComponent() != null) {
			getMainComponent().onActivitySaveInstanceState(outState);
		}
	}

	@Override
	public final void onStart_() {
		super.onStart_();

		if (getMainComponent() != null) {
			getMainComponent().onActivityStart();
		}

		onStart__();
	}

	@SuppressWarnings("rawtypes")
	public void onStart__() {
	}

	@Override
	public void onStop_() {
		super.onStop_();
        if (getMainComponent() != null) {
			getMainComponent().onActivityStop();
		}
	}

	public void onDisplayExpandedMode(OtmlComponent3 mainComponent) {
	}

	public void onDisplayNormalMode() {
	}

    @Override
    public void setBlockOnPause(boolean blockOnPause) {
        this.blockOnPause = blockOnPause;
    }

	/**
	 * Subclasses can override this to place the view differently; the default ignores the
	 * configuration.
	 */
	public void setOtmlMainView(View mainView, Configuration newConfig) {
		setContentView(mainView);
	}

	/**
	 * Displays currently selected component in full-screen mode.
	 */
	public void displayExpandedMode(Configuration newConfig) {
		// currentComponent is a Reference whose referent may have been cleared. When the reference
		// or the component is null, nothing changes and the activity stays in its current mode.
		Reference currentComponentRef = inflater.currentComponent;
		OtmlComponent3 currentComponent;
		if (currentComponentRef != null) {
			currentComponent = (OtmlComponent3) currentComponentRef.get();
		} else {
			currentComponent = null;
		}
		if (currentComponent != null) {
			// Unlike the normal view, the expanded view is inflated anew on each call.
			View fullScreenView = currentComponent.inflate(OtmlInflater.Mode.EXPANDED, null, null, null);
			setOtmlMainView(fullScreenView, newConfig);
			isInExpandedMode = true;
			onDisplayExpandedMode(currentComponent);
		}
	}
}
