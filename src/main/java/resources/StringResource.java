/*
 * SignedResource holding a string's UTF-8 bytes; both of its checks always pass. Its signature is
 * 16 random bytes from RandomSource, so two instances with the same text are almost surely
 * unequal, since equality compares signatures.
 */
package resources;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;

import java.io.UnsupportedEncodingException;

import random.RandomSource;

public final class StringResource extends SignedResource {
    public StringResource(String content) throws UnsupportedEncodingException {
        super(content.getBytes("UTF-8"), randomSignature());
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
