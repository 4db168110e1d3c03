/*
 * Serves as the abstract Android Application base that the rest of the app reaches through static
 * accessors. onCreate stores the instance in a static field, then builds the properties,
 * endpoints, cipher material, session-timeout helper, custom functions and event bus, and only
 * then creates the app configuration. Most static methods forward to overridable instance hooks
 * whose names end in an underscore, so a subclass changes behaviour while callers keep one static
 * entry point. Activities report resume and pause to a shared counter that tracks foreground
 * state. Leaving the foreground records an instant, and returning checks it against stored limits,
 * restarting the app with a session-expired message when a limit is exceeded.
 */
package com.lorrinor.otml;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.Toast;

import token.MobileTokenService;
import text.StringUtils;
import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.action2.ParameterResolver;
import app.image.ImageLoader;
import app.map.BitmapDiskCache;
import app.trace.NoOpCallback;
import app.trace.NoOpDispatcher;
import app.trace.TraceDispatcher;
import app.trace.TraceFactory;
import app.storage.ContextHolder;
import app.storage.LocaleConfig;
import com.lorrinor.otml.component.ContainerComponent2;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.ValidableDecorator;
import com.lorrinor.otml.component.dialog.OtmlDefaultDialog;
import com.lorrinor.otml.component.dialog.OtmlDialog;
import com.lorrinor.otml.core.delayedevent.DelayedEventHolder;
import com.lorrinor.otml.downloadmanager.DownloadManagerPreHoneycombImpl;
import com.lorrinor.otml.gps.GpsService;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.util.CipherUtils;
import com.lorrinor.otml.util.DeviceId;
import com.lorrinor.otml.util.SecureStorage;
import textstyle.FontStyle2;
import textstyle.FontStyleConfigurator;
import drawable.DrawableFactory;
import events.EventBus;
import resources.SignedResource;

import java.math.BigInteger;
import java.math.MathContext;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must supply the app configuration, endpoint configuration, properties, cipher IV and
 * key, public key parts, style configurators, activity classes and the trace salt; the other hooks
 * have working defaults.
 */
public abstract class OtmlApplication extends Application
{
    public static final String OTML_VERSION = "1.07";
    /**
     * Assigned in onCreate; every static accessor dereferences it, so calling one before onCreate
     * throws NullPointerException.
     */
    static OtmlApplication application;
    /**
     * Filled from getDensityToClusterMapping_ on first use and then reused for the life of the
     * process.
     */
    private static SparseArray<String> DENSITY_TO_CLUSTER;

    private static FontStyle2 validationFontStyle;
    private static Dialog dialogApplication;
    /**
     * Resumed activities minus paused ones, where zero means the app is in the background; only
     * activityResumed and activityPaused change it.
     */
    private static int activityCount;

    /**
     * Set by setAppReady and cleared by onAppClosed and onBackgroundMaxTimeExceeded.
     */
    private boolean ready;

    //Configurazione endpint
    private OtmlFlag endpointsConfiguration;

    //Base URL delle endpoints
    private String otmlBaseURL;
    /**
     * Stays null unless setEndpoint receives a non-null secondary endpoint.
     */
    private String otmlBaseURL2;

    private boolean debugMode;
    private DeviceId uniqueIdManager;
    /**
     * These lists are cached lazily from hooks; for result handlers and component factories, a
     * null hook result leaves the field null, so the hook is asked again on the next call.
     */
    private List<ActivityResultHandler> actionResultHandlers;
    private List<ParameterResolver> parameterResolvers;
    private List<ComponentFactory> componentFactories;

    private OtmlMarkerBase appConfiguration;
    private Locale systemLocale;
    private Intent lastExternalEventIntent;

    /**
     * Read from the subclass hooks once in onCreateInternal and served unchanged by the static
     * getters.
     */
    private byte[] symmetricCipherKey;
    private byte[] symmetricCipherIV;

    private EventBus eventBus;

    //Timeout inattività applicazione
    private BitmapDiskCache otmlSessionTimeoutManager;

    //Trace interfaces
    private TraceDispatcher traceManager;
    private TraceFactory actionTracer;
    private OtmlCallbackMarker appProperties;

    {
        // These defaults match what the setters install for null, so getTraceManager and
        // getActionTracer never return null.
        traceManager = NoOpDispatcher.INSTANCE;
        actionTracer = NoOpCallback.INSTANCE;
    }

    /**
     * Fires onAppBackground only on the step down to zero, for example when the last of two
     * resumed activities pauses; each call must be balanced by an earlier activityResumed.
     */
    public static void activityPaused()
    {
        if(--activityCount == 0)
            onAppBackground();
    }

    /**
     * onAppForeground runs only on the step from 0 to 1, and the counter is raised first, so
     * isAppForeground is already true inside the foreground handling.
     */
    public static void activityResumed(final Activity activity)
    {
        if(activityCount == 0)
        {
            ++activityCount;
            onAppForeground(activity);
        } else
        {
            ++activityCount;
        }
    }

    public static boolean deviceHasAutofocus()
    {
        return getContext().getPackageManager().hasSystemFeature("android.hardware.camera.autofocus");
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public static boolean deviceHasCamera()
    {
        // Requires a back or front camera feature plus at least one camera reported by Camera; the
        // non-short-circuit | queries both features even when the first one is present.
        PackageManager packageManager = getContext().getPackageManager();
        boolean hasCamera = packageManager.hasSystemFeature("android.hardware.camera");
        boolean ret = hasCamera | packageManager.hasSystemFeature("android.hardware.camera.front");
        if(ret)
        {
            if(Camera.getNumberOfCameras() == 0)
                ret = false;
        }
        return ret;
    }

    public static void dismissDialogApplication()
    {
        // Exceptions from dismiss are swallowed and the reference is kept, so a later call retries
        // the same dialog until showDialogApplication replaces it.
        if (dialogApplication != null) {
            try {
                dialogApplication.dismiss();
            }
            catch (Exception e) { }
        }
    }

    public static String doActionReadPushId(OtmlParameterResolver otmlParameterResolver)
    {
        // Reads the stored resource named device_tokenPush as UTF-8; a missing resource or any
        // load or decode failure yields an empty string, never null.
        ContextHolder dbp = new ContextHolder("");
        SignedResource r;
        String res = null;
        NameResourceIdentifier rd = new NameResourceIdentifier("device_tokenPush", null);
        try {
            r = dbp.loadResource(rd);
            res = new String(r.content, "UTF-8");
        }
        catch (Exception e) { }

        if (res == null)
            res = "";
        return res;
    }

    public static TraceFactory getActionTracer()
    {
        return application.actionTracer;
    }

    public static OtmlApplication getApplication()
    {
        return application;
    }

    public static Class<? extends OtmlActivity> getBarcodeActivityClass()
    {
        return application.getBarcodeActivityClass_();
    }

    public static final String getCluster()
    {
        int density = androidx.biometric.s0_2.m(getContext());
        // The cluster comes from the cached density mapping; a key absent from it, such as 213
        // with the default mapping, falls back to xhdpi.
        String cluster = getDensityToClusterMapping().get(density);
        if (cluster == null)
            cluster = "xhdpi";
        return cluster;
    }

    public static Object getConfigurationValue(String id)
    {
        return application.getConfigurationValue_(id);
    }

    public static Context getContext()
    {
        return application;
    }

    public static List<ActionCommand> getCustomActionPerformers()
    {
        // Builds a new list on every call and lets the subclass hook fill it; the default hook
        // adds nothing, so the default result is empty.
        List customPerformer = new ArrayList();
        application.getCustomActionPerformers_(customPerformer);
        return customPerformer;
    }

    public static final List<String> getCustomEntryAttributes()
    {
        // The hook appends to this empty list; by default it holds only inactivity_timeout.
        ArrayList customAttributes = new ArrayList(1);
        return application.getCustomEntryAttributes_(customAttributes);
    }

    public static final Locale getDefaultLocale()
    {
        return application.getDefaultLocale_();
    }

    public static final SparseArray<String> getDensityToClusterMapping()
    {
        // The first hook result is cached with no locking, and later changes to the hook are not
        // seen.
        if(DENSITY_TO_CLUSTER == null)
            DENSITY_TO_CLUSTER = application.getDensityToClusterMapping_();
        return DENSITY_TO_CLUSTER;
    }


    public static final Class<? extends DownloadManagerPreHoneycombImpl> getDownloadManagerPreHoneycombImplClass()
    {
        return application.getDownloadManagerPreHoneycombImplClass_();
    }

    public static String getEndpoint2BaseURL()
    {
        return application.otmlBaseURL2;
    }

    public static String getEndpointBaseURL()
    {
        // the setting fenlatec.baseAddress, when given, points every server call elsewhere
        String setting = System.getProperty(app.http.AppConstants.BASE_ADDRESS_SETTING);
        if (setting != null)
            return setting;
        // Without the override, this returns the configured main URL, which stays null until
        // setEndpoint has run, for instance when popup endpoint selection is enabled.
        return application.otmlBaseURL;
    }

    /**
     * Searches a list built fresh on each call that holds only the Produzione endpoint; any other
     * id, including one that differs only in case, throws RuntimeException instead of returning
     * null.
     */
    private Endpoint getEndpointById(String id)
    {
        ArrayList<Endpoint> endpoints = new ArrayList<Endpoint>();
        endpoints.add(new Endpoint("Produzione", "https://api-app.example/app"));
        Endpoint endpoint = null;

        for(Endpoint endpointSearch : endpoints){
            if (endpointSearch.id.equals(id)){
                endpoint = endpointSearch;
                break;
            }
        }

        if(endpoint != null){
            return endpoint;
        }else {
            throw new RuntimeException("Unknown endpoint: " + id);
        }

    }

    public static EventBus getEventBus()
    {
        return application.eventBus;
    }

    public static ImageLoader getImageProxy()
    {
        return OtmlEngineHolder.engine;
    }

    public static final int getNormalizedScreenDensity()
    {
        // Maps the cluster name back to a representative dpi: ldpi gives 120, mdpi 160 and hdpi
        // 240, and any other name, including xhdpi or a cluster added by a subclass mapping, gives
        // 320.
        String cluster = getCluster();
        if(cluster.equals("ldpi"))
            return 120;
        if(cluster.equals("mdpi"))
            return 160;
        if(cluster.equals("hdpi"))
            return 240;
        else
            return 320;
    }

    public static final List<ActivityResultHandler> getOtmlActionResultHandlers()
    {
        if(application.actionResultHandlers == null)
            application.actionResultHandlers = application.getOtmlActionResultHandlers_();
        return application.actionResultHandlers;
    }

    public static Class<? extends OtmlActivity> getOtmlActivityClass()
    {
        return application.getOtmlActivityClass_(null);
    }

    public static Class<? extends OtmlActivity> getOtmlBarcodeClass()
    {
        return application.getOtmlActivityClass_(null);
    }

    public static final List<ComponentFactory> getOtmlComponentFactories()
    {
        if(application.componentFactories == null)
            application.componentFactories = application.getOtmlComponentFactories_();
        return application.componentFactories;
    }

    public static Class<? extends OtmlDialog> getOtmlDialogClass(Bundle args)
    {
        return application.getOtmlDialogClass_(args);
    }

    public static FontStyleConfigurator getOtmlFontStyleConfigurator()
    {
        return application.getOtmlFontStyleConfigurator_();
    }

    public static DrawableFactory getOtmlImageStyleConfigurator()
    {
        return application.getOtmlImageStyleConfigurator_();
    }

    public static final BitmapDiskCache getOtmlSessionTimeoutManager()
    {
        return application.otmlSessionTimeoutManager;
    }

    public static Class<? extends OtmlActivity> getOtmlStartupActivityClass()
    {
        return application.getOtmlStartupActivityClass_();
    }

    public static Class<? extends Activity> getOtmlTutorialActivityClass()
    {
        return application.getOtmlTutorialActivityClass_();
    }

    public static final List<ParameterResolver> getParameterResolvers()
    {
        if(application.parameterResolvers == null)
        {
            // Built once: the event hub resolver sits at index 0 and any resolvers from the
            // deprecated hook follow it, so a null hook result leaves the hub as the only entry.
            List customResolvers = application.getParameterResolvers_();
            application.parameterResolvers = new ArrayList(5);
            application.parameterResolvers.add(OtmlEventHub.instance);
            if(customResolvers != null)
                application.parameterResolvers.addAll(customResolvers);
        }
        return application.parameterResolvers;
    }

    public static Class<? extends Dialog> getProgressDialogClass()
    {
        return application.getProgressDialogClass_();
    }

    public static final OtmlCallbackMarker getProperties(){
        return getApplication().appProperties;
    }

    public static BigInteger getPublicKeyExponent()
    {
        return application.getPublicKeyExponent_();
    }

    public static BigInteger getPublicKeyModulus()
    {
        return application.getPublicKeyModulus_();
    }

    public static String getSaltedDeviceIdForTrace()
    {
        // Hashes the secure Android id with SHA-256 and renders the digest as hex; when the salt
        // has text it is joined with a pipe first, so id abc with salt s hashes abc|s, and the
        // same device and salt always give the same value.
        String salt = application.getDeviceIdSaltForTrace();
        String hashValue = Settings.Secure.getString(getContext().getContentResolver(), "android_id");
        if(StringUtils.hasText(salt))
            hashValue = hashValue + "|" + salt;
        SecureRandom secureRandom = CipherUtils.secureRandom;
        return MobileTokenService.toHex(CipherUtils.sha256(MobileTokenService.toBytes(hashValue)));
    }

    public static final int getSmallNotificationIcon()
    {
        return application.getSmallNotificationIcon_();
    }

    public static final List<Locale> getSupportedLocales()
    {
        return application.getSupportedLocales_();
    }

    public static byte[] getSymmetricCipherIv()
    {
        return application.symmetricCipherIV;
    }

    public static byte[] getSymmetricCipherKey()
    {
        return application.symmetricCipherKey;
    }

    public static Locale getSystemLocale()
    {
        return application.systemLocale;
    }

    public static TraceDispatcher getTraceManager()
    {
        return application.traceManager;
    }

    public static final FontStyle2 getValidationFontStyle()
    {
        // Cached statically after the first call; if the hook returns null, it is asked again on
        // the next call.
        if(validationFontStyle == null)
            validationFontStyle = application.getValidationFontStyle_();
        return validationFontStyle;
    }
    public static final String getValidationIcon()
    {
        return application.getValidationIcon_();
    }

    private void initBase(){
        // Runs after onCreateInternal, so createAppConfiguration can rely on endpoints, cipher
        // material and the event bus already being set; getAppConfiguration returns null before
        // this point.
        uniqueIdManager = new DeviceId();
        appConfiguration = createAppConfiguration();
    }

    public static boolean isAppForeground()
    {
        return activityCount > 0;
    }

    public static boolean isConnnectionAvailable()
    {
        // The active network is null when no network is up, and one that exists but is not yet
        // connected also counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isDebugMode()
    {
        return application.debugMode;
    }

    public static boolean isLocalizationV2Enabled()
    {
        return application.isLocalizationV2Enabled_();
    }

    public static final boolean isNetworkCachingEnabled()
    {
        return application.isNetworkCachingEnabled_();
    }


    public static final boolean isTablet()
    {
        return application.isTablet_();
    }

    public static boolean isValidForCurrentPlatform(String deviceFilter)
    {
        // A null or empty filter matches every platform; otherwise the filter is split on
        // semicolons and the first matching token returns true, so
        // android_tablet;android_smartphone accepts every device while android_tablet alone
        // rejects a phone.
        if(!TextUtils.isEmpty(deviceFilter))
        {
            boolean isTablet = isTablet();
            String builderBrand = "-";
            try
            {
                // A null or failing read of Build.BRAND leaves the dash placeholder, which counts
                // as not a BlackBerry.
                String brand = Build.BRAND;
                if(brand != null)
                    builderBrand = brand;
            }
            catch(Exception _ex)
            {
            }
            // Lower-casing with Locale.US keeps the brand check independent of the device
            // language.
            boolean isBlackberry = builderBrand.toLowerCase(Locale.US).contains("blackberry");
            for(String device : StringUtils.split(deviceFilter, ';', false))
            {
                if("android".equals(device))
                    return true;
                if(!isTablet && "android_smartphone".equals(device))
                    return true;
                if(isTablet && "android_tablet".equals(device))
                    return true;
                if(isBlackberry && "android_blackberry".equals(device))
                    return true;
                if(!isBlackberry && "android_not_blackberry".equals(device))
                    return true;
            }

            return false;
        } else
        {
            return true;
        }
    }

    public static boolean isSecurityEnabled()
    {
        // Always true; nothing in this class switches it off.
        return true;
    }

    public static final boolean isValidationViaDecoratorEnabled(OtmlComponent3 component)
    {
        return application.isValidationViaDecoratorEnabled_(component);
    }

    public static final void onAppBackground()
    {
        //Memorizza l'istante in cui l'applicazione passa in background
        SecureStorage.putLong("__smgr_3", SystemClock.elapsedRealtime());
        // The stored instant is what onAppForeground reads back under the same key to measure time
        // spent in the background.
        GpsService.getIstance().stopRequestLocationStatusBackground();
        application.onAppBackground_();
    }

    public static final void onAppForeground(Activity activity)
    {
        // The two expiry checks exclude each other. If the manager needs a refresh, its pending
        // callback is removed from its handler and inactivity expiry runs for the activity it
        // holds; otherwise the time spent in the background is checked.
        BitmapDiskCache otmlSessionTimeoutManager = (BitmapDiskCache)application.otmlSessionTimeoutManager;
        if(otmlSessionTimeoutManager.needsRefresh())
        {
            ((Handler)otmlSessionTimeoutManager.handlerOrLock).removeCallbacks((androidx.appcompat.app.t_2)otmlSessionTimeoutManager.callbackOrCache);
            onInactivityTimeoutExpired((OtmlDefaultActivity)otmlSessionTimeoutManager.activityOrDir);
            otmlSessionTimeoutManager.clearSession();
        } else
        {
            long now = SystemClock.elapsedRealtime();
            long lastBackgroundedAt = SecureStorage.getLong("__smgr_3");

            // Both instants come from elapsedRealtime, which keeps counting in deep sleep; for
            // example, leaving at 1000000 and returning at 1400000 gives 400000 ms.
            long elapsed = now - lastBackgroundedAt;


            long maxBackgroundMillis = SecureStorage.getLong("__smgr_1");
            // The background limit applies only when key "__smgr_5" is present and both the stored
            // limit and the last background instant are positive; a zero or missing value means
            // no limit or no background time was recorded, so the check is skipped.
            if(SecureStorage.contains("__smgr_5") && maxBackgroundMillis > 0L && lastBackgroundedAt > 0L)
            {
                // With a stored limit of 300000, the 400000 ms above takes the restart path; an
                // elapsed time exactly equal to the limit also does, because the test is >=.
                if(elapsed >= maxBackgroundMillis)
                {
                    onBackgroundMaxTimeExceeded(activity);

                    otmlSessionTimeoutManager.clearSession();
                }
            }
        }
        // Deferred events are released on every return to the foreground, whichever branch ran,
        // and also by setAppReady.
        DelayedEventHolder.instance.dispatchPending();

        GpsService.getIstance().startRequestLocationStatusForeground();
        application.onAppForeground_(activity);
    }

    public static final void onAppStarted()
    {
        application.onAppStarted_();
    }

    public static void onAppStarting(Intent intent)
    {
        application.onAppStarting_(intent);
    }

    public static void onBackgroundMaxTimeExceeded(Activity activity){
        // Readiness drops before the restart, so isAppReady reports false until setAppReady runs
        // again.
        application.ready = false;
        application.onBackgroundMaxTimeExceeded_(activity);
    }

    public static void onInactivityTimeoutExpired(OtmlActivity activity)
    {
        application.onInactivityTimeoutExpired_(activity);
    }

    public static void processNetworkError(OtmlActivity activity, Exception ex)
    {
        List actions = null;
        boolean preventDefaultHandling = false;
        // Only an OtmlDefaultActivity supplies actions, taken from its current entry; any other
        // activity, or null, goes straight to the default handling.
        if(activity != null && (activity instanceof OtmlDefaultActivity))
            actions = ((OtmlDefaultActivity)activity).getEntry().actions;
        if(actions != null && activity != null)
        {
            OtmlAction action;
    //Esegui prima le notifiche
            Iterator iterator;
            // Every notify_net_error action runs first and its result is ignored, so notifications
            // still happen when an override later suppresses the default.
            for(iterator = actions.iterator(); iterator.hasNext();)
            {
                action = (OtmlAction)iterator.next();
                if(action.triggerName.equals("notify_net_error"))
                    action.runWithComponent(activity.getInflater(), null);
            }
    //Controlla se qualche azione sostituisce la gestione di default dell'errore di comunicazione con la backend
            for(iterator = actions.iterator(); iterator.hasNext();)
            {
                // Every override_net_error action runs because |= still evaluates each call, and a
                // single true result suppresses the default message.
                action = (OtmlAction)iterator.next();
                if(action.triggerName.equals("override_net_error"))
                    preventDefaultHandling |= action.runWithComponent(activity.getInflater(), null);
            }

        }
        if(!preventDefaultHandling)
            application.processNetworkError_(activity, ex);
    }

    public static void setOtmlActionTracer(TraceFactory actionTracer)
    {
        // A null tracer is replaced by the no-op one, so callers never need a null check.
        if(actionTracer == null)
            application.actionTracer = NoOpCallback.INSTANCE;
        else
            application.actionTracer = actionTracer;
    }

    public static void setTraceManager(TraceDispatcher traceManager)
    {
        // Null falls back to the no-op dispatcher, the same default the instance initializer sets.
        if(traceManager == null)
            application.traceManager = NoOpDispatcher.INSTANCE;
        else
            application.traceManager = traceManager;
    }

    public static Dialog showDialogApplication(Context context)
    {
        // The returned dialog is kept so dismissDialogApplication can close it; a second call
        // replaces the reference without dismissing the earlier dialog.
        dialogApplication = androidx.activity.h0_2.j0(context, null, null, false, null);
        return dialogApplication;
    }

    public static void showValidationError(OtmlComponent3 component, String errMessage)
    {
        application.showValidationError_(component, errMessage);
    }

    public static String stringOtmlTutorial()
    {
        return "otml_tutorial_c1";
    }

    public static final boolean supportsLocalization()
    {
        return application.supportsLocalization_();
    }

    public static final boolean useFlatAssets()
    {
        return application.useFlatAssets_();
    }

    public static Class<? extends OtmlActivity> getOtmlActivityClass(Bundle args)
    {
        return application.getOtmlActivityClass_(args);
    }

    public static Class<? extends OtmlActivity> getOtmlBarcodeClass(Bundle args)
    {
        return application.getOtmlActivityClass_(args);
    }


    public abstract OtmlMarkerBase createAppConfiguration();

    public abstract OtmlFlag createEndpointConfiguration();

    public abstract OtmlCallbackMarker createOtmlApplicationProperties();

    public int getAccentColor()
    {
        return 0;
    }

    public void getCustomActionPerformers_(List<ActionCommand> customPerformers)
    {
    }

    public OtmlMarkerBase getAppConfiguration()
    {
        return appConfiguration;
    }

    public Class<? extends OtmlActivity> getBarcodeActivityClass_()
    {
        return OtmlActivity.class;
    }

    public Object getConfigurationValue_(String id)
    {
        // Returns fixed Italian defaults for seven known ids and null for any other id, which
        // callers cast to String; a null id throws NullPointerException from equals.
        if(id.equals("networkErrorMessage"))
            return "Problemi di comunicazione.";
        if(id.equals("noInternetConnectionErrorMessage"))
            return "Nessuna connessione.";
        if(id.equals("sessionExpiredMessage"))
            return "Sessione scaduta.";
        if(id.equals("contentUpdaterError"))
            return "Si \u00E8 verificato un errore durante la procedura di aggiornamento.";
        if(id.equals("errorDialogTitle"))
            return "Attenzione";
        if(id.equals("errorDialogPositiveButton"))
            return "OK";
        if(id.equals("errorDialogNegativeButton"))
            return "Annulla";
        else
            return null;
    }

    public List<String> getCustomEntryAttributes_(List<String> customAttributes)
    {
        customAttributes.add("inactivity_timeout");
        return customAttributes;
    }

    public void getCustomParametersModeHandlers(List<BaseFunction> handlers)
    {
    }

    public Locale getDefaultLocale_()
    {
        return Locale.getDefault();
    }



    public SparseArray<String> getDensityToClusterMapping_()
    {
        // Keys are densities in dpi: 120, DENSITY_DEFAULT (160), 240 and DENSITY_XHIGH (320). A
        // subclass may add entries such as 480, which getNormalizedScreenDensity still reports as
        // 320.
        SparseArray<String> mapping = new SparseArray(4);
        mapping.append(120, "ldpi");
        mapping.append(DisplayMetrics.DENSITY_DEFAULT, "mdpi");
        mapping.append(240, "hdpi");
        mapping.append(DisplayMetrics.DENSITY_XHIGH, "xhdpi");
        return mapping;
    }


    public abstract String getDeviceIdSaltForTrace();

    public Class<? extends DownloadManagerPreHoneycombImpl> getDownloadManagerPreHoneycombImplClass_()
    {
        return DownloadManagerPreHoneycombImpl.class;
    }

    public Endpoint getEndpoint2FromProperties()
    {
        String res1 = "";
        if(StringUtils.hasText(res1))
        {
            return getEndpointById(res1);
        } else
        {
            return null;
        }
    }

    public final OtmlFlag getEndpointConfiguration()
    {
        return endpointsConfiguration;
    }

    public Class<? extends Activity> getExternalEntrypointActivityClass_()
    {
        // The default always throws, so an app that uses an external entry point must override
        // this.
        throw new UnsupportedOperationException("You must redefine the OtmlApplication.getExternalEntrypointActivityClass_()");
    }

    public Intent getLastExternalEventIntent()
    {
        return lastExternalEventIntent;
    }

    public List<ActivityResultHandler> getOtmlActionResultHandlers_()
    {
        // Null means no handlers, and getOtmlActionResultHandlers keeps asking while the result
        // stays null.
        return null;
    }

    public abstract Class<? extends OtmlActivity> getOtmlActivityClass_(Bundle args);

    public List<ComponentFactory> getOtmlComponentFactories_()
    {
        return null;
    }

    public Class<? extends OtmlDialog> getOtmlDialogClass_(Bundle args)
    {
        return OtmlDefaultDialog.class;
    }

    public abstract FontStyleConfigurator getOtmlFontStyleConfigurator_();

    public abstract DrawableFactory getOtmlImageStyleConfigurator_();


    public BitmapDiskCache getOtmlSessionTimeoutManager_()
    {
        return new BitmapDiskCache(0);
    }

    public abstract Class<? extends OtmlActivity> getOtmlStartupActivityClass_();

    public Class<? extends Activity> getOtmlTutorialActivityClass_()
    {
        return TutorialActivity.class;
    }

    @Deprecated
    public List<ParameterResolver> getParameterResolvers_()
    {
        return null;
    }

    public final List<Endpoint> getPopupSelectableEnpointsId()
    {
        ArrayList list = new ArrayList();
        return list;
    }

    public Integer getProgressBarColor()
    {
        return null;
    }

    public Class<? extends Dialog> getProgressDialogClass_()
    {
        return ProgressDialog.class;
    }

    public abstract BigInteger getPublicKeyExponent_();

    public abstract BigInteger getPublicKeyModulus_();

    public int getSmallNotificationIcon_()
    {
        // The default always throws, so any app that reads the notification icon must override
        // this.
        throw new UnsupportedOperationException("You must redefine the OtmlApplication.getSmallNotificationIcon_()");
    }

    public List<Locale> getSupportedLocales_()
    {
        // Arrays.asList gives a fixed-size list, so callers cannot add locales to the default
        // result.
        return Arrays.asList(new Locale[] {
            getDefaultLocale_()
        });
    }

    public abstract byte[] getSymmetricCipherIv_();

    public abstract byte[] getSymmetricCipherKey_();


    public DeviceId getUniqueIdManager()
    {
        return uniqueIdManager;
    }

    /*
        getValidationFontStyle_
        -----------------------------------------------------------
        Stile del font usato per i messaggi di errore di validazione.
    */
    public FontStyle2 getValidationFontStyle_()
    {
        // Every optional attribute is left null, so only size 12, the fixed error color and weight
        // 1 take effect.
        FontStyle2 fontStyle = new FontStyle2();
        fontStyle.color = null;
        fontStyle.typeface = null;
        fontStyle.background = null;
        fontStyle.shadow = null;
        fontStyle.outline = null;
        fontStyle.underline = null;
        fontStyle.strikethrough = null;
        fontStyle.alpha = null;
        fontStyle.textSize = Integer.valueOf(12);
        fontStyle.color = Integer.valueOf(-6750208);
        fontStyle.weight = 1;
        return fontStyle;
    }

    public String getValidationIcon_()
    {
        return "icon_validation";
    }



    public final boolean isAppReady()
    {
        return ready;
    }

    public boolean isEndpointPopupSelectionEnabled()
    {
        return false;
    }



    public boolean isLocalizationV2Enabled_()
    {
        return false;
    }

    public boolean isNetworkCachingEnabled_()
    {
        return false;
    }

    public boolean isTablet_()
    {
        // Masks the size bits of screenLayout, so large and xlarge screens count as tablets and
        // small or normal ones do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isValidationViaDecoratorEnabled_(OtmlComponent3 component)
    {
        // Containers never validate through a decorator; any other component needs a real id or a
        // validation error message with text.
        if((component instanceof ContainerComponent2))
            return false;
        return StringUtils.hasText(component.getRealId()) || StringUtils.hasText(component.getValidationExceptionErrorMessage());
    }

    public void onAppBackground_()
    {
    }

    public final void onAppClosed()
    {
        // Readiness is cleared before location updates are released and before the subclass hook
        // runs.
        ready = false;
        if (GpsService.isRequestLocation())
            GpsService.getIstance().stopUsingLocation();
        onAppClosed_();
    }

    public void onAppClosed_()
    {
    }

    public void onAppForeground_(Activity activity)
    {
    }

    public void onAppReady()
    {
    }

    public void onAppStarted_()
    {
    }

    public void onAppStarting_(Intent intent)
    {
    }

    /*
        onBackgroundMaxTimeExceeded_
        ----------------------------------------------------------------
        Imposta valore parametro interno restartBundle
        e riavvio applicazione.
    */
    public void onBackgroundMaxTimeExceeded_(Activity activity)
    {
        String errMessage;
        // The localized text needs an OtmlActivity inflater; for any other activity, or when
        // localization v2 is off, the fixed sessionExpiredMessage is used.
        if(isLocalizationV2Enabled() && (activity instanceof OtmlActivity))
            errMessage = ((OtmlActivity)activity).getInflater().resolveCurrentLocation("error_backgroundTimeoutExpired");
        else
            errMessage = (String)getConfigurationValue("sessionExpiredMessage");

        NavigationManager navigationManager = NavigationManager.instance;
        // The restart bundle is shared through NavigationManager and created on demand, so an
        // existing bundle keeps its other entries and only otml_post_restart_msg is overwritten.
        if(navigationManager.postRestartBundle == null)
            navigationManager.postRestartBundle = new Bundle();

        navigationManager.postRestartBundle.putString("otml_post_restart_msg", errMessage);
        NavigationManager.instance.restartApp(activity);
    }



    public void onClearState()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        synchronized(OtmlApplication.class)
        {
            // The instance is published under the class lock before onCreateInternal, so hooks
            // called from there can already use the static accessors.
            application = this;
        }
        onCreateInternal();
        initBase();
    }

    public void onCreateInternal()
    {
        // Properties are created first, so later steps and hooks in this method can reach them
        // through getProperties.
        appProperties = createOtmlApplicationProperties();
        debugMode = false;
        endpointsConfiguration = createEndpointConfiguration();
        // With popup selection enabled, no endpoint is set here, and both base URLs stay null
        // until setEndpoint is called.
        if(!isEndpointPopupSelectionEnabled()){
            setEndpointsFromProperties();
        }

        symmetricCipherIV = getSymmetricCipherIv_();
        symmetricCipherKey = getSymmetricCipherKey_();
        // Captures the device locale at startup, before any in-app locale change.
        systemLocale = Locale.getDefault();
        if(supportsLocalization_())
        {
            LocaleConfig localeConfig = LocaleSetup.localeStore;
        }
        // Must be in place before any activity resumes, because onAppForeground dereferences it
        // without a null check.
        otmlSessionTimeoutManager = getOtmlSessionTimeoutManager_();
        List<BaseFunction> customParametersModeHandler = new ArrayList();
        getCustomParametersModeHandlers(customParametersModeHandler);
        MathContext mc = FunctionRegistry.mathContext;
        Iterator<BaseFunction> iterator2 = customParametersModeHandler.iterator();

        while(iterator2.hasNext())
        {
            // Functions are keyed by name in the shared registry, so a custom handler replaces any
            // entry with the same name, and of two custom handlers sharing a name the later one
            // wins.
            BaseFunction customHandler = (BaseFunction)iterator2.next();
            //prestare attenzione.... potrebbe conflittare il nome
            FunctionRegistry.functions.put(customHandler.name, customHandler);
        }
        // Double-checked creation under the EventBus class lock reuses a bus created earlier
        // instead of replacing it, and both checks read the same static field.
        if (EventBus.instance == null)
        {
            synchronized(EventBus.class)
            {
                if (EventBus.instance == null)
                    EventBus.instance = new EventBus();
            }
        }
        eventBus = EventBus.instance;
    }

    public void onInactivityTimeoutExpired_(OtmlActivity activity)
    {
        String errMessage;
        // When localization v2 is on, the activity is dereferenced without a check, so it must be
        // non-null there.
        if(isLocalizationV2Enabled())
            errMessage = activity.getInflater().resolveCurrentLocation("error_inactivityTimeoutExpired");
        else
            errMessage = (String)getConfigurationValue("sessionExpiredMessage");

        NavigationManager navigationManager = NavigationManager.instance;
        if(navigationManager.postRestartBundle == null)
            navigationManager.postRestartBundle = new Bundle();
        navigationManager.postRestartBundle.putString("otml_post_restart_msg", errMessage);
        NavigationManager.instance.restartApp(activity);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Empties the bitmap cache held by the drawable factory to release memory when the system
        // asks.
        DrawableFactory.cache.bitmaps.evictAll();
    }



    public void processNetworkError_(OtmlActivity activity, Exception ex)
    {
        String msg;
        // The message distinguishes a reachable network that failed from having no active
        // connection; with no activity there is nothing to show it on.
        if(activity == null)
            return;
        if(isConnnectionAvailable())
        {
            if(isLocalizationV2Enabled())
                msg = activity.getInflater().resolveCurrentLocation("error_network");
            else
                msg = (String)getConfigurationValue("networkErrorMessage");
        } else
        {
            if(isLocalizationV2Enabled())
                msg = activity.getInflater().resolveCurrentLocation("error_networkUnavailable");
            else
                msg = (String)getConfigurationValue("noInternetConnectionErrorMessage");
        }
        activity.showError(msg);
    }

    public final void setAppReady()
    {
        // Readiness is set before pending events are dispatched, so their handlers see the app as
        // ready, and onAppReady runs last.
        ready = true;
        DelayedEventHolder.instance.dispatchPending();
        onAppReady();
    }

    public void setEndpoint(Endpoint main, Endpoint secondary)
    {
        // main must be non-null; a null secondary leaves any earlier secondary URL in place rather
        // than clearing it.
        otmlBaseURL = main.url;
        if(secondary != null)
            otmlBaseURL2 = secondary.url;
    }

    public void setEndpointsFromProperties(){
        // Produzione is the only id getEndpointById knows, so it supplies the main URL here.
        Endpoint mainEndPoint = getEndpointById("Produzione");
        Endpoint secondaryEndPoint = null;
        String idEndpoint = "";

        if(StringUtils.hasText(idEndpoint))
        {
            secondaryEndPoint = getEndpointById(idEndpoint);
        }

        setEndpoint(mainEndPoint,secondaryEndPoint);
    }

    public void setLastExternalEventIntent(Intent lastExternalEventIntent)
    {
        this.lastExternalEventIntent = lastExternalEventIntent;
    }

    public void showValidationError_(OtmlComponent3 component, String errorMessage)
    {
        // A validable decorator shows the message inline next to the component; without one,
        // nothing is shown outside debug mode.
        if(component.getDecoratedView() instanceof ValidableDecorator)
            ((ValidableDecorator)component.getDecoratedView()).setValidationError(errorMessage);
        else
        if(isDebugMode())
        {
            // The toast is shown only in debug mode.
            Toast.makeText(getContext(), "!!! Component " + component.toShortString() + " received validation error \"" + errorMessage + "\" but doesn't have a validable decorator !!!", Toast.LENGTH_LONG).show();
        }
    }

    public boolean supportsLocalization_()
    {
        return false;
    }

    public boolean useFlatAssets_()
    {
        return false;
    }
}
