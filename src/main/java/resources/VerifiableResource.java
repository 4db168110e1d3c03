package resources;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;
import com.lorrinor.otml.util.BundleConvertible;

/**
 * A resource's content paired with its signature.
 */
public interface VerifiableResource extends BundleConvertible {
    byte[] getSignature();
    byte[] getContent();
    /**
     * Checks content against the hash carried in id. Implementations here either throw
     * SecurityException or do nothing.
     */
    void verifyHash(OTMLResourceIdentifier id);
}
