package com.lorvotor.controls;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeCryptoUtility {
    /**
     * Returns the 32-byte SHA-256 digest, or null when the algorithm is unavailable. A new digest
     * per call keeps calls independent.
     */
    public static byte[] sha256HashBytes(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            return messageDigest.digest(data);
        }
        catch (NoSuchAlgorithmException exception) {
            LoggerFactory.getInstance().getLogger("NativeCryptoUtility").error("sha256 hash failed with exception: {}", exception.getMessage());
            return null;
        }
    }
}
