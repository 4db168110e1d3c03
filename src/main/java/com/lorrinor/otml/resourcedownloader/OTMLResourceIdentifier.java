/*
 * Base for resource identifiers that add a name and a hash to the URL-based parent. Bundle
 * serialisation writes both fields under keys "n" and "h", and loadFromBundle reads the same keys,
 * so the two must change together. Equality and hashing include the parent's state plus hash and
 * name, and require the exact same subclass. Subclasses only supply getUrlSafeKey.
 */
package com.lorrinor.otml.resourcedownloader;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.lorrinor.mp.android.resourceDownloader.ResourceIdentifier;

public abstract class OTMLResourceIdentifier extends ResourceIdentifier {

    public String name;

    public String hash;

    /**
     * Passes a null URL to the parent and does no null checks, unlike the four-argument
     * constructor.
     */
    public OTMLResourceIdentifier(String name, String hash) {
        super((String) null);
        this.name = name;
        this.hash = hash;
    }

    /**
     * Rejects a null name or version with IllegalArgumentException before any field is assigned; a
     * null hash is accepted here.
     */
    public OTMLResourceIdentifier(String name, String url, String version, String hash) {
        super(url);
        if (name == null) {
            throw new IllegalArgumentException("Name can't be null");
        }
        if (version == null) {
            throw new IllegalArgumentException("Version can't be null");
        }
        this.name = name;
        this.hash = hash;
    }

    @Keep
    public OTMLResourceIdentifier(Bundle bundle) {
        super(bundle);
    }

    @Override
    public final void loadFromBundle(Bundle bundle) {
        super.loadFromBundle(bundle);
        name = bundle.getString("n");
        hash = bundle.getString("h");
    }

    public abstract String getUrlSafeKey();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class comparison means a hash-based and a name-based identifier with identical
        // fields are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        OTMLResourceIdentifier other = (OTMLResourceIdentifier) obj;
        if (hash == null) {
            if (other.hash != null) {
                return false;
            }
        } else if (!hash.equals(other.hash)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        // Combines the same fields as equals, in the order parent, hash, name, with 0 for a null
        // field, so equal objects hash equally.
        int result = super.hashCode();
        result = prime * result + ((hash == null) ? 0 : hash.hashCode());
        return prime * result + ((name == null) ? 0 : name.hashCode());
    }

    @Override
    public final Bundle toBundle() {
        Bundle out = super.toBundle();
        out.putString("n", name);
        out.putString("h", hash);
        return out;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + " [name=" + name + ", hash=" + hash
                + "]";
    }

}
