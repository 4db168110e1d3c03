/*
 * Singleton store of signed resources, kept in an OtmlKey named otmlData when flat assets are used
 * and in a ContextHolder otherwise. Lookups return null instead of throwing on I/O or security
 * errors. storeManifestResources reloads each listed resource and writes it again under a
 * NameResourceIdentifier that carries the manifest's signature hash and that resource's own hash.
 * The CacheListener get and put cast their arguments and delegate to the same storage.
 */
package resources;

import android.os.Handler;
import android.os.Looper;

import app.storage.ContextHolder;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlKey;
import com.lorrinor.otml.component.TaskRunnable;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

import manifest.ImageDescriptor;
import manifest.MapDescriptor;
import manifest.ParsedManifest;
import manifest.ResourceDescriptor;
import manifest.StyleDescriptor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import app.network.CacheListener;

/**
 * Stores resources that are protected by a signature.
 */
public final class ResourceStore implements CacheListener {
    public static final ResourceStore INSTANCE = new ResourceStore();

    public ContextHolder signedResourceMap;
    /**
     * The storage type is chosen once, when INSTANCE is built during class initialisation.
     */
    public ResourceStore() {
        if (OtmlApplication.useFlatAssets())
            signedResourceMap = new OtmlKey("otmlData");
        else
            signedResourceMap = new ContextHolder("otmlData");
    }

    public final SignedResource get(OTMLResourceIdentifier id) {
        SignedResource result = null;
        try {
            // IOException and GeneralSecurityException both become a null result, so a caller
            // cannot tell a missing entry from an unreadable one.
            result = signedResourceMap.loadResource(id);
        }
        catch (IOException | GeneralSecurityException ignored){}

        return result;
    }

    public final void storeManifestResources(ArrayList<OTMLResourceIdentifier> ids, ParsedManifest manifest)
        throws IOException {
        // Store each resource the manifest lists again, under a key that also holds the manifest's
        // signature hash and the resource hash from the manifest.
        for (OTMLResourceIdentifier id : ids) {
            SignedResource sr = null;
            try {
                sr = signedResourceMap.loadResource(id);
            } catch (Exception ignored) {
            }
            if (sr != null) {
                // The descriptor is searched in images, then maps, then styles; the first match
                // supplies the hash written with the resource.
                ResourceDescriptor resourceDescriptor = (ImageDescriptor) manifest.images.get(id.name);
                if (resourceDescriptor == null) {
                    resourceDescriptor = (MapDescriptor) manifest.maps.get(id.name);
                }
                if (resourceDescriptor == null) {
                    resourceDescriptor = (StyleDescriptor) manifest.styles.get(id.name);
                }
                NameResourceIdentifier name_id = new NameResourceIdentifier(id.name, id.url, manifest.signatureHash,
                        resourceDescriptor.getHash());
                try {
                    // A GeneralSecurityException while writing skips only this resource, and the
                    // loop moves on to the next one.
                    signedResourceMap.writeResource(name_id, sr);
                } catch (GeneralSecurityException e) {
                }
            } else {
                String message = "!!! Resource in manifest not found neither in storage nor assets: " + id + " !!!";

                // A missing resource is reported only in debug mode, posted to the main looper as
                // a TaskRunnable with argument 2.
                if (OtmlApplication.isDebugMode())
                    new Handler(Looper.getMainLooper()).post(new TaskRunnable(message, 2));
            }
        }
    }

    @Override
    public final Object get(Object key) {
        return get((OTMLResourceIdentifier) key);
    }

    @Override
    public final void put(Object key, Object value) throws IOException, GeneralSecurityException {
        // The key must be an OTMLResourceIdentifier and the value a VerifiableResource, otherwise
        // the casts throw ClassCastException.
        signedResourceMap.writeResource((OTMLResourceIdentifier)key, (VerifiableResource)value);
    }
}
