/*
 * Detects a stream's text encoding from its leading byte-order mark, decodes bytes into characters
 * under a named encoding, hashes text with SHA-256, and keeps a password on disk encrypted with
 * AES. detectEncoding yields a FileEncodingInfo whose code string getNativeEncodingCode maps to a
 * Java charset name before readCharacters builds the String. saveEncryptionKey and
 * loadEncryptionKey both get their Cipher from getCipher, so a file written by one can be read
 * back by the other only while the key and IV stay unchanged. The key file path comes from the
 * base class.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeCryptoUtility;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeEncodingSupport extends NativeEncodingSupportBase {
    /**
     * The bytes of this string, in the platform default charset, form the raw AES key in
     * getSecretKey, so their length must be a valid AES key size of 16, 24 or 32 bytes, or cipher
     * initialisation throws.
     */
    private static final String EncryptionKey = "<ENCRYPTION_KEY>";

    private static final ILogger logger = LoggerFactory.getInstance().getLogger(NativeEncodingSupport.class.getSimpleName());

    /**
     * Peeks at up to 512 bytes and rewinds, so the caller's read position is unchanged; the stream
     * must support mark and reset.
     */
    public static FileEncodingInfo detectEncoding(InputStream stream) {
        // We check against these signatures:

        //   * UTF-8:
        //     Bytes: EF BB BF
        //   * UTF-16 BE:
        //     Bytes: FE FF
        //   * UTF-16 LE:
        //     Bytes: FF FE
        //   * UTF-32 BE:
        //     Bytes: 00 00 FE FF
        //   * UTF-32 LE:
        //     Bytes: FF FE 00 00

        try {
            byte[] bytes = new byte[512];
            stream.mark(512);

            int readCount = NativeDataLayerUtility.readBuffer(stream, bytes, 512);
            // The reset comes before any inspection so the caller later reads from the start,
            // byte-order mark included.
            stream.reset();

            // Fewer than 5 bytes gives null rather than the UTF-8 default, so callers must handle
            // a null result.
            if (readCount < 5) {
                return null;
            }



            // Example: a stream starting EF BB BF 41 42 returns UTF-8 with the mark flag true,
            // while EF 41 42 43 44 matches nothing and falls through to the plain UTF-8 default.
            if (bytes[0] == (byte)0xEF)
            {
                if (bytes[1] == (byte)0xBB &&
                        bytes[2] == (byte)0xBF)
                {
                    return new FileEncodingInfo("UTF-8", true);
                }
            }
            else if (bytes[0] == (byte)0xFF)
            {
                // FF FE 00 00 is tested before settling on UTF-16 LE, because the UTF-32 LE mark
                // begins with the UTF-16 LE mark.
                if (bytes[1] == (byte)0xFE)
                {
                    // Is UTF-32 LE?
                    if (readCount > 3)
                    {
                        if (bytes[2] == (byte)0 &&
                                bytes[3] == (byte)0)
                        {
                            return new FileEncodingInfo("UTF-32 LE", true);
                        }
                    }

                    return new FileEncodingInfo("UTF-16 LE", true);
                }
            }
            else if (bytes[0] == (byte)0xFE)
            {
                if (bytes[1] == (byte)0xFF)
                {
                    return new FileEncodingInfo("UTF-16 BE", true);
                }
            }
            else if (bytes[0] == (byte)0)
            {
                if (readCount > 3)
                {
                    if (bytes[1] == (byte)0 &&
                            bytes[2] == (byte)0xFE &&
                            bytes[3] == (byte)0xFF)
                    {
                        return new FileEncodingInfo("UTF-32 BE", true);
                    }
                }
            }

            // No recognised mark means UTF-8 with the flag false.
            return new FileEncodingInfo("UTF-8", false);
        }
        catch (IOException ioe) {
            NativeDataLayerUtility.logMessage("ERROR: [NativeEncodingSupport - detectEncoding] " + ioe.getMessage());
        }

        // A read failure is logged and gives the same default as a stream with no mark.
        return new FileEncodingInfo("UTF-8", false);
    }

    /**
     * Decodes count bytes from offset through the mapped charset name; a charset the runtime lacks
     * is printed and gives null.
     */
    public static char[] readCharacters(byte[] bytes, int offset, int count, FileEncodingInfo encodingInfo) {
        try
        {
            return new String(bytes, offset, count, getNativeEncodingCode(encodingInfo)).toCharArray();
        }
        catch (UnsupportedEncodingException uex)
        {
            uex.printStackTrace();
        }

        return null;
    }



    /**
     * charactersLength is a byte count, not a character count, so UTF-16 LE with a length of 10
     * yields at most 5 characters; with markReset true the read is only a peek.
     */
    public static  char[] readCharactersFromStream(InputStream stream, int charactersLength, FileEncodingInfo encodingInfo,
                                                    boolean markReset)  {
        try {
            if (markReset) {
                stream.mark(charactersLength);
            }

            byte[] bytes = new byte[charactersLength];
            int readCount = NativeDataLayerUtility.readBuffer(stream, bytes, charactersLength);

            if (markReset) {
                stream.reset();
            }

            // Only readCount bytes are decoded, not the whole buffer.
            return readCharacters(bytes, 0, readCount, encodingInfo);
        }
        catch (UnsupportedEncodingException uex)
        {
            uex.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return null;
    }

    /**
     * Hashes the platform-default bytes of the text and renders the digest as lowercase hex.
     * Signum 1 makes BigInteger treat the bytes as unsigned, and the %0Nx width restores the
     * leading zeros BigInteger drops: a digest starting 00 1A prints as "001a...", and a 32-byte
     * digest always gives 64 digits.
     */
    public static String sha256Hash(String plainText) {
        byte[] decodeResult = NativeCryptoUtility.sha256HashBytes(plainText.getBytes());
        return String.format("%0" + (decodeResult.length * 2) + "x", new BigInteger(1, decodeResult));
    }


    /**
     * Maps the display names used in FileEncodingInfo to Java charset names. An unknown or null
     * code falls back to UTF8, but a null encodingInfo throws NullPointerException.
     */
    private static String getNativeEncodingCode(FileEncodingInfo encodingInfo) {
        if ("ASCII".equals(encodingInfo.encodingCode)) {
            return "ASCII";
        }
        else if ("CP-1250".equals(encodingInfo.encodingCode)) {
            return "Cp1250";
        }
        else if ("CP-1251".equals(encodingInfo.encodingCode)) {
            return "Cp1251";
        }
        else if ("CP-1252".equals(encodingInfo.encodingCode)) {
            return "Cp1252";
        }
        else if ("CP-1253".equals(encodingInfo.encodingCode)) {
            return "Cp1253";
        }
        else if ("CP-1254".equals(encodingInfo.encodingCode)) {
            return "Cp1254";
        }
        else if ("ISO 2022 Japanese".equals(encodingInfo.encodingCode)) {
            return "ISO2022JP";
        }
        else if ("ISO Latin 1".equals(encodingInfo.encodingCode)) {
            return "ISO8859_1";
        }
        else if ("ISO Latin 2".equals(encodingInfo.encodingCode)) {
            return "ISO8859_2";
        }
        else if ("Japanese EUC".equals(encodingInfo.encodingCode)) {
            return "EUC_JP";
        }
        else if ("Mac OS Roman".equals(encodingInfo.encodingCode)) {
            return "MacRoman";
        }
        else if ("UTF-8".equals(encodingInfo.encodingCode)) {
            return "UTF8";
        }
        else if ("UTF-16".equals(encodingInfo.encodingCode)) {
            return "UTF-16";
        }
        else if ("UTF-16 LE".equals(encodingInfo.encodingCode)) {
            // The Unmarked UTF-16 charsets do not consume a byte-order mark, so a mark left in the
            // bytes decodes as a U+FEFF character.
            return "UnicodeLittleUnmarked";
        }
        else if ("UTF-16 BE".equals(encodingInfo.encodingCode)) {
            return "UnicodeBigUnmarked";
        }
        else if ("UTF-32 LE".equals(encodingInfo.encodingCode)) {
            return "UTF_32LE";
        }
        else if ("UTF-32 BE".equals(encodingInfo.encodingCode)) {
            return "UTF_32BE";
        }

        return "UTF8";
    }

    /**
     * Uses the whole byte array of the key string as the raw AES key.
     */
    private static SecretKey getSecretKey() throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException,
            InvalidKeySpecException {
        return new SecretKeySpec(EncryptionKey.getBytes(), 0,
                EncryptionKey.getBytes().length, "AES");
    }

    /**
     * Both modes are built here from the same key and IV, which is what lets decryption reverse
     * encryption.
     */
    private static Cipher getCipher(int mode) throws Exception {
        SecretKey secret = getSecretKey();
        // Sixteen bytes, matching the AES block size that CBC requires for its IV.
        byte[] iv = new byte[]{(byte) 0x0C, (byte) 0x22, (byte) 0x38, (byte) 0x4E, (byte) 0x5A, (byte) 0x57, (byte) 0x41, (byte) 0x2B, (byte) 0x39, (byte) 0x1C, (byte) 0x2A, (byte) 0x29, (byte) 0x0D, (byte) 0x0C, (byte) 0x45, (byte) 0x11};
        IvParameterSpec paramSpec = new IvParameterSpec(iv);
        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
        params.init(paramSpec);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secret, params);
        return cipher;
    }

    /**
     * Reads the whole key file, decrypts it and decodes the plaintext as UTF-8. Any failure, such
     * as a missing file or bad padding, is logged and gives null.
     */
    public static String loadEncryptionKey(IDataLayerContext context)
    {
        String password = null;
        try
        {
            FileInputStream inputStream;

            inputStream = new FileInputStream(getEncryptionKeyFilePath(context));

            // The buffer is sized from the file length, so the whole file is passed to doFinal at
            // once.
            byte[] encryptedPassword = new byte[(int) new File(getEncryptionKeyFilePath(context)).length()];
            NativeDataLayerUtility.readBuffer(inputStream, encryptedPassword, encryptedPassword.length);

            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);

            // doFinal checks PKCS5 padding, so a truncated or altered file throws and leads to a
            // null result.
            byte[] ciphertextBytesAsBytes = cipher.doFinal(encryptedPassword);

            FileEncodingInfo encodingInfo = new FileEncodingInfo("UTF-8", false);
            char[] passwordCharacters = NativeEncodingSupport.readCharacters(ciphertextBytesAsBytes, 0, ciphertextBytesAsBytes.length, encodingInfo);
            password = NativeDataLayerUtility.createStringFromCharacters(passwordCharacters, 0, passwordCharacters.length);
        }
        catch (Exception ioe)
        {
            logger.error("loadEncrytpionKey: " + ioe.getMessage());
        }

        return password;
    }

    /**
     * Returns true whether or not a file existed; false only if resolving the path throws.
     */
    public static boolean deleteEncryptionKey(IDataLayerContext context) {
        try
        {

            final String encryptionKeyFilePath = getEncryptionKeyFilePath(context);
            File encryptionFile = new File(encryptionKeyFilePath);
            if (encryptionFile.exists())
            {
                encryptionFile.delete();
            }

            return true;
        }
        catch (Exception ioe)
        {
            logger.error("saveEncryptionKey: " + ioe.getMessage());
        }
        return false;
    }

    public static boolean saveEncryptionKey(IDataLayerContext context, String password) {
        try
        {
            // Encryption runs before the file is touched, so a cipher failure leaves any existing
            // key file in place.
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            byte[] encryptedPassword = cipher.doFinal(password.getBytes());

            final String encryptionKeyFilePath = getEncryptionKeyFilePath(context);
            File encryptionFile = new File(encryptionKeyFilePath);
            // An existing file is removed first; otherwise the parent directory is created so
            // FileOutputStream can open the path.
            if (encryptionFile.exists())
            {
                encryptionFile.delete();
            }
            else {
                new File(encryptionFile.getParent()).mkdirs();
            }

            // try-with-resources closes the stream even if write throws; any exception, including
            // a null password, makes the method return false.
            try (FileOutputStream stream = new FileOutputStream(encryptionKeyFilePath)) {
                stream.write(encryptedPassword);
            }

            return true;
        }
        catch (Exception ioe)
        {
            logger.error("saveEncryptionKey: " + ioe.getMessage());
        }

        return false;
    }




}
