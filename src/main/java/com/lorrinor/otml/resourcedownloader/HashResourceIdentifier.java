/*
 * Identifies a downloadable resource by its hash, and rejects an empty or null hash in the two
 * field-based constructors with IllegalArgumentException. The URL key is the hash with its
 * Base64-style '+' and '/' characters replaced, so it can go straight into a path or query.
 */
package com.lorrinor.otml.resourcedownloader;

import text.StringUtils;

import android.os.Bundle;

import androidx.annotation.Keep;

public class HashResourceIdentifier
        extends OTMLResourceIdentifier {

    /**
     * The url and version checks run in the superclass before the hash check, so a null name or
     * version fails first.
     */
    public HashResourceIdentifier(String name, String url, String version,
            String hash) {
        super(name, url, version, hash);
        if (StringUtils.isEmpty(hash)) {
            throw new IllegalArgumentException("Resource " + this
                    + " has no hash");
        }
    }

    public HashResourceIdentifier(String name, String hash) {
        super(name, hash);
        if (StringUtils.isEmpty(hash)) {
            throw new IllegalArgumentException("Resource " + this
                    + " has no hash");
        }
    }

    @Keep
    public HashResourceIdentifier(Bundle bundle) {
        super(bundle);
    }

    // Replaces '+' with '-' and '/' with '_' so the hash can be used in a URL
    @Override
    public final String getUrlSafeKey() {
        // A null or empty hash is returned unchanged.
        String hash = this.hash;
        if (StringUtils.isEmpty(hash) || StringUtils.isEmpty("+/")) {
            return hash;
        }

        final int n = hash.length();
        final StringBuilder sb = new StringBuilder(n);
        boolean foundSpecialChars = false;
        // Example: "ab+c/d" becomes "ab-c_d"; "abcd" has no special characters, so the original
        // string instance is returned and the builder is discarded.
        for (int i = 0; i < n; ++i) {
            final char c = hash.charAt(i);
            final int k = "+/".indexOf(c);
            if (k >= 0) {
                if (k < 2) {
                    sb.append("-_".charAt(k));
                }
                foundSpecialChars = true;
            } else {
                sb.append(c);
            }
        }
        return (foundSpecialChars ? sb.toString() : hash);
    }

}
