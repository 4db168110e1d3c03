/*
 * Builds a map from a signed resource. restore verifies it, keeps it, decodes its bytes as UTF-8
 * and loads the text. The resource comes either from the resource store, using the manifest's hash
 * for the map, or from a Bundle holding its content and signature bytes along with optional data
 * sources. Equality and hashing use only the resource, not the data sources.
 */
package app.map;

import android.os.Bundle;

import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.resourcedownloader.HashResourceIdentifier;
import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

import manifest.MapDescriptor;
import manifest.ParsedManifest;

import resources.ResourceStore;
import resources.SignedResource;
import resources.VerifiableResource;

import java.io.UnsupportedEncodingException;

public class RawResourceScreen extends MapDefinition implements
    VerifiableResource {

  public SignedResource rawResource;

  public RawResourceScreen(Bundle serialized) {
    Bundle resBundle = serialized.getBundle("raw_resource");
    SignedResource raw = new SignedResource();
    raw.content = resBundle.getByteArray("r");
    raw.signature = resBundle.getByteArray("s");
    try {
      restore(raw);
    } catch (Exception e) {
      // Any failure to verify or parse is passed to resetAndThrow.
      NavigationManager.instance
          .resetAndThrow("Can't restore map from bundle");
    }
    Bundle ds = serialized.getBundle("datasources");
    // The data sources are optional; when the key is absent, the inherited value is kept.
    if (ds != null) {
      dataSources = new DataSources(ds);
    }
  }

  /**
   * Throws on null arguments, and returns null when the manifest has no map of that name, the
   * store lacks the resource, or restore fails.
   */
  public static RawResourceScreen fromCache(String mapName, ParsedManifest manifest) {
    if (manifest == null || mapName == null) {
      throw new IllegalArgumentException("Null argument");
    }
    MapDescriptor md = (MapDescriptor) manifest.maps.get(mapName);
    if (md != null) {
      // The identifier combines the map name with the manifest hash, so a changed hash looks up a
      // different store entry.
      HashResourceIdentifier id =
          new HashResourceIdentifier(mapName, md.hash);
      SignedResource rr = ResourceStore.INSTANCE.get(id);
      if (rr != null) {
        try {
          RawResourceScreen raw = new RawResourceScreen();
          raw.restore(rr);
          return raw;
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  public final void restore(SignedResource rawResource)
      throws Exception {

    // Verification runs first, so if it throws, neither the field nor the parsed map changes.
    rawResource.ensureVerified();
    this.rawResource = rawResource;

    String str;
    try {
      str = new String(rawResource.content, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // We know UTF-8 is supported
      throw new RuntimeException("Can't decode data: " + e.getMessage(), e);
    }
    load(str);
  }

  public RawResourceScreen() {
  }

  @Override
  public final void verifyHash(OTMLResourceIdentifier id) {
  }

  @Override
  public final byte[] getContent() {
    return rawResource.content;
  }

  @Override
  public final byte[] getSignature() {
    return rawResource.signature;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result +
        ((rawResource == null) ? 0 : rawResource.hashCode());
    return result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (getClass() != obj.getClass()) {
      return false;
    }
    RawResourceScreen other = (RawResourceScreen) obj;
    if (rawResource == null) {
      return other.rawResource == null;
    }
    return rawResource.equals(other.rawResource);
  }

  @Override
  public final Bundle toBundle() {
    Bundle res = new Bundle();
    // rawResource must be set here; the data sources are added only when present.
    res.putBundle("raw_resource", rawResource.toBundle());
    DataSources dataSources = this.dataSources;
    if (dataSources != null) {
      res.putBundle("datasources", dataSources.toBundle());
    }
    return res;
  }

}
