/*
 * Opens a named entry of a zip archive held in one shared InputStream, scanning the archive again
 * from its start on every lookup. Both getStreamForEntry and existsEntry call
 * prepareZipInputStream, which resets the shared stream and wraps it in a new ZipInputStream. They
 * then call getEntry, which walks the entries until one name matches exactly.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.CPError;
import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipStreamReader {
    
    private final InputStream stream;

    public ZipStreamReader(InputStream stream) {
        this.stream = stream;
    }
    
    /**
     * On a match the ZipInputStream itself is returned, positioned at that entry's data, and the
     * caller must close it. Otherwise the zip stream is closed, the failure is reported through
     * errorCallback and null is returned.
     */
    public InputStream getStreamForEntry(final String entryName, ErrorBlock errorCallback) {
        
        try {
            ZipInputStream zs = prepareZipInputStream();
            ZipEntry entry;
            try {
                entry = getEntry(zs, entryName);
            } catch (Throwable t) {
                // Closing before rethrowing keeps a failed scan from leaving the wrapper open.
                zs.close();
                throw t;
            }
            if (entry == null) {
                zs.close();
            }

            if (entry != null) {
                return zs;
            }
            errorCallback.invoke(new CPError("zip file entry " + entryName + " not found."));
        } catch(IOException ex) {
            LoggerFactory.getInstance().getLogger().error("GetStreamForEntry failed with exception: {}", ex);
            if (errorCallback != null) {
                errorCallback.invoke(CPError.createError(ex));
            }
        }
        return null;
    }

    /**
     * Returns null once the archive runs out of entries; names are compared case-sensitively and
     * the first exact match wins.
     */
    private ZipEntry getEntry(ZipInputStream zs, String entryName) throws IOException {
        ZipEntry entry;
        do {
            entry = zs.getNextEntry();
            if (entry == null) {
                return null;
            }
        } while(!entry.getName().equals(entryName));

        return entry;
    }
    
    public boolean existsEntry(final String entryName) {
        try {
            try (ZipInputStream zs = prepareZipInputStream()) {
                return getEntry(zs, entryName) != null;
            }
        } catch (IOException ex) {
            LoggerFactory.getInstance().getLogger().error("existsEntry failed with exception: {}", ex);
        }
        return false;
    }

    private ZipInputStream prepareZipInputStream() throws IOException {
        // Every scan depends on reset to bring the shared stream back to the archive start; a
        // stream that cannot reset makes this throw IOException.
        stream.reset();
        return new ZipInputStream(new CloseShieldInputStream(stream));
    }
}
