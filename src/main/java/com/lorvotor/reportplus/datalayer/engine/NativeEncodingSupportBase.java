/*
 * Builds the fixed location of the encrypted key file under the app's private files directory and
 * decodes Base64 text.
 */
package com.lorvotor.reportplus.datalayer.engine;

import android.content.Context;
import android.util.Base64;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.io.File;

public class NativeEncodingSupportBase {
    private static final String EncryptionKey = "<ENCRYPTION_KEY>";

    protected static String getEncryptionKeyFilePath(IDataLayerContext context)
    {
        // The platform context must be an Android Context or the cast throws. The path is
        // filesDir/DATA/cryptedDL.data, and no directory is created here.
        String pathDets = ((Context)context.getPlatformContext()).getFilesDir().getAbsolutePath() + File.separator + "DATA" + File.separator;
        String filePathToRead = pathDets + "cryptedDL.data";
        return filePathToRead;
    }

    public static byte[] base64Decode(String value)
    {
        // Base64.DEFAULT accepts line breaks in the input; malformed input throws
        // IllegalArgumentException.
        byte[] decode = Base64.decode(value, Base64.DEFAULT);
        return decode;
    }

}
