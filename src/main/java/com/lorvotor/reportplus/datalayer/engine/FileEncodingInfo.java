/*
 * Pairs a text encoding code with whether its byte order mark should be skipped, and gives how
 * many leading bytes that means, zero when not skipping.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.engine.util.EncodingUtility;

public class FileEncodingInfo {
    public String encodingCode;
    public boolean skipBOMBytes;

    public FileEncodingInfo(String encodingCode, boolean skipBOMBytes) {
        this.encodingCode = encodingCode;
        this.skipBOMBytes = skipBOMBytes;
    }

    public int getBOMBytesLength() {
        if (skipBOMBytes) {
            return EncodingUtility.getBOMBytesLength(encodingCode);
        } else {
            return 0;
        }
    }
}
