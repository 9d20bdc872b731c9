/*
 * Hashes data with SHA-256 and verifies RSASSA-PSS signatures against a public key built from raw
 * modulus and exponent bytes. Both methods log failures and return null or false rather than
 * throwing.
 */
package com.lorvotor.controls;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPublicKeySpec;

public class NativeCryptoUtility {
    public static byte[] sha256HashBytes(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            // Returns the 32-byte digest. Null comes back only when SHA-256 is unavailable.
            return messageDigest.digest(data);
        }
        catch (NoSuchAlgorithmException exception) {
            LoggerFactory.getInstance().getLogger("NativeCryptoUtility").error("sha256 hash failed with exception: {}", exception.getMessage());
            return null;
        }
    }

    /**
     * Verifies an RSASSA-PSS signature (SHA-512, MGF1 with SHA-512, 64-byte salt) of data with the
     * public key given by its big-endian modulus and exponent. Any failure counts as not verified.
     */
    public static boolean verifySignature_RSASSA_PSS_SHA512_2048(byte[] data, byte[] signature, byte[] modulus, byte[] exponent) {
        try {
            // Signum 1 reads both byte arrays as unsigned, so a leading byte of 0x80 or more does
            // not make the modulus or exponent negative.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
            Signature verifier = Signature.getInstance("RSASSA-PSS");
            // The last argument is trailer field 1. Every parameter has to match the signer's, or
            // verify returns false.
            verifier.setParameter(new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1));
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(signature);
        }
        catch (GeneralSecurityException exception) {
            LoggerFactory.getInstance().getLogger("NativeCryptoUtility").error("signature verification failed with exception: {}", exception.getMessage());
            return false;
        }
    }
}
