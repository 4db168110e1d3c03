/*
 * Identifies a resource by its URL alone, so it can serve as a hash map key: equals and hashCode
 * both look only at url, with null handled on both sides. toBundle writes the class name under
 * "kl" and the URL under "u"; the Bundle constructor reads "u" back through loadFromBundle.
 */
package com.lorrinor.mp.android.resourceDownloader;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.lorrinor.otml.util.BundleConvertible;

/**
 * Represents an identifier for a resource. A resource is identified by its URL.
 */
public class ResourceIdentifier implements BundleConvertible {

    /**
     * The resource URL.
     */
    public String url;

    /**
     * Only "u" is read; the "kl" class-name entry written by toBundle is not used here.
     */
    public void loadFromBundle(Bundle paramBundle) {
    	url = paramBundle.getString("u");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals (Object paramObject) {

        if (this == paramObject) {
            return true;
        }

        if (paramObject == null) {
            return false;
        }

        if (getClass() != paramObject.getClass()) {
            return false;
        }


        ResourceIdentifier id = (ResourceIdentifier)paramObject;
        // Two identifiers whose URLs are both null count as equal, which matches hashCode giving
        // null a hash of 0.
        if (url == null) {
            if (id.url != null) {
                return false;
            }
        }
        else if (!url.equals(id.url)) {
            return false;
        }

        return true;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode () {
        final int prime = 31;
        int result = 1;
        // A null url gives 31 * 1 + 0 = 31.
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle(); 
    	// getClass() records the runtime class, so a subclass stores its own name.
    	bundle.putString("kl", this.getClass().getName());
    	bundle.putString("u", url);
		return bundle;
	}
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString () {
        return "ResourceIdentifier [url=" + url + "]";
    }

	public ResourceIdentifier(String url) {
		this.url = url;
	}
    
	@Keep
	public ResourceIdentifier(Bundle pBundle) {
		loadFromBundle(pBundle);
	}

}
