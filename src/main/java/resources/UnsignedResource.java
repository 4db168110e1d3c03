/*
 * Wraps raw bytes as a SignedResource whose verifySignature always returns true and whose
 * verifyHash does nothing. The signature is 16 random bytes, so equality, which compares
 * signatures, almost never matches another instance, even one with identical content.
 */
package resources;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

import random.RandomSource;

/**
 *  Represents a binary content of any kind, without any verification.
 */
public final class UnsignedResource extends SignedResource {
    public UnsignedResource(byte[] content) {
        super(content, randomSignature());
    }

    private static byte[] randomSignature() {
        byte[] rndsig = new byte[16];
        RandomSource.random.nextBytes(rndsig);
        return rndsig;
    }

    @Override
    public final boolean verifySignature() {
        return true;
    }

    @Override
    public final void verifyHash(OTMLResourceIdentifier id) {
    }
}
