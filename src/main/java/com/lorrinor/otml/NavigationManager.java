/*
 * Keeps the app-wide navigation stack of marks and pages and moves the app through it: startApp
 * builds a fresh stack and launches the startup activity, navigate adds marks, runs stack commands
 * and opens activities, popups or the barcode screen, and popActivity and finishActivities pop
 * entries and broadcast finish commands to the activities they name. Lookups for data sources,
 * conditions and components search the current activity first, where it applies, and then the
 * pages on the stack. All static helpers read the static instance field, which restoreState
 * replaces with a new manager built from a Bundle that toBundle wrote. clearState resets caches,
 * shared holders and the stack, but leaves trackedKeys and the post-restart fields in place.
 */
package com.lorrinor.otml;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import app.action2.ActionParameter;
import app.action2.Condition;
import app.action2.OtmlAction;
import app.action2.UpdateComponentAction;
import broadcast.IntentBroadcaster;
import app.network.CacheRegistry;
import app.network.ResponseCache;
import com.lorrinor.mp.android.util.FilteredIterator;
import com.lorrinor.mp.android.util.IndentingWriter;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.dialog.OtmlDialogActivity;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.core.TransitionAnimations;
import com.lorrinor.otml.gps.GpsService;
import com.lorrinor.otml.task.ActionTask;
import com.lorrinor.otml.task.LoadingActionTask;
import com.lorrinor.otml.util.ArrayStack;
import com.lorrinor.otml.util.BundleConvertible;
import com.lorrinor.otml.util.DeviceId;
import otml.rule.ActionCondition;
import app.http.AppConstants;
import app.http.ConnectionShutdownTask;
import app.http.SharedHttpClient;
import drawable.DrawableFactory;
import manifest.ManifestStore;
import app.map.ActionNotificationListener;
import app.map.BitmapDiskCache;
import app.map.CollectDataSourceOperation;
import app.map.DataSourcePage;
import app.map.DataSources;
import app.map.IdMark;
import app.map.MapDefinition;
import app.map.NavigationMark;
import app.map.NavigationStack;
import app.map.NotificationHolder;
import app.map.PathCursor;
import app.map.PropertyPath;
import app.map.RawResourceScreen;
import app.map.Reportable;
import app.map.Screen;
import app.map.SharedStateHolder;
import app.map.XmlPage;
import app.netaction.RemoteActionRequest;
import resources.ResourceStore;
import text.StringUtils;
import app.trace.TraceEvent;
import markup.ElementNode;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serializes to a Bundle through toBundle and is rebuilt by the static restoreState, which reads
 * the same keys.
 */
public final class NavigationManager implements BundleConvertible {
    /**
     * Public and reassignable: restoreState swaps in a new manager, so code that keeps the old
     * reference sees stale state, while the static helpers reread this field on every call.
     */
    public static NavigationManager instance = new NavigationManager();

    public static NavigationManager getInstance() {
        return instance;
    }

    /**
     * Keys under which delayed events (local notifications, timed triggers) stored their return
     * values; they outlive clearState and travel with the navigation state.
     */
    public final java.util.LinkedHashSet<String> trackedKeys = new java.util.LinkedHashSet<>();

    /**
     * The set keeps insertion order and ignores duplicates, so tracking the same key twice stores
     * it once.
     */
    public void trackKey(String key) {
        trackedKeys.add(key);
    }
    public String lastOmniturePageName;
    /**
     * Handed to the startup activity by startApp only when isNew is true, and set to null at that
     * point, so each list is delivered once.
     */
    public ArrayList<OtmlAction> postRestartActions;
    /**
     * Delivered and cleared together with postRestartActions in startApp.
     */
    public Bundle postRestartBundle;
    /**
     * Stays null until startApp or restoreState runs. Most helpers dereference it without a null
     * check, so they must not run before either of those.
     */
    public NavigationStack stack;
    /**
     * Its m_store field is filled lazily by getDataSourceManager.
     */
    public final DataStoreMigrator dataSourceHolder = new DataStoreMigrator();

    /**
     * Compares against the topmost navigation mark. Any exception, such as a null stack or no
     * mark, is logged through logStack and gives false.
     */
    public static boolean isCurrentActivity(String activityId) {
        try {
            return instance.stack.lastNavigationMark().activityId.equals(activityId);
        } catch (Exception e) {
            logStack();
            return false;
        }
    }

    /**
     * Broadcasts one finish command per mark. Only the intent for the first mark in the list
     * carries a finish animation, and that animation comes from the last mark's transition: for
     * marks [A, B, C], A's intent gets the animation of C.
     */
    public static void finishActivities(List<NavigationMark> marks) {
        NavigationMark lastMark;
        TransitionAnimations.Animation animation;
        // With an empty list the animation defaults to nd and the loop sends nothing.
        if (marks.size() > 0) {
            lastMark = marks.get(0);
            animation = androidx.biometric.g_2.i(marks.get(marks.size() - 1).transition);
        } else {
            animation = TransitionAnimations.Animation.nd;
            lastMark = null;
        }
        for (NavigationMark mark : marks) {
            Intent intent = new Intent("OTML_INTENT_COMMAND_FINISH_ACTIVITY");
            intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ON_BACK", true);
            intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", mark.activityId);
            if (lastMark != null && mark.equals(lastMark)) {
                intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ON_FINISH_ANIMATION", animation);
            }
            IntentBroadcaster.getInstance(OtmlApplication.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Deletes the files directly under the manifest and signed-resource base directories and drops
     * the parsed manifest, so the next load starts from nothing. It never returns normally: it
     * always ends by throwing OtmlError.
     */
    public static void resetAndThrow(String message) {
        ManifestStore manifest = ManifestStore.INSTANCE;
        File[] files = ((File) manifest.store.baseDir).listFiles();
        // listFiles returns null when the directory is missing or unreadable, hence the check.
        if (files != null) for (File file : files) file.delete();
        manifest.parsed = null;
        ResourceStore storage = ResourceStore.INSTANCE;
        files = ((File) storage.signedResourceMap.baseDir).listFiles();
        if (files != null) for (File file : files) file.delete();
        throw new PatternDirector.OtmlError("Unrecoverable error: ".concat(message));
    }

    /**
     * Reports whether a path resolves. A one-segment path only needs the named data source to
     * exist. For a longer path the first segment picks the source and the cursor, now past it, is
     * traversed, and the traversal's boolean is returned. A missing source gives false.
     */
    public static boolean executeDataSource(OtmlActivity activity, PropertyPath path) {
        if (path.parts.length > 1) {
            PathCursor cursor = path.cursor();
            String name = cursor.next();
            OtmlDataSource source = findDataSource(activity, name);
            if (source != null) {
                // For names with the otml_load_ds_ prefix, one more path segment is consumed
                // before traversal starts.
                if (name.startsWith("otml_load_ds_")) {
                    cursor.next();
                    return source.traverse(cursor, new androidx.lifecycle.d0_2(), null, null, false);
                }
                return source.traverse(cursor, new androidx.lifecycle.d0_2(), null, null, false);
            }
        } else if (findDataSource(activity, path.first()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Pops from the top until the first NavigationMark, and drops every entry above it, pages
     * included. If the stack empties without finding one, it returns false and the stack is left
     * empty.
     */
    public static boolean popActivity(OtmlAction action, boolean onBack) {
        ArrayStack<Reportable> entries = instance.stack.entries;
        logStack();
        NavigationMark found;
        while (true) {
            if (entries.size() <= 0) {
                found = null;
                break;
            }
            Reportable entry = entries.pop();
            if (entry instanceof NavigationMark) {
                logStack();
                found = (NavigationMark) entry;
                break;
            }
        }
        if (found != null) {
            // The back trace runs from the popped mark's eventId to the eventId of the mark now on
            // top, which is null when none is left.
            if (onBack) {
                String eventId = found.eventId;
                NavigationMark last = instance.stack.lastNavigationMark();
                String target = last != null ? last.eventId : null;
                TraceEvent trace = OtmlApplication.getActionTracer().createEvent(eventId, target, "popup_closing", "otml_back", null);
                OtmlApplication.getTraceManager().record(trace);
            }
            // The finishing activity is picked out by the popped mark's activity id. The optional
            // action travels as a bundle under otml_action_request for the receiver to handle.
            Intent intent = new Intent("OTML_INTENT_COMMAND_FINISH_ACTIVITY");
            intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", found.activityId);
            intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ON_BACK", true);
            intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ON_FINISH_ANIMATION", androidx.biometric.g_2.i(found.transition));
            if (action != null) {
                intent.putExtra("otml_action_request", action.toBundle());
            }
            IntentBroadcaster.getInstance(OtmlApplication.getContext()).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    public static void logStack() {
        // Does anything only in debug mode and only once a stack exists.
        if (OtmlApplication.isDebugMode() && OtmlApplication.isDebugMode() && instance.stack != null) {
            NavigationStack stack = instance.stack;
            StringWriter writer = new StringWriter(8192);
            // Entries write themselves through report into an in-memory writer with two-space
            // indentation between the START and END banners.
            IndentingWriter indentingWriter = new IndentingWriter(new PrintWriter(writer), "  ");
            indentingWriter.println("**********     Stack structure START     **********");
            indentingWriter.indent();

            // from the top of the stack down to the bottom
            ArrayStack<Reportable> entries = stack.entries;
            for (int i = entries.size() - 1; i >= 0; i--) {
                entries.get(i).report(indentingWriter);
            }

            indentingWriter.unindent();
            indentingWriter.println("**********     Stack structure END     **********");
            writer.toString();
        }
    }

    /**
     * Replaces instance before the stack is filled, so from this point callers see the new
     * manager. The bundle must hold a stack bundle with an entries array, as toBundle writes it.
     */
    public static void restoreState(Bundle bundle) {
        NavigationManager manager = new NavigationManager();
        instance = manager;
        Bundle stackBundle = bundle.getBundle("stack");
        NavigationStack stack = new NavigationStack();
        stack.entries = new ArrayStack<>();
        Parcelable[] entriesArray = stackBundle.getParcelableArray("entries");
        // Each entry is a Bundle holding the class name and that entry's own Bundle. The class is
        // built by reflection, so every Reportable kept on the stack needs a public constructor
        // that takes a Bundle.
        for (Parcelable p : entriesArray) {
            Bundle entryBundle = (Bundle) p;
            Bundle innerBundle = entryBundle.getBundle("entry");
            String className = entryBundle.getString("classname");
            try {
                Reportable entry = (Reportable) Class.forName(className)
                        .getConstructor(Bundle.class).newInstance(innerBundle);
                stack.entries.add(entry);
            } catch (Exception e) {
                // Any reflection or cast failure wipes the cached manifest and resources and
                // throws, so a corrupt saved stack is not reused.
                resetAndThrow("Stack \"from bundle\" deserialization error");
            }
        }
        manager.stack = stack;
        manager.lastOmniturePageName = bundle.getString("lastOmniturePageName");
        Parcelable[] actionsParcelables = bundle.getParcelableArray("postRestartActions");
        if (actionsParcelables != null) {
            for (Parcelable p : actionsParcelables) {
                OtmlAction action = new OtmlAction((Bundle) p);
                // The list is created lazily, so it stays null when the array is missing or empty,
                // which matches toBundle writing null for a null list.
                if (manager.postRestartActions == null) {
                    manager.postRestartActions = new ArrayList<>();
                }
                manager.postRestartActions.add(action);
            }
        }
        manager.postRestartBundle = bundle.getBundle("postRestartBundle");
        ArrayList<String> keys = bundle.getStringArrayList("trackedKeys");
        if (keys != null) {
            manager.trackedKeys.addAll(keys);
        }
    }

    /**
     * Wraps each data source found at the path into an action through fromDataSource, in the order
     * collectDataSources returns them. Nothing found gives an empty list.
     */
    public static ArrayList<OtmlAction> getActionsFromDataSource(OtmlActivity activity, String path) {
        ArrayList<OtmlDataSource> dataSources = collectDataSourcesByPath(activity, path);
        ArrayList<OtmlAction> actions = new ArrayList<>();
        for (OtmlDataSource dataSource : dataSources) {
            actions.add(OtmlAction.fromDataSource(dataSource));
        }
        return actions;
    }

    /**
     * Walks the pages in pageIterator order and returns the first component built from a component
     * group with this name. If no page yields one, the stack is logged and null is returned.
     */
    public static OtmlComponent3 findComponent(String name) {
        FilteredIterator iterator = instance.stack.pageIterator();
        while (iterator.hasNext()) {
            MapDefinition map = (MapDefinition) iterator.next();
            ElementNode node = map.componentGroups.groups.get(name);
            OtmlComponent3 component = node != null ? androidx.biometric.s0_2.e(node.name, node) : null;
            if (component != null) {
                return component;
            }
        }
        logStack();
        return null;
    }

    /**
     * A null name throws. Otherwise the activity's own condition wins, then the first page on the
     * stack whose conditions hold the name. If none matches, the stack is logged and null is
     * returned.
     */
    public static ActionCondition findCondition(OtmlActivity activity, String name) {
        if (name == null) {
            throw new IllegalArgumentException("Condition not defined");
        } else {
            ActionCondition condition = activity != null ? activity.getCondition(name) : null;
            if (condition == null) {
                FilteredIterator iterator = instance.stack.pageIterator();
                while (iterator.hasNext()) {
                    MapDefinition map = (MapDefinition) iterator.next();
                    ActionCondition result = (ActionCondition) map.conditions.conditions.get(name);
                    if (result != null) {
                        return result;
                    }
                }
                logStack();
                return null;
            } else {
                return condition;
            }
        }
    }

    /**
     * A null name throws IllegalArgumentException. Otherwise a source defined by the activity's
     * entry is preferred over one found on the stack.
     */
    public static OtmlDataSource findDataSource(OtmlActivity activity, String name) {
        if (name == null) {
            throw new IllegalArgumentException(androidx.coordinatorlayout.widget.Concat.of("Data source not defined: [", name, "]"));
        } else {
            // Prefixed names go to the global store. The key is the text after the 13-character
            // prefix up to the first '.' (char 46): "otml_load_ds_cart.items" looks up "cart".
            if (name.startsWith("otml_load_ds_")) {
                String substring = name.substring(13);
                int dotIndex = substring.indexOf(46);
                String key = dotIndex != -1 ? substring.substring(0, dotIndex) : substring;
                return getDataSourceManager().getDataSource(key);
            }
            OtmlDataSource dataSourceManager = activity != null ? activity.getEntry().dataSources.getSource(name) : null;
            return dataSourceManager == null ? instance.stack.findDataSource(name) : dataSourceManager;
        }
    }

    /**
     * In debug mode a list path (one that is not flat from index 0) is rejected. In other builds
     * it is accepted and only the first collected source is returned, or null when none is found.
     */
    public static OtmlDataSource getDataSource(OtmlActivity activity, PropertyPath path) {
        if (OtmlApplication.isDebugMode() && !path.isFlatFrom(0)) {
            throw new IllegalArgumentException("Path is a list path ( it contains [] ), please use getData instead. path:[" + path + "]");
        } else {
            ArrayList<OtmlDataSource> dataSources = collectDataSources(activity, path);
            return dataSources.size() > 0 ? dataSources.get(0) : null;
        }
    }

    /**
     * A null path gives an empty list. A one-segment path adds whatever findDataSource returns, so
     * the list can hold a single null element. A longer path whose root is not found also gives an
     * empty list.
     */
    public static ArrayList<OtmlDataSource> collectDataSources(OtmlActivity activity, PropertyPath path) {
        ArrayList<OtmlDataSource> result = new ArrayList<>();
        if (path != null) {
            if (path.parts.length <= 1) {
                result.add(findDataSource(activity, path.first()));
            } else {
                PathCursor cursor = path.cursor();
                String name = cursor.next();
                OtmlDataSource dataSource = findDataSource(activity, name);
                if (dataSource != null) {
                    // Prefixed roots consume one more segment before traversal, as in
                    // executeDataSource.
                    if (name.startsWith("otml_load_ds_")) {
                        cursor.next();
                        // The operation appends each data source reached during traversal to
                        // result.
                        CollectDataSourceOperation op = new CollectDataSourceOperation(0);
                        op.dataSources = result;
                        dataSource.traverse(cursor, op, null, null, false);
                        return result;
                    } else {
                        CollectDataSourceOperation op = new CollectDataSourceOperation(0);
                        op.dataSources = result;
                        dataSource.traverse(cursor, op, null, null, false);
                        return result;
                    }
                }
            }
        }
        return result;
    }

    public static ArrayList<OtmlDataSource> collectDataSourcesByPath(OtmlActivity activity, String path) {
        PropertyPath propertyPath = new PropertyPath(path);
        return collectDataSources(activity, propertyPath);
    }

    /**
     * Only the stack is searched, not the current activity. When the root named by the first
     * segment is missing, it is created and pushed on a new DataSourcePage on top. For
     * "cart.total" the root is "cart", and findFirst then resolves "total" below it.
     */
    public static OtmlDataSource getOrCreateDataSourceAt(PropertyPath path) {
        String rootName = path.first();
        OtmlDataSource dataSource = instance.stack.findDataSource(rootName);
        if (dataSource == null) {
            dataSource = new OtmlDataSource(rootName);
            DataSources entry = new DataSources(dataSource);
            instance.pushEntry(entry);
        }
        PathCursor cursor = path.cursor();
        cursor.next();
        return dataSource.findFirst(cursor);
    }

    /**
     * Searches and creates like getOrCreateDataSourceAt, but returns the root itself. The name is
     * used whole as the key.
     */
    public static OtmlDataSource getOrCreateDataSource(String name) {
        if (OtmlApplication.isDebugMode()) {
            name.contains(".");
        }
        OtmlDataSource dataSource = instance.stack.findDataSource(name);
        if (dataSource == null) {
            dataSource = new OtmlDataSource(name);
            DataSources entry = new DataSources(dataSource);
            instance.pushEntry(entry);
        }
        return dataSource;
    }

    /**
     * Lazy initialization with a check outside and inside the holder's lock, so only the first
     * caller fetches the store from DataStoreMigrator.getDataStore and later callers reuse it.
     */
    public static androidx.biometric.DataSourceStore getDataSourceManager() {
        DataStoreMigrator holder = instance.dataSourceHolder;
        androidx.biometric.DataSourceStore local = holder.m_store;
        if (local != null) return local;

        synchronized (holder) {
            local = holder.m_store;
            if (local == null) {
                local = DataStoreMigrator.getDataStore();
                holder.m_store = local;
            }
        }

        return local;
    }

    /**
     * The otml_type_animation extra wins unless it resolves to nd. A missing extra counts as nd,
     * and so does the literal "nd", which falls through to the screen's animation, or to nd when
     * screen is null. A name that is not an Animation constant becomes default_animation.
     */
    public static TransitionAnimations.Animation resolveAnimation(Screen screen, Bundle extras) {
        String animationStr = extras.getString("otml_type_animation");

        TransitionAnimations.Animation ND = TransitionAnimations.Animation.nd;
        TransitionAnimations.Animation customAnimation;
        if (animationStr == null) {
            customAnimation = ND;
        } else {
            try {
                customAnimation = TransitionAnimations.Animation.valueOf(animationStr);
            } catch (IllegalArgumentException e) {
                customAnimation = null;
            }
        }
        if (customAnimation == null) {
            customAnimation = TransitionAnimations.Animation.default_animation;
        }
        TransitionAnimations.Animation screenAnimation = (screen != null) ? screen.animation : ND;

        return (customAnimation != ND) ? customAnimation : screenAnimation;
    }

    /**
     * A null argument pushes a DataSourcePage with whatever data sources it starts with. The stack
     * must already exist.
     */
    public void pushEntry(DataSources dataSources) {
        MapDefinition page = new DataSourcePage();
        if (dataSources != null) {
            page.dataSources = dataSources;
        }
        stack.pushPage(page);
    }

    /**
     * With no stack or no navigation mark there is no activity to tell, so the state is cleared
     * and the app starts again in this process, using the last external event intent once.
     * Otherwise a restart command is broadcast to the activity of the top mark.
     */
    public void restartApp(Activity activity) {
        if (stack == null || stack.lastNavigationMark() == null) {
            this.clearState();
            Intent splashIntent = OtmlApplication.getApplication().getLastExternalEventIntent();
            // Clearing the stored intent stops a later restart from replaying it.
            OtmlApplication.getApplication().setLastExternalEventIntent(null);
            this.startApp(activity, null, splashIntent, true);
            return;
        }
        NavigationManager.logStack();
        Intent intent = new Intent("OTML_INTENT_COMMAND_RESTART_APP");
        intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", stack.lastNavigationMark().activityId);
        IntentBroadcaster.getInstance(OtmlApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * The order matters. The close notice needs the old stack's top mark, so it runs before the
     * stack is replaced. The startup map must load or OtmlError is thrown before anything is
     * cleared.
     */
    public void startApp(Activity activity, String response, Intent splashIntent, boolean isNew) {
        if (stack != null && stack.entries.size() != 0) {
            this.notifyAppClosing();
        }

        ManifestStore manifest = ManifestStore.INSTANCE;
        MapDefinition map = RawResourceScreen.fromCache("startup", manifest.loadParsed());
        if (map == null) {
            throw new PatternDirector.OtmlError("Can't load startup map");
        }

        ((BitmapDiskCache) OtmlApplication.getOtmlSessionTimeoutManager()).clearSession();
        manifest.loadParsed();

        NavigationStack navStack = new NavigationStack();
        navStack.entries = new ArrayStack<>();
        stack = navStack;

        // When localization is supported, a LocaleInitMark and the otml_locale page go onto the
        // stack beneath StartMark and the startup map. A missing locale map throws.
        if (OtmlApplication.supportsLocalization()) {
            stack.addMark(new NavigationMark("LocaleInitMark"));
            RawResourceScreen localeMap = RawResourceScreen.fromCache("otml_locale", manifest.loadParsed());
            if (localeMap == null) {
                throw new RuntimeException("Localization DS otml_locale not found!");
            }
            stack.pushPage(localeMap);
        }

        stack.addMark(new NavigationMark("StartMark"));
        OtmlApplication.onAppStarting(splashIntent);

        // The startup map gets its own mark. Its activity id goes out as otml_mark_id so the
        // started activity can match itself against the stack, as isCurrentActivity does.
        NavigationMark mark = new NavigationMark();
        mark.eventId = map.name;
        stack.addMark(mark);
        stack.pushPage(map);

        Context context = OtmlApplication.getContext();

        Class<?> startupActivityClass = OtmlApplication.getOtmlStartupActivityClass();
        Intent intent = new Intent(context, startupActivityClass);

        intent.putExtra("otml_map_entry", map.name);
        intent.putExtra("otml_mark_id", mark.activityId);

        // Post-restart data is attached only for a new start and cleared right away, so it reaches
        // exactly one startup activity.
        if (isNew) {
            if (postRestartBundle != null) {
                intent.putExtra("otml_post_restart_bundle", postRestartBundle);
                postRestartBundle = null;
            }
            if (postRestartActions != null) {
                Bundle[] actionsArray = new Bundle[postRestartActions.size()];
                for (int i = 0; i < postRestartActions.size(); i++) {
                    actionsArray[i] = postRestartActions.get(i).toBundle();
                }
                intent.putExtra("otml_post_restart_actions", actionsArray);
                postRestartActions = null;
            }
        }

        if (response != null) {
            intent.putExtra("otml_response", response);
        }

        if (splashIntent != null) {
            intent.putExtra("otml_splash_intent", splashIntent);
        }

        // Without a calling activity the application context starts it, and Android then requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OtmlApplication.getContext().startActivity(intent);
        }

        OtmlApplication.onAppStarted();
    }

    /**
     * Resets session-wide state: HTTP client, session data, bitmap cache, notifications, shared
     * state, network cache, stack, GPS and session id. trackedKeys, postRestartActions and
     * postRestartBundle are left alone, so a restart through restartApp can still deliver them.
     */
    public void clearState() {
        // The static reference is cleared before shutdown starts, so later callers never get the
        // closing client. Shutdown runs on its own thread.
        if (SharedHttpClient.instance != null) {
            SharedHttpClient client = SharedHttpClient.instance;
            SharedHttpClient.instance = null;
            new Thread(new ConnectionShutdownTask(client)).start();
        }

        ((BitmapDiskCache) OtmlApplication.getOtmlSessionTimeoutManager()).clearSession();

        DrawableFactory drawableFactory = DrawableFactory.instance;
        drawableFactory.cache.bitmaps.evictAll();

        OtmlNotificationCenter notificationCenter = OtmlEventHub.notificationCenter;
        // must run on the main thread
        androidx.activity.h0_2.h(Looper.myLooper() == Looper.getMainLooper());
        notificationCenter.values.clear();
        notificationCenter.listeners.clear();

        androidx.appcompat.app.BeanRegistry sharedStateHolder = SharedStateHolder.state;
        ((HashMap) sharedStateHolder.b).clear();

        ActionNotificationListener notificationHolder0 = NotificationHolder.listener;
        notificationHolder0.actions.clear();

        if (OtmlApplication.isNetworkCachingEnabled()) {
            ((ResponseCache) CacheRegistry.memoryCache.target).evictAll();
        }

        // Entries are removed, but the stack object stays in place, so stack remains non-null
        // afterwards.
        if (stack != null) {
            // collect the navigation marks from the top down, then empty the stack
            ArrayList<NavigationMark> removableMarks = new ArrayList<>();
            ArrayStack<Reportable> entries = stack.entries;
            for (int i = entries.size() - 1; i >= 0; i--) {
                Reportable entry = entries.get(i);
                if (NavigationMark.class.isInstance(entry)) {
                    removableMarks.add((NavigationMark) entry);
                }
            }
            entries.clear();
        }

        if (GpsService.isRequestLocation()) {
            GpsService.getIstance().stopUsingLocation();
        }
        OtmlApplication.getApplication().onClearState();
        DeviceId deviceId = OtmlApplication.getApplication().getUniqueIdManager();
        // The session id is reset under the DeviceId's own lock, the object that holds it.
        synchronized (deviceId) {
            deviceId.sessionId = null;
        }
    }

    /**
     * Any exception is swallowed, for example when there is no navigation mark, so startApp
     * carries on. Pending broadcasts are flushed only when sendBroadcast reports success.
     */
    public void notifyAppClosing() {
        try {
            Intent intent = new Intent("OTML_INTENT_ON_APP_CLOSE_NOTIFY");
            intent.putExtra("OTML_INTENT_COMMAND_ATTRIBUTE_ACTIVITY_ID", stack.lastNavigationMark().activityId);

            Context context = OtmlApplication.getContext();
            IntentBroadcaster broadcaster = IntentBroadcaster.getInstance(context);
            if (broadcaster.sendBroadcast(intent)) {
                broadcaster.flushPending();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles one navigation request. A URL target becomes a remote request and returns at once.
     * Any other target picks a mode: update, popup, barcode or new activity. It may add a mark,
     * then applies the otml_stack commands, pushes data sources, runs child actions and finally
     * opens the screen or applies the updates.
     */
    public void navigate(OtmlActivity activity, String action, String target, Bundle params, XmlPage xmlPage, DataSources dataSources, List<OtmlAction> childActions, TraceEvent traceEvent) {
        OtmlComponent3 component = activity.getInflater().activity.getMainComponent();
        if (component != null) {
            component.clearValidationErrors();
        }

        String baseUrl = AppConstants.baseAddress;
        // These targets leave the stack unchanged. The action string is used both as the request
        // name and as its HTTP method.
        if (StringUtils.startsWith(target, "[BASEADDR]", true)
                || StringUtils.startsWith(target, "[addr2]", true)
                || StringUtils.startsWith(target, "http://", true)
                || StringUtils.startsWith(target, "https://", true)) {

            String formattedUrl = AppConstants.resolveUrl(target);
            String skipLoading = params.getString("otml_skip_loading");
            // Only the exact value "true" for otml_skip_loading hides the progress dialog.
            boolean showProgress = (skipLoading == null || !"true".equals(skipLoading));

            RemoteActionRequest request = new RemoteActionRequest(activity);
            request.actionUrl = formattedUrl;
            request.actionName = action;
            request.requestParams = params;
            request.httpMethod = action;

            if (showProgress) {
                new LoadingActionTask(activity, request, "Attendere", "Operazione in corso").start();
                return;
            } else {
                new ActionTask(request).start();
                return;
            }
        }

        boolean isUpdate = false;
        boolean isPopup = false;
        boolean isBarcode = false;
        boolean isNewActivity = false;

        NavigationMark mark = null;
        String triggerPrefix = "otml_trigger";
        ArrayList<Condition> actions = new ArrayList<>();

        // otml_stack holds ';'-separated "command.argument" pairs: "popmark.home;push.cart" gives
        // (popmark, home) then (push, cart). It is removed from params so it is not passed on to
        // the next screen.
        String serializedStack = params.getString("otml_stack");
        ArrayList<StackOperation> newStack = null;

        if (serializedStack != null) {
            params.remove("otml_stack");
            String[] stackParts = StringUtils.split(serializedStack, ';', false);

            int capacity = stackParts.length;
            ArrayList<StackOperation> entries = new ArrayList<>(capacity);

            for (String part : stackParts) {
                String[] subParts = StringUtils.split(part, '.', false);
                // Parts that do not split into exactly two pieces, such as "push" or "push.a.b",
                // are dropped.
                if (subParts.length == 2) {
                    String action2 = subParts[0];
                    String param = subParts[1];
                    StackOperation entry = new StackOperation();
                    entry.command = action2;
                    entry.argument = param;
                    entries.add(entry);
                }
            }

            newStack = entries;
        }

        // An update adds no mark. Trigger keys become execute_trigger actions, and
        // otml_action_from_ds adds actions built from a data source. Any other key is split at its
        // last dot into component and parameter: "header.title"="Hi" puts title=Hi into the bundle
        // for "header". Keys with no dot are ignored.
        if (target.startsWith(".update")) {
            isUpdate = true;
            Map<String, Bundle> componentParams = new HashMap<>();
            for (String key : params.keySet()) {
                if (key.startsWith(triggerPrefix)) {
                    String triggerEvent = params.getString(key);
                    ArrayList<ActionParameter> actionParams = new ArrayList<>(1);
                    actionParams.add(new ActionParameter("trigger_event", triggerEvent, null, null));
                    // skips the prefix and the separator that follows it
                    String triggerName = key.substring(13);
                    OtmlAction triggerAction = new OtmlAction(triggerName, "immediate", "execute_trigger", actionParams);
                    actions.add(triggerAction);
                } else if (key.equals("otml_action_from_ds")) {
                    ArrayList<OtmlAction> dsActions = NavigationManager.getActionsFromDataSource(activity, params.getString(key));
                    actions.addAll(dsActions);
                } else {
                    int dotIndex = key.lastIndexOf(".");
                    if (dotIndex != -1) {
                        String componentKey = key.substring(0, dotIndex);
                        String paramKey = key.substring(dotIndex + 1);

                        Bundle componentBundle = componentParams.get(componentKey);
                        if (componentBundle == null) {
                            componentBundle = new Bundle();
                            componentParams.put(componentKey, componentBundle);
                        }
                        componentBundle.putString(paramKey, params.getString(key));
                    }
                }
            }

            // One UpdateComponentAction is built per component, carrying all of that component's
            // parameters.
            for (Map.Entry<String, Bundle> entry : componentParams.entrySet()) {
                String componentKey = entry.getKey();
                Bundle bundle = entry.getValue();

                UpdateComponentAction updateAction = new UpdateComponentAction();
                updateAction.target = componentKey;
                updateAction.parameters = bundle;
                actions.add(updateAction);
            }

            mark = null;

        } else if (target.startsWith(".popup")) {
            isPopup = true;
            mark = new NavigationMark();
            stack.addMark(mark);

        } else if (target.startsWith(".datamatrix")) {
            isBarcode = true;
            mark = new NavigationMark();
            stack.addMark(mark);

        } else if (StringUtils.hasContent(target) && !StringUtils.isEqual("-", target) && !StringUtils.isEqual("otml_ignore_target", target)) {
            isNewActivity = true;
            mark = new NavigationMark(0);
            mark.transition = TransitionAnimations.Animation.nd;
            mark.activityId = "activity_id_" + UUID.randomUUID().toString() + "/" + target;
            stack.addMark(mark);
        }

        // Commands run in order after the new mark, if any, has been added, so they can place
        // entries relative to it.
        if (newStack != null) {
            for (StackOperation entry : newStack) {
                String action2 = entry.command;
                String param = entry.argument;

                // "otml_piggybacking" pushes the page passed in. Any other argument names a cached
                // screen, and the push is skipped quietly if that screen is not found.
                if (action2.equalsIgnoreCase("push")) {
                    if (param.equals("otml_piggybacking")) {
                        stack.pushPage(xmlPage);
                    } else {
                        RawResourceScreen rawScreen = RawResourceScreen.fromCache(param, ManifestStore.INSTANCE.loadParsed());
                        if (rawScreen != null) {
                            stack.pushPage(rawScreen);
                        }
                    }
                } else if (action2.equalsIgnoreCase("mark")) {
                    IdMark idMark = new IdMark(param);
                    stack.addMark(idMark);
                } else if (action2.equalsIgnoreCase("premark")) {
                    IdMark idMark = new IdMark(param);
                    ArrayStack<Reportable> entries = stack.entries;

                    int index = stack.indexOfMark(mark);
                    if (index != -1) {
                        entries.add(index, idMark);
                    } else {
                        entries.add(idMark);
                    }
                } else if (action2.equalsIgnoreCase("popkeep")) {
                    // Does nothing unless the named mark is on the stack. Activities for the
                    // navigation marks that popUntil returns are finished.
                    if (stack.containsMark(param)) {
                        List<NavigationMark> removedMarks = stack.popUntil(param, mark);
                        if (removedMarks.size() > 0) {
                            finishActivities(removedMarks);
                        }
                    }
                } else if (action2.equalsIgnoreCase("popremove")) {
                    // Pops from the top down through the IdMark with this id, inclusive, and
                    // discards everything popped, pages included. The navigation marks met on the
                    // way are collected.
                    if (stack.containsMark(param)) {
                        ArrayStack<Reportable> stackEntries = stack.entries;
                        NavigationManager.logStack();
                        IdMark idMark = null;
                        ArrayList<NavigationMark> removedMarks = new ArrayList<>();

                        while (stackEntries.size() > 0) {
                            Reportable reportable = stackEntries.pop();
                            if (reportable instanceof IdMark) {
                                idMark = (IdMark) reportable;

                                if (reportable instanceof NavigationMark) {
                                    NavigationMark removedMark = (NavigationMark) reportable;
                                    removedMarks.add(removedMark);
                                }
                                if (param.equals(idMark.markId)) {
                                    break;
                                }
                            }
                        }

                        boolean isNavigationMark = removedMarks.size() > 0;
                        // The new mark was on top, so it was popped as well. It is taken out of
                        // the finish list and pushed back so the activity about to open keeps its
                        // mark.
                        if (isNavigationMark && mark != null) {
                            removedMarks.remove(mark);
                            stackEntries.add(mark);
                        }

                        if (removedMarks.size() > 0) {
                            finishActivities(removedMarks);
                        }
                    }
                } else if (action2.equalsIgnoreCase("popmark")) {
                    ArrayStack<Reportable> entries = stack.entries;
                    NavigationManager.logStack();
                    List<NavigationMark> removedMarks = Collections.EMPTY_LIST;

                    // An existing mark is popped to. A missing one is created below the new mark,
                    // or on top when there is no new mark, so a later popmark can return to it.
                    if (stack.containsMark(param)) {
                        removedMarks = stack.popUntil(param, mark);
                    } else {
                        IdMark newMark = new IdMark(param);
                        if (mark != null) {
                            int index = stack.indexOfMark(mark);
                            if (index != -1) {
                                entries.add(index, newMark);
                            } else {
                                entries.add(newMark);
                            }
                        } else {
                            entries.add(newMark);
                        }
                    }

                    if (removedMarks.size() > 0) {
                        finishActivities(removedMarks);
                    }
                }
                NavigationManager.logStack();
            }
        }

        String animParam = params.getString("otml_in_animation");
        boolean useAnimation = true;
        // Only the exact value "false" turns animation off, and that affects only the new-activity
        // intent. The key is removed so it is not passed on.
        if (animParam != null) {
            useAnimation = !animParam.equals("false");
            params.remove("otml_in_animation");
        }

        // Pushed after the stack commands, so these data sources sit above any pages the commands
        // pushed.
        if (dataSources != null) {
            pushEntry(dataSources);
        }

        // Child actions run against the current inflater before any new screen is started.
        if (childActions != null) {
            for (OtmlAction childAction : childActions) {
                childAction.runWithComponent(activity.getInflater(), null);
            }
        }

        if (isNewActivity) {
            FilteredIterator iterator = stack.pageIterator();
            Screen screen = null;

            // Takes the screen from the first page in iteration order that defines the target.
            while (iterator.hasNext()) {
                MapDefinition map = (MapDefinition) iterator.next();
                screen = map.elements.screens.get(target);
                if (screen != null) {
                    break;
                }
            }
            if (screen == null) {
                NavigationManager.logStack();
            }

            // The mark receives its transition and eventId only here, once the screen exists. The
            // activity class is chosen from the screen's extras.
            if (screen != null) {
                Class<?> cls = OtmlApplication.getOtmlActivityClass(screen.extras);

                Intent activityIntent = new Intent(activity, cls);
                if (!useAnimation) {
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }

                activityIntent.putExtra("otml_map_entry", target);
                activityIntent.putExtra("otml_map_params", params);
                activityIntent.putExtra("otml_mark_id", mark.activityId);

                TransitionAnimations.Animation animation = resolveAnimation(screen, params);
                mark.transition = animation;
                mark.eventId = target;

                activity.onOpeningOtmlActivity(activityIntent);
                activity.startActivityForResult(activityIntent, OtmlActivity.REQUEST_DEFAULT_CODE, animation);
            } else {
                if (mark == null) {
                    stack.getClass();
                } else {
                    // With no screen the mark added earlier is removed, so no mark is left on the
                    // stack without an activity.
                    stack.entries.remove(mark);
                }
            }
        } else if (isPopup) {
            // For a popup, content_id names the map entry to show, and the original target goes
            // along in params as otml_target_popup.
            String contentId = params.getString("content_id");
            mark.eventId = contentId;

            Intent entryIntent = new Intent(activity, OtmlDialogActivity.class);
            // The window animation is turned off by the intent flag, while the animation resolved
            // from params alone is passed to startActivityForResult.
            entryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            entryIntent.putExtra("otml_map_entry", contentId);
            params.putString("otml_target_popup", target);

            entryIntent.putExtra("otml_map_params", params);
            entryIntent.putExtra("otml_mark_id", mark.activityId);
            activity.setPopupTransactionPending(true);

            TransitionAnimations.Animation animation = resolveAnimation(null, params);
            activity.startActivityForResult(entryIntent, OtmlActivity.REQUEST_POPUP_CODE, animation);
        } else if (isBarcode) {
            // The barcode screen always loads the fixed "datamatrix" entry and shares the popup
            // request code.
            Class<?> barcodeCls = OtmlApplication.getBarcodeActivityClass();

            Intent entryIntent = new Intent(activity, barcodeCls);
            entryIntent.putExtra("otml_map_entry", "datamatrix");
            entryIntent.putExtra("otml_map_params", params);
            entryIntent.putExtra("otml_mark_id", mark.activityId);

            TransitionAnimations.Animation animation = resolveAnimation(null, params);
            activity.startActivityForResult(entryIntent, OtmlActivity.REQUEST_POPUP_CODE, animation);
        } else if (isUpdate) {
            // Each collected action is applied against the current inflater, and component
            // parameters are then synced back into the activity.
            for (Condition pendingAction : actions) {
                pendingAction.test(activity.getInflater());
            }
            activity.syncOtmlComponentParameters();
        }

        NavigationManager.logStack();

        // Only the exact target ".update" skips this, though any target starting with ".update"
        // took the update branch. The trace target is the eventId of whatever navigation mark is
        // now on top.
        if (traceEvent != null && !".update".equals(target)) {
            NavigationMark last = NavigationManager.instance.stack.lastNavigationMark();
            String eventId = last != null ? last.eventId : null;
            traceEvent.setAttribute(eventId, "target");
        }
    }

    /**
     * Writes the keys restoreState reads. The stack must be non-null. A null postRestartActions is
     * written as a null array, and trackedKeys is copied into a list that keeps its insertion
     * order.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putBundle("stack", stack.toBundle());
        bundle.putString("lastOmniturePageName", lastOmniturePageName);

        Parcelable[] actionArray = null;

        if (postRestartActions != null) {
            int actionCount = postRestartActions.size();
            actionArray = new Parcelable[actionCount];
            for (int i = 0; i < actionCount; i++) {
                // Each action is stored as its own Bundle, which restoreState turns back into an
                // OtmlAction through the Bundle constructor.
                actionArray[i] = ((BundleConvertible) postRestartActions.get(i)).toBundle();
            }
        }

        bundle.putParcelableArray("postRestartActions", actionArray);
        bundle.putBundle("postRestartBundle", postRestartBundle);
        bundle.putStringArrayList("trackedKeys", new ArrayList<>(trackedKeys));

        return bundle;
    }
}
