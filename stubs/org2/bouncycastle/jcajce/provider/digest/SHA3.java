// Stand-in for the repackaged Bouncy Castle provider (package org2.bouncycastle), which is not
// served on Maven Central: the SHA3-224 digest that com.htc.vr.bilog.BiLogger builds, handed on to
// the JDK's own "SHA3-224" MessageDigest.
package org2.bouncycastle.jcajce.provider.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA3 {

    /**
     * A MessageDigest that passes everything on to the JDK digest of the same algorithm.
     */
    public static class DigestSHA3 extends MessageDigest {

        private final MessageDigest delegate;

        DigestSHA3(String algorithm) {
            super(algorithm);
            try {
                delegate = MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(algorithm + " is not available", e);
            }
        }

        @Override
        protected void engineUpdate(byte input) {
            delegate.update(input);
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            delegate.update(input, offset, len);
        }

        @Override
        protected byte[] engineDigest() {
            return delegate.digest();
        }

        @Override
        protected int engineGetDigestLength() {
            return delegate.getDigestLength();
        }

        @Override
        protected void engineReset() {
            delegate.reset();
        }
    }

    public static class Digest224 extends DigestSHA3 {
        public Digest224() {
            super("SHA3-224");
        }
    }
}
