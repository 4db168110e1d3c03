/*
 * Identifies a resource by its name, with a URL key made by form-encoding the name in UTF-8, for
 * example "my file/1" becomes "my+file%2F1".
 */
package com.lorrinor.otml.resourcedownloader;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NameResourceIdentifier
        extends OTMLResourceIdentifier {

    public NameResourceIdentifier(String name, String url, String version,
            String hash) {
        super(name, url, version, hash);
    }

    public NameResourceIdentifier(String name, String hash) {
        super(name, hash);
    }

    @Keep
    public NameResourceIdentifier(Bundle bundle) {
        super(bundle);
    }

    @Override
    public final String getUrlSafeKey() {
        try {
            // Every Java platform must support UTF-8, so the wrapping RuntimeException is not
            // expected in practice.
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
