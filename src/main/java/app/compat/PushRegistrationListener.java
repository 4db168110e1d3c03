package app.compat;

import android.content.ClipData;
import android.content.Context;
import android.view.ContentInfo;

import androidx.core.view.ContentInfoAccess;

import app.map.DataSourceOperation;
import app.map.overlay.MapComponents;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.util.MapOfSets;
import com.lorrinor.otml.util.SecureStorage;
import com.lorrinor.otml.OtmlEventHub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * One class serves several roles chosen by kind, and value holds that role's object. Each method
 * casts value to the type its role expects, so calling it on an instance of another kind throws
 * ClassCastException.
 */
public final class PushRegistrationListener implements ContentInfoAccess, GoogleMap.OnCameraChangeListener, DataSourceOperation {
    public Object value;
    public final int kind;

    public PushRegistrationListener(Field field) {
        this.kind = 8;
        this.value = field;
        // Lets the stored field be read and written even when it is not public.
        field.setAccessible(true);
    }

    public static PushRegistrationListener instance;
    public PushRegistrationListener(int type) {
        this.kind = type;
    }

    /**
     * The shared instance is created on first call with kind 9 and an empty string as its value.
     */
    public static PushRegistrationListener getInstance() {
        if(instance == null){
            instance = new PushRegistrationListener(9);
            instance.value = "";
        }
        return instance;
    }

    public PushRegistrationListener() {
        this.kind = 10;
        this.value = new MapOfSets<>();
        SecureStorage.remove("eiM4Vae4");
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        MapComponents target = (MapComponents) value;
        GoogleMap.OnCameraChangeListener handler = target.props;
        if (handler != null) {
            handler.onCameraChange(cameraPosition);
        }
    }
    @Override
    public void apply(OtmlDataSource transform, Iterator segment, OtmlDataSource selector) {
        ArrayList core = (ArrayList) value;
        OtmlDataSource.getElements(selector).addAll(core);
    }

    /**
     * An unknown name releases nothing, and the name is removed either way.
     */
    public void releaseKey(String name, String server) {
        MapOfSets load = (MapOfSets) this.value;
        Set<String> memberIds = (Set<String>) load.get(name);
        for (String memberId : memberIds != null ? memberIds : Collections.<String>emptySet())
            OtmlEventHub.registry.release(memberId, server);
        load.remove(name);
    }

    /** The ids of the registrar (kind 10): sender id to the names waiting for its push id. */
    public Object getCache() {
        return value;
    }

    /** A new registration id for the sender is handed to everyone waiting for it. */
    public void onRegistered(String senderId, String registrationId) {
        releaseKey(senderId, registrationId);
    }

    public PushRegistrationListener(Context context) {
        this.kind = 3;
        // The application context outlives any single activity.
        this.value = context.getApplicationContext();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + ((ContentInfo) value) + "}";
            default:
                return super.toString();
        }
    }


    public PushRegistrationListener(ContentInfo info) {
        this.kind = 4;
        // Throws NullPointerException on null before anything is stored.
        info.getClass();
        this.value = info;
    }

    public PushRegistrationListener(Object arg, int type) {
        this.kind = type;
        this.value = arg;
    }

    /**
     * These accessors require kind 4, where value is a ContentInfo.
     */
    @Override
    public ClipData a() {
        return ((ContentInfo)this.value).getClip();
    }

    @Override
    public int c() {
        return ((ContentInfo)this.value).getFlags();
    }

    @Override
    public ContentInfo d() {
        return (ContentInfo)this.value;
    }

    @Override
    public int e() {
        return ((ContentInfo)this.value).getSource();
    }
}
