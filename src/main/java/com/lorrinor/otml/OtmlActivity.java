/*
 * Base activity for OTML screens. On creation it may restore encrypted navigation state, then
 * checks that its id is on the NavigationManager stack (finishing if not), finds its Screen in the
 * loaded maps, and sets up a WebView bridge, a popup helper, a broadcast receiver and event-bus
 * subscriptions. The final lifecycle methods report to OtmlApplication and then call the
 * underscore hooks that subclasses override. Results from started activities are routed by
 * request-code range, with the shared componentToSendResult field holding the target between the
 * start call and the result. Triggers run every action of the screen whose trigger name matches.
 */
package com.lorrinor.otml;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.h0_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.d0_2;

import app.action2.OtmlAction;
import broadcast.IntentBroadcaster;
import com.lorrinor.mp.android.util.FilteredIterator;
import com.lorrinor.mp.android.view.AlertDialogFragment;
import com.lorrinor.mp.android.view.DialogHost;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.view.PopupHelper;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.core.TransitionAnimations;
import com.lorrinor.otml.gps.GpsService;
import com.lorrinor.otml.util.ArrayStack;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.PermissionResultDelegate;
import com.lorrinor.otml.util.TriggerListener;
import otml.rule.ActionCondition;
import events.EventDispatcher;
import events.HandlerFinder;
import events.HandlerMethod;
import support.PolygonManager;
import app.http.SharedHttpClient;
import manifest.ManifestUpdater;
import manifest.UpdateListener;
import manifest.UpdaterHolder;
import app.map.ActionEvent;
import app.map.BitmapDiskCache;
import app.map.ComponentCollection;
import app.map.MapDefinition;
import app.map.Reportable;
import app.map.NavigationMark;
import app.map.Screen;
import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Base class for OTML activities
 */
public abstract class OtmlActivity extends AppCompatActivity implements DialogHost, TriggerListener {

    /**
     * Keys of the bundle read from the intent in onCreate; onResume shows its POST_RESTART_MESSAGE
     * as an error once and then drops the bundle.
     */
    protected static final String POST_RESTART_BUNDLE   = "otml_post_restart_bundle";
    protected static final String POST_RESTART_MESSAGE  = "otml_post_restart_msg";
    protected static final String POST_RESTART_ACTIONS  = "otml_post_restart_actions";

	/**
	 * Boolean extra checked in onActivityResult: with REQUEST_DEFAULT_CODE and a true value,
	 * onResumeAfterBack runs unless a popup transaction is pending.
	 */
	public static final String OTML_INTENT_COMMAND_ATTRIBUTE_ON_BACK = "OTML_INTENT_COMMAND_ATTRIBUTE_ON_BACK";

    /**
     * The field in the data intent with an action to run when the result arrives
     */
    protected static final String ACTION_REQUEST = "otml_action_request";

    /**
     * The field in the data intent with the action request data
     */
    public static final String OTML_ACTION_REQUEST_DATA = "__otml_action_request_data";

    protected static final String CLOSEABLE_ACTIVITY_COUNT = "otml_close_act";

    /**
     * These four actions are added to the static intentFilter that otmlIntentReceiver is
     * registered with.
     */
    public static final String OTML_INTENT_ON_APP_CLOSE_NOTIFY          = "OTML_INTENT_ON_APP_CLOSE_NOTIFY";
    public static final String OTML_INTENT_COMMAND_DESTROY_ALL          = "OTML_INTENT_COMMAND_DESTROY_ALL";
    public static final String OTML_INTENT_COMMAND_FINISH_ACTIVITY      = "OTML_INTENT_COMMAND_FINISH_ACTIVITY";
    public static final String OTML_INTENT_COMMAND_RESTART_APP          = "OTML_INTENT_COMMAND_RESTART_APP";
    public static final String OTML_RESPONSE = "otml_response";
    public static final String INTENT_TO_TOP_ACTIVITY = "otml_intent_to_top_activity";
    public static final int REQUEST_POPUP_CODE = 4001;
    public static final String MESSAGE_TITLE_FROM_BROADCAST = "otml_popup_title_from_broadcast";
    public static final String MESSAGE_TEXT_FROM_BROADCAST  = "otml_popup_text_from_broadcast";
    public static final String MESSAGE_SHOW_ERROR_FROM_BROADCAST  = "otml_popup_showerror_from_broadcast";
    public static final String OTML_INTENT_SHOW_POPUP  = "OTML_INTENT_SHOW_POPUP";
    public static final String OTML_INTENT_COMMAND_ATTRIBUTE_ON_FINISH_ANIMATION = "OTML_INTENT_COMMAND_ATTRIBUTE_ON_FINISH_ANIMATION";
    public static final String ACTION_FROM_BROADCAST             = "otml_action_from_broadcast";
    public static final String OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID = "OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID";

    // Request code ranges for results delivered to components and to actions
    private static final int REQUEST_FROM_COMPONENT_LB = 10000;
    /**
     * onActivityResult treats [10000,10100) as component results and [10100,10200) as action
     * results; because the two ranges share 10100 as a half-open bound, they never overlap.
     */
    private static final int REQUEST_FROM_COMPONENT_UB = 10100;
    private static final int REQUEST_FROM_ACTION_LB = 10100;
    private static final int REQUEST_FROM_ACTION_UB = 10200;

    /**
     * Target id set by the start methods and read, then cleared, in onActivityResult. Only one
     * target is held, so a second start before the first result overwrites it.
     */
    private String componentToSendResult;
    /**
     * Created lazily and keyed by request code; each entry is removed once it is delivered with
     * its result.
     */
    private SparseArray<Parcelable> actionRequestData;
	/**
	 * The webview to be used to interact with the Javascript side
	 */
	protected WebView        	           webview;

	public static int REQUEST_DEFAULT_CODE = 7001;
	/**
	 * Final so that the OtmlApplication bookkeeping always runs; subclasses put their code in
	 * onStart_, which runs after it.
	 */
	@Override
	public final void onStart() {
	    super.onStart();
        OtmlApplication.activityResumed(this);
		onStart_();
	}
	@Override
	public final void onStop() {
		super.onStop();
		// Paired with activityResumed in onStart; subclass code goes in onStop_.
		OtmlApplication.activityPaused();
        onStop_();
	}

	public void onStart_()			{}

	public void onStop_()			{}

	@Override
	public final void onResume() {
		super.onResume();
        // Set before the post-restart message is handled, because showError returns early while
        // active is false.
        active = true;
        if (postRestartBundle != null) {
            String msg = postRestartBundle.getString(POST_RESTART_MESSAGE);
            if (msg != null) {
                showError(msg);
            }
            // Cleared so the message appears only once, not on every later resume of this
            // instance.
            postRestartBundle = null;
        }
		onResume_();
	}

	public void onResume_()			{}

    /**
     * If true, a popup transaction is in execution
     */
	private boolean popupTransactionPending;
	/**
	 * True while the activity is resumed
	 */
    protected boolean active;

	/**
	 * Set to true before permissions are requested and again when their result arrives.
	 */
	public abstract void setBlockOnPause(boolean blockOnPause);

	/**
	 * Every touch or key event reschedules session expiry on the timeout manager, which is cast to
	 * BitmapDiskCache here.
	 */
	@Override
	public final void onUserInteraction() {
		((BitmapDiskCache)OtmlApplication.getOtmlSessionTimeoutManager()).scheduleExpiry();
		super.onUserInteraction();
	}

	@Override
	public final void onPause() {
		super.onPause();
		active = false;
		onPause_();
	}

	public void onPause_()			{}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Component results: the pending component gets the result, with any stored request data
		// attached under OTML_ACTION_REQUEST_DATA. For example, a start with code 10005 and id
		// "list" delivers the result to the component "list" with its data.
		if (requestCode>=REQUEST_FROM_COMPONENT_LB && requestCode<REQUEST_FROM_COMPONENT_UB) {
			// With no pending target, the result is dropped and super is not called.
			if (componentToSendResult != null) {
				OtmlComponent component = findComponentById(componentToSendResult);
				if (component != null) {
	                if (actionRequestData != null) {
	                    Parcelable requestData = actionRequestData.get(requestCode);
	                    if (requestData != null) {
	                        // An empty Intent is created when the started activity returned no
	                        // data, so the request data can still be delivered.
	                        if (data == null) {
	                            data = new Intent();
	                        }
	                        data.putExtra(OTML_ACTION_REQUEST_DATA, requestData);
	                        actionRequestData.remove(requestCode);
	                    }
	                }
	                component.onActivityResult(requestCode, resultCode, data);
				}
				// Cleared even when the component is no longer found in the tree.
				componentToSendResult = null;
			}
		} else if (requestCode>=REQUEST_FROM_ACTION_LB && requestCode<REQUEST_FROM_ACTION_UB) {
			if (componentToSendResult != null) {
				boolean handled = false;
				List<ActivityResultHandler> actionResultHandlers = OtmlApplication.getOtmlActionResultHandlers();
				// The first handler that returns true ends the search; SharedInstances handles the
				// result only when no handler does.
				if (actionResultHandlers!=null) { for (ActivityResultHandler ar: actionResultHandlers) {
					handled = ar.handleActivityResult(this, componentToSendResult, requestCode, resultCode, data);
					if (handled) {
						break;
					}
				}}
				if (!handled) {
	                SharedInstances.instance.handleActivityResult(this, componentToSendResult, requestCode, resultCode, data);
				}
				componentToSendResult = null;
			}
		} else {
		    // Any other code: the back-resume check, then an optional action sent back in the
		    // data, then super. Only this branch calls super.
		    if (requestCode == REQUEST_DEFAULT_CODE && data != null
		    		&& data.getBooleanExtra(OTML_INTENT_COMMAND_ATTRIBUTE_ON_BACK, false) && !popupTransactionPending) {
                onResumeAfterBack();
            }
			if (data != null) {
	            // A bundle under ACTION_REQUEST is rebuilt into an OtmlAction and run with no
	            // component.
	            Bundle actionBundle = data.getBundleExtra(ACTION_REQUEST);
	            if (actionBundle != null) {
	                OtmlAction action = new OtmlAction(actionBundle);
	                action.runWithComponent(getInflater(), null);
	            }
	        }
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
     * Called when a started activity returns asking to resume after a back navigation.
     */
    public void onResumeAfterBack() {
        // Runs every screen action whose trigger is "on_resume_after_back".
        manageTrigger("on_resume_after_back");
	}

	public void onComponentVisibilityChanged(OtmlComponent component) {}

	/**
	 * Null means the caller's animation is used; returning Animation.nd suppresses any animation
	 * call in startActivityForResult.
	 */
	public TransitionAnimations.Animation overrideAnimation() {
		return null;
	}

	/**
	 * Handles external intent
	 */
	public void handleExternalIntent(Intent intent, boolean cameFromStart) {

	}

  public void onOpeningOtmlActivity(Intent intent) {

  }

	/**
	 * Gets the condition with the given name
	 * @param name	the condition name
	 * @return	the condition; null if none exists
	 */
	public ActionCondition getCondition(String name) {
		// Returns the first condition whose name matches. The stored name is the receiver of
		// equals, so a null argument never matches.
		for (ActionCondition ac: getEntry().conditions) {
			if (ac.name.equals(name)) {
				return ac;
			}
		}
		return null;
	}

	public OtmlAction getBackAction() {
		return getEntry().backAction;
	}

	public void executeRawJavaScript(String jscript) {
		// Wraps the script in an immediately invoked function inside a javascript: URL, so it runs
		// in the page loaded in webview and its local variables stay scoped.
		webview.loadUrl("javascript:(function() { "+jscript+" })()");
	}

	/**
	 * Executes the trigger on the component with the given id, if it exists
	 */
	public void executeTriggerOnComponent(String componentId, String triggerId) {
		// The id checks run only in debug mode; in other builds the ids go straight to the lookup.
		if (OtmlApplication.isDebugMode()) {
			if (TextUtils.isEmpty(componentId)) {
				throw new IllegalArgumentException("The component id can't be null");
			}
			if (TextUtils.isEmpty(triggerId)) {
				throw new IllegalArgumentException("The trigger id can't be null");
			}
		}
		OtmlComponent component = findComponentById(componentId);
		if (component != null) {
			component.executeTrigger(getInflater(), triggerId);
		}
	}

	/**
	 * Called when the back button is pressed
	 */
	public void onBack() {
		// Fires the "will_back" trigger; onBackPressed below does not call it.
		manageTrigger("will_back");
	}

	@Override
	public void onBackPressed() {
		// Runs only the screen's back action. super is not called, so without a back action
		// pressing back does nothing.
		OtmlAction backAction = getBackAction();
		if (backAction != null) {
			backAction.runWithComponent(getInflater(), null);
		}
	}

	/**
	 * Returns the data source with name
	 * @param name
	 */
	public OtmlDataSource getDataSource(String name) {
		// The screen's own data sources are searched first, then the generic lookup on
		// NavigationManager.
		OtmlDataSource aDataSource = getEntry() != null? getEntry().dataSources.getSource(name) : null;
		// see if we can retrieve a generic data source
		if (aDataSource == null) {
			aDataSource = NavigationManager.findDataSource(this, name);
		}
		return aDataSource;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // 99 is the code used by requestAndroidPermissions; other codes are ignored.
        if (requestCode == 99) {
            this.setBlockOnPause(true);
        	Map<String, Boolean> result = new HashMap<String, Boolean>();
			for (int i=0;i<permissions.length;i++) {
        		// Each permission maps to whether it was granted; a repeated permission keeps its
        		// last result.
        		result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        	}
			if (permissionResultDelegate != null) {
				PermissionUtils.markAsked(result.keySet());
				// The delegate is cast to PolygonManager so that its requested permission list and
				// callback listener can be read.
				PolygonManager request = (PolygonManager) permissionResultDelegate;
				ArrayList requested = (ArrayList) request.permissions;
				TriggerListener callbackTrigger = request.triggerListener;
				if (callbackTrigger != null) {
					// A single requested permission yields "otml_permission_did_granted" or
					// "otml_permission_did_denied". Two or more always yield
					// "otml_permission_did_complete", whatever their results. For example,
					// [CAMERA] granted gives did_granted.
					if (requested.size() == 1) {
						if (Boolean.TRUE.equals(result.get(requested.get(0)))) {
							callbackTrigger.manageTrigger("otml_permission_did_granted");
							return;
						}
						callbackTrigger.manageTrigger("otml_permission_did_denied");
						return;
					}
					callbackTrigger.manageTrigger("otml_permission_did_complete");
				}
			}
        }
    }
	
	/**
	 * Holds the delegate of the latest request, which onRequestPermissionsResult reads; it is not
	 * reset there.
	 */
	private PermissionResultDelegate permissionResultDelegate;

	/**
	 * Request the android permission through the OTML trigger system
	 */
	public void requestAndroidPermissions(List<String> permissions, PermissionResultDelegate delegate) {
		// Stored before the request is made, because the result callback reads it.
		permissionResultDelegate = delegate;
		setBlockOnPause(true);
		androidx.core.app.ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]), 99);
	}

	/**
	 * Displays the message after taking the header from our messages.
	 *
	 * @param msg	the message; if null, nothing will be displayed
	 */
	public void showError(String msg) {
		String title;
		// With localization v2 the title comes from the "dialog_errorTitle" key; otherwise from
		// the configuration.
		if (OtmlApplication.isLocalizationV2Enabled()) {
			title = getInflater().resolveCurrentLocation("dialog_errorTitle");
		} else {
			title = (String)OtmlApplication.getConfigurationValue("errorDialogTitle");
		}
		this.showError(title, msg);
	}

	/**
	 * Displays the message with specific title
	 *
	 * @param msg	the message; if null, nothing will be displayed
	 */
	public void showError(String title, String msg) {
		// While paused the message is discarded rather than queued.
		if (!active) return;
        if (msg != null) {
            String okbutton;
			if (OtmlApplication.isLocalizationV2Enabled()) {
				okbutton = getInflater().resolveCurrentLocation("dialog_positiveButton");
			} else {
				okbutton = (String) OtmlApplication.getConfigurationValue("errorDialogPositiveButton");
			}
            // Marked pending before showing, which stops a back-result in onActivityResult from
            // firing onResumeAfterBack.
            setPopupTransactionPending(true);
            AlertDialogFragment.newInstance(title, msg,
                false, okbutton, null).show(getSupportFragmentManager(),"errorPopUp");
        }
	}

    /**
     * Displays the generic message
     */
    public void showGenericError() {
        // Uses the localized ERROR_GENERIC string, falling back to the configured
        // "networkErrorMessage".
        String msg = getInflater().resolveString("$otml_curloc.ERROR_GENERIC", null);
        if (msg == null) {
            msg = (String) OtmlApplication.getConfigurationValue("networkErrorMessage");
        }
        showError(msg);
    }

	@Override
	@Deprecated
	public void startActivityForResult(Intent intent, int requestId) {
		super.startActivityForResult(intent, requestId);
	}

	public void startActivityForResult(Intent intent, int requestImpId, TransitionAnimations.Animation animation) {
		super.startActivityForResult(intent, requestImpId);
		// overrideAnimation wins when it returns an animation; Animation.nd means no animation
		// call at all.
		TransitionAnimations.Animation activityTransition = overrideAnimation();
		if (activityTransition == null) {
			androidx.biometric.g_2.n(this, animation);
		} else if (activityTransition != TransitionAnimations.Animation.nd) {
			androidx.biometric.g_2.n(this, activityTransition);
		}
	}

	public void startActivityForActionResult(int requestId, Intent intent, String actionCompId) {
		// Accepts codes 10100 to 10199, the range onActivityResult hands to action result
		// handlers.
		if (requestId < REQUEST_FROM_ACTION_LB || requestId >= REQUEST_FROM_ACTION_UB)
			throw new RuntimeException("The request code must be >= 10100 and < 10200");
		componentToSendResult = actionCompId;
		startActivityForResult(intent, requestId);
	}

	public void startActivityForResult(int requestId, Intent intent, String componentId) {
        startActivityForResult(requestId, intent, componentId, null);
	}

    public void startActivityForResult(int requestId, Intent intent, String componentId, Parcelable actionRequestData) {
        // The lower bound is strict here, so codes 10001 to 10099 are accepted; 10000 throws.
        if (requestId <= REQUEST_FROM_COMPONENT_LB || requestId >= REQUEST_FROM_COMPONENT_UB)
            throw new RuntimeException("The request code must be > 10000 and < 10100");
        componentToSendResult = componentId;
        // Request data is stored only when given, in a SparseArray created on first use with
        // capacity 4.
        if (actionRequestData != null) {
            if (this.actionRequestData == null) {
                this.actionRequestData = new SparseArray<>(4);
            }
            this.actionRequestData.put(requestId, actionRequestData);
        }
        startActivityForResult(intent, requestId);
    }

	public void startActivityForResult(int requestId, Intent intent, OtmlComponent otmlComponent) {
		// Only the id is kept, so the component must still be findable by that id when the result
		// arrives.
		startActivityForResult(requestId, intent, otmlComponent.getId());
	}

	public String getScript() {
		return getEntry().script;
	}

	/**
	 * Synchronizes the parameters of the whole component tree, starting from the main component
	 */
	public void syncOtmlComponentParameters() {
		// Does nothing when the activity has no main component.
		OtmlComponent mainComponent = getMainComponent();
		if (mainComponent != null) {
			mainComponent.syncParametersOnComponentTree(false);
		}
	}

	public void updateOtmlComponentFromParameter(String componentId, Bundle parameters) {
		updateOtmlComponentFromParameter(componentId, parameters, true);
	}

	/**
	 * Applies the parameters to the component with the given id
	 *
	 * @param syncTree	true to synchronize the whole component tree, false only the component
	 */
	public void updateOtmlComponentFromParameter(String componentId, Bundle parameters, boolean syncTree) {
		OtmlParameterResolver inflater = getInflater();
		// The inflater's id map is checked first, then the component tree; an unknown id returns
		// without any effect.
		OtmlComponent component = (OtmlComponent) inflater.componentsById.get(componentId);
		if (component == null) {
			component = inflater.activity.findComponentById(componentId);
			if (component == null) {
				return;
			}
		}
		component.handleParameters(inflater, parameters);
		// A tree sync supersedes the single-component sync, hence the early return.
		if (syncTree) {
			syncOtmlComponentParameters();
			return;
		}
		component.syncParametersOnComponent(false);
	}

	/**
	 * Starts the application update using the options in the bundle
	 */
	public void updateApp(Bundle options) {
		NavigationManager navigationManager = NavigationManager.instance;
		boolean loading = h0_2.v("loading", options, true);
		String updateToast = h0_2.x("update_toast", null, options);
		int lastUpdateTimeout = h0_2.w("last_update_timeout", 0, options);
		int lastUpdateTry = h0_2.w("last_update_try", 0, options);
		boolean blockWithMessage = h0_2.v("block_with_msg", options, false);
		String delegateId = h0_2.x("update_delegate_id", null, options);
		OtmlComponent3 delegate = delegateId != null ? findComponentById(delegateId) : null;
		ManifestUpdater updater = UpdaterHolder.updater;
		// Every listener is removed before UpdateCallback is added, so only this activity receives
		// updater progress.
		updater.listeners.clear();
		UpdateListener listener = new UpdateCallback(navigationManager, this, blockWithMessage, delegate, loading, updateToast);
		updater.listeners.add(listener);
		// An update already under way immediately sends its current state to the new listener, so
		// earlier progress is not missed.
		if (updater.status != ManifestUpdater.Status.IDLE) {
			listener.onUpdate(updater.currentState);
		}
		updater.start(lastUpdateTimeout, lastUpdateTry);
	}
	
	/**
	 * Searches for a component with given id, starting by the root component of the activity
	 * 
	 * @param cmpId
	 * @return
	 */
	public OtmlComponent3 findComponentById(String cmpId) {
		OtmlComponent3 mainComponent = getMainComponent();
		// Returns null when the activity has no main component.
		return mainComponent != null ? mainComponent.findComponentById(cmpId) : null;
	}

    /**
     * Not supported: always fails with a NullPointerException
     * @param expression    the expression
     */
    public List<OtmlComponent> findComponentsById(ComponentCollection expression) {
        new ArrayList<OtmlComponent>();
        getMainComponent();
        throw null;
    }

	/**
	 * Returns the view inflater to be used
	 * @return	the view inflater
	 */
	public abstract OtmlParameterResolver getInflater();

	public void showPopupWithResult(String dialogTag,
			String componentId,
			String title,
			String message,
			boolean affirmative,
			String okLabel,
			String cancelLabel) {
		// Created on first use; a later popup with the same tag replaces the stored component id.
		if (dialogTagsToDelegateComponent == null) {
			dialogTagsToDelegateComponent = new HashMap<String, String>();
		}
		dialogTagsToDelegateComponent.put(dialogTag, componentId);
		setPopupTransactionPending(true);
		AlertDialogFragment.newInstance(
				title, message, affirmative,
				okLabel, cancelLabel).show(getSupportFragmentManager(), dialogTag);
	}

	/**
	 * Associates the dialog tag with the Otml component unique identifier that requested to show it
	 */
	private Map<String, String> dialogTagsToDelegateComponent;

	@Override
	public void onDialogButtonClick(String tag, int button) {
		// The click goes to the component that asked for the dialog. The entry is removed even
		// when the component is missing or is not a DialogHost, so each tag delivers at most once.
		if (dialogTagsToDelegateComponent != null) {
			String componentId = dialogTagsToDelegateComponent.get(tag);
			if (componentId != null) {
				OtmlComponent component = findComponentById(componentId);
				if (component != null && component instanceof DialogHost) {
					((DialogHost)component).onDialogButtonClick(tag, button);
				}
				dialogTagsToDelegateComponent.remove(tag);
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag) {
		// Follows the same routing and one-time removal as onDialogButtonClick.
		if (dialogTagsToDelegateComponent != null) {
			String componentId = dialogTagsToDelegateComponent.get(tag);
			if (componentId != null) {
				OtmlComponent component = findComponentById(componentId);
				if (component != null && component instanceof DialogHost) {
					((DialogHost)component).onDialogCancelled(tag);
				}
				dialogTagsToDelegateComponent.remove(tag);
			}
		}
	}

	public boolean isPopupTransactionPending() {
		return popupTransactionPending;
	}

	public void setPopupTransactionPending(boolean transactionPending) {
        this.popupTransactionPending = transactionPending;
	}

	/**
	 * The data to be bound to the control to the activity
	 */
	public final Screen getEntry() {
		// Null when onCreate found no screen. Of the shown readers, only getDataSource,
		// manageTrigger and onSaveInstanceState check for that.
		return entry;
	}

	/**
	 * The overlay manager for the popups
	 */
	private PopupHelper overlayManager;

	public PopupHelper getOverlayManager() {
        return overlayManager;
    }

	/**
	 * The entry used to initialize the activity
	 */
	private Screen entry;
	/**
	 * Taken from the intent extra "otml_map_params" in onCreate.
	 */
	private Bundle params;
	
	public final Bundle getOtmlParameters() {
		return params;
	}

	/**
	 * Taken from "otml_mark_id"; onCreate requires a NavigationMark on the stack with this
	 * activity id.
	 */
	private String otmlId;
	
	public final String getOtmlActivityId() {
		return otmlId;
	}
	
    /**
     * Created paused in onCreate, holding this activity through a WeakReference.
     */
    protected JsEvalHandler jsHandler;
    private Bundle postRestartBundle;

	/**
	 * Runs the action sent by the Javascript side on the UI thread
	 */
	@JavascriptInterface
	public void doActionFromJS(String jsonAction) {
        // The WebView calls interface methods off the UI thread, so the action is posted to the UI
        // thread.
        runOnUiThread(new androidx.recyclerview.widget.ScriptActionTask(this, jsonAction, 1));
    }

    public void doJavascriptAction(String functionName, String data) {
    	// The function name and argument string are packed into a JsInvocation and sent to
    	// jsHandler as message 24357; the call returns before the message is handled.
    	JsInvocation callback = new JsInvocation();
        callback.functionName = functionName;
        callback.arguments = data;
        Message.obtain(jsHandler, 24357, callback).sendToTarget();
    }

	/**
	 * Override to log OTML messages
	 */
	public void otmlLog(String msg) {
    }

	// Static block that initializes the static intent filter
	private static final IntentFilter intentFilter;
	static {
		// Built once and shared by every instance for registering its receiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction(OTML_INTENT_ON_APP_CLOSE_NOTIFY);
		intentFilter.addAction(OTML_INTENT_COMMAND_DESTROY_ALL);
		intentFilter.addAction(OTML_INTENT_COMMAND_FINISH_ACTIVITY);
		intentFilter.addAction(OTML_INTENT_COMMAND_RESTART_APP);
	}

	// The receiver used to listen to intents that arrive from other activities
    private BroadcastReceiver otmlIntentReceiver = new OtmlBroadcastReceiver(this);

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Returns before any setup, so no receiver or event subscription is made.
		if (isFinishing()) {
			 finish();
			 return;
		} else {
			// Attempt to restore state and parameters
			byte[] key = null;
			byte[] iv = null;
			// Restores only when both key and iv are present; onSaveInstanceState writes them only
			// while this was the current activity and the write succeeded.
			if (state != null && state.containsKey("otml_pd_key") && state.containsKey("otml_pd_iv")) {
				// Load the styles
				UpdaterHolder.updater.loadStyles();
				key = state.getByteArray("otml_pd_key");
				iv  = state.getByteArray("otml_pd_iv");
				FileInputStream fis = null;
				BufferedInputStream bstream = null;
				CipherInputStream cstream = null;
				try {
                    // Decrypts the saved file with the stored key and iv, unmarshals it into a
                    // Bundle for NavigationManager, then deletes the file. Any failure is
                    // swallowed, and the file is then left in place.
                    fis = getApplicationContext().openFileInput("awcgi54fc4ix.sav");
                    bstream = new BufferedInputStream(fis);
					cstream = new CipherInputStream(bstream, CipherUtils.createDecryptCipher(key, iv));
					byte[] bytes = d0_2.e(cstream);
					Parcel parcel = Parcel.obtain();
					parcel.unmarshall(bytes, 0, bytes.length);
					// The position must be reset after unmarshall before readBundle can read from
					// the start.
					parcel.setDataPosition(0);
					Bundle data = parcel.readBundle();
					if (data != null) {
					    NavigationManager.restoreState(data);
                    }
					parcel.recycle();
                    getApplicationContext().deleteFile("awcgi54fc4ix.sav");
				} catch (Exception e) {}
				finally {
					d0_2.a(cstream);
					d0_2.a(bstream);
					d0_2.a(fis);
				}
				// Restore the session data
				Bundle session = state.getBundle("httpClient");
				if (session != null) {
					 SharedHttpClient.getInstance().restoreState(session);
				}
                Bundle location = state.getBundle("locationClient");
                if (location != null) {
                    GpsService.getIstance().fromBundle(location);
                }
			}
			jsHandler = new JsEvalHandler();
			// Weak, so queued JavaScript messages do not keep a destroyed activity reachable
			// through the handler.
			jsHandler.activityRef = new WeakReference<OtmlActivity>(this);
			jsHandler.pause();
			webview = new WebView(this);
			
			WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");

            // Page scripts see this activity as "OTML"; doActionFromJS is the method marked for
            // that bridge.
            webview.addJavascriptInterface(this, "OTML");
            webview.setWebViewClient(new OtmlWebViewClient(this));
            // The console and alert client is installed only in debug mode.
            if (OtmlApplication.isDebugMode()) {
            	webview.setWebChromeClient(new ConsoleAndAlertChromeClient(this));
            }
			String entryScr  = getIntent().getStringExtra("otml_map_entry");
			params = getIntent().getBundleExtra("otml_map_params");
			otmlId = getIntent().getStringExtra("otml_mark_id");
			postRestartBundle = getIntent().getBundleExtra(POST_RESTART_BUNDLE);
			boolean registered = false;
			try {
				// Searches from the top of the stack for this activity's mark. A null otmlId
				// throws inside the try, the stack is logged, and the activity stays unregistered.
				ArrayStack<Reportable> stack = NavigationManager.instance.stack.entries;
				// Looks for the navigation mark of this activity, from the top of the stack
				for (int i = stack.size() - 1; i >= 0; i--) {
					Reportable stackEntry = stack.get(i);
					if (stackEntry instanceof NavigationMark) {
						NavigationMark mark = (NavigationMark) stackEntry;
						if (otmlId.equals(mark.activityId)) {
							registered = true;
                            break;
						}
					}
				}
			} catch (Exception e) {
				NavigationManager.logStack();
			}
			// An unregistered activity finishes before entry, the popup helper, the receiver and
			// event subscriptions are set up.
			if (!registered) {
				finish();
				return;
			}
			// Looks for the screen in the loaded maps
			Screen screen = null;
			// The first loaded map that has a screen with the entry name wins.
			FilteredIterator maps = NavigationManager.instance.stack.pageIterator();
			while (maps.hasNext()) {
				Screen candidate = ((MapDefinition) maps.next()).elements.screens.get(entryScr);
				if (candidate != null) {
					// A screen already used by an activity gets a fresh Screen built from its name
					// and node, so this activity holds its own state and does not share the
					// instance kept in the loaded map.
					if (candidate.created) {
						System.currentTimeMillis();
						screen = new Screen(candidate.name, candidate.node);
					} else {
						screen = candidate;
					}
					break;
				}
			}
			// A missing screen is only logged; the activity goes on with a null entry.
			if (screen == null) {
				NavigationManager.logStack();
			}
			entry = screen;
	        NavigationManager.logStack();
			PopupHelper popupHelper = new PopupHelper();
			// Popup helper with an open-window list of initial capacity 4 and a handler on the
			// main looper.
			popupHelper.openWindows = new ArrayList<>(4);
			popupHelper.handler = new Handler(Looper.getMainLooper());
			overlayManager = popupHelper;
			IntentBroadcaster.getInstance(getApplicationContext()).registerReceiver(this.otmlIntentReceiver, intentFilter);
			EventDispatcher eventBus = OtmlApplication.getEventBus();
			// Each handler method found for this class is subscribed while the bus is locked, so
			// code that locks the same bus never sees a partial set.
			synchronized (eventBus) {
				for (HandlerMethod handlerMethod : (List<HandlerMethod>) HandlerFinder.findHandlers(getClass())) {
					eventBus.subscribe(this, handlerMethod);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Wrapped in try because onCreate may have returned before registering the receiver.
		try {
			IntentBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(otmlIntentReceiver);
		} catch (Exception ignored) {}
		OtmlApplication.getEventBus().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle instanceState) {
		// Only the current activity writes the navigation state, so one saved file matches one key
		// and iv.
		if (NavigationManager.isCurrentActivity(getOtmlActivityId())) {
			if (getEntry()!=null) {
				String entryName=getEntry().name;
			}
			Bundle state = NavigationManager.instance.toBundle();
			FileOutputStream fos = null;
			BufferedOutputStream bstream = null;
			CipherOutputStream sline = null;
			try {
                fos = getApplicationContext().openFileOutput("awcgi54fc4ix.sav", Context.MODE_PRIVATE);
                bstream = new BufferedOutputStream(fos);
				// A new random 16-byte key and iv are made on each save and kept only in the
				// instance state, so the file can be read back only through that state.
				byte[] key = CipherUtils.randomBytes(16);
				byte[] iv  = CipherUtils.randomBytes(16);
				sline = new CipherOutputStream(bstream, CipherUtils.createEncryptCipher(key, iv));
				Parcel bytes = Parcel.obtain();
				// The navigation bundle is written to a Parcel and its marshalled bytes are
				// encrypted into the file. If anything throws before the key is put, the next
				// onCreate skips the restore.
				state.writeToParcel(bytes, 0);
				sline.write(bytes.marshall());
				bytes.recycle();
				// Stores the key
				instanceState.putByteArray("otml_pd_key", key);
				// Stores the initialization vector
				instanceState.putByteArray("otml_pd_iv", iv);
			} catch (Exception e) {}
			finally {
				d0_2.a(sline);
				d0_2.a(bstream);
				d0_2.a(fos);
			}
			// Store the HTTP session
			instanceState.putBundle("httpClient", SharedHttpClient.getInstance().toBundle());
			// Store the GpsService state
			instanceState.putBundle("locationClient", GpsService.getIstance().toBundle());
		}
		super.onSaveInstanceState(instanceState);
	}

    /**
     * Returns the root component of this activity; null it did not specify one
     */
	public abstract OtmlComponent3 getMainComponent();

	public void onEvent(ActionEvent action) {
		// Runs the event's action when its key equals this activity id, or when the key is null or
		// empty and this is the current activity. Exceptions thrown by the action are swallowed.
		String actId = action.key;
		if (StringUtils.areEqual(actId, getOtmlActivityId()) ||
				StringUtils.isNullOrEmpty(actId) && NavigationManager.isCurrentActivity(getOtmlActivityId())) {
			try {
				action.action.runWithComponent(getInflater(), null);
			} catch (Exception e) {}
		}
	}

    /**
     * Implementation of the TriggerListener interface
	 */
	@Override
	public void manageTrigger(String triggerName) {
		// Every action whose trigger name matches runs, in list order; nothing runs when the
		// screen or its action list is null.
		if (getEntry() != null && getEntry().actions != null) {
			OtmlParameterResolver inflater = getInflater();
			for (OtmlAction action : getEntry().actions) {
				if (action.triggerName.equals(triggerName)) {
					action.runWithComponent(inflater, null);
				}
			}
		}
	}
}
