/*
 * Resource bytes paired with a signature, with two checks that both pass when security is off.
 * verifySignature checks the signature against the content with SHA1withRSA and
 * CipherUtils.publicKey. verifyHash compares the content's SHA-1 with the Base64 hash in the
 * identifier. equals and hashCode use only the signature, and toBundle stores content under r and
 * signature under s.
 */
package resources;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;
import com.lorrinor.otml.util.CipherUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Arrays;

/**
 * A resource's content together with its signature.
 */
public class SignedResource implements VerifiableResource {

    /**
     * Construct the resource. No verification yet
     * @param content the binary resource
     * @param signature the signature of content
     */
    public SignedResource(byte[] content, byte[] signature) {
        this.content = content;
        this.signature = signature;
    }

    /**
     * Public mutable field; the no-argument constructor leaves both content and signature null.
     */
    public byte[] content;

    public SignedResource() {
    }

    public byte[] signature;

    @Override
    public void verifyHash(final OTMLResourceIdentifier id) {
        if (OtmlApplication.isSecurityEnabled()) {
            boolean hash_matches = false;
            byte[] content_hash = null;
            byte[] hash_from_manifest = null;
            String base64hash_from_manifest = id.hash;
            try {
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("SHA1");
                } catch (NoSuchAlgorithmException e) {
                    // The RuntimeException is caught by the outer catch, so a missing SHA1
                    // algorithm counts as a mismatch.
                    throw new RuntimeException(e);
                }
                content_hash = digest.digest(content);

                // Flag 2 is Base64.NO_WRAP. Any digest or decoding error leaves hash_matches false
                // and is treated as a mismatch.
                hash_from_manifest = Base64.decode(base64hash_from_manifest, 2);

                hash_matches =
                        Arrays.equals(content_hash, hash_from_manifest);
            } catch (Exception ex) {
            }
            if (!hash_matches) {
                // show both hashes on the UI thread
                if (OtmlApplication.isDebugMode()) {
                    String hash = Base64.encodeToString(content_hash, Base64.NO_WRAP);
                    String hashFromManifest = Base64.encodeToString(hash_from_manifest, Base64.NO_WRAP);
                    Handler handler = new Handler(Looper.getMainLooper());

                    Runnable runnable = new MessageTask(hash, hashFromManifest);

                    handler.post(runnable);
                }
                // The SecurityException is thrown whether or not debug mode posted the message.
                throw new SecurityException("Resource hash doesn't match hash from manifest " + id);
            }
        }
    }

    public final void ensureVerified() {
        // A false result becomes a SecurityException. Subclasses whose verifySignature returns
        // true always pass here.
        if (!verifySignature()) {
            throw new SecurityException("Bad signature " + this);
        }
    }

    public boolean verifySignature() {
        if (!OtmlApplication.isSecurityEnabled()) {
            return true;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(CipherUtils.publicKey);
            verifier.update(content);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final byte[] getContent() {
        return content;
    }

    @Override
    public final byte[] getSignature() {
        return signature;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        else if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        else {
            VerifiableResource other = (VerifiableResource) obj;
            // Two resources with equal signatures are equal even when their content differs. The
            // getClass check keeps instances of different subclasses unequal.
            return Arrays.equals(signature, other.getSignature());
        }
    }

    @Override
    public final int hashCode() {
        // Depends only on the signature, which keeps it consistent with equals.
        return Arrays.hashCode(signature) + 31;
    }

    @Override
    public final Bundle toBundle() {
        Bundle b = new Bundle();
        b.putByteArray("r", content);
        b.putByteArray("s", signature);
        return b;
    }
}
