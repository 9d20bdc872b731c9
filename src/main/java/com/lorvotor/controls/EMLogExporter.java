/*
 * Zips the log directory to a temporary file named after the current local time and the
 * installation id, reads the bytes, deletes the temporary file and passes the bytes to the
 * platform save-or-share UI for the given view; nothing happens if zipping fails.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class EMLogExporter
{

    public static void exportLog(CPViewBase viewBase)
    {
        String userIdentifier = EMUtility.utility().getInstallationId();
        Calendar now = DateUtility.now();

        // A missing installation id leaves the name ending in an underscore.
        String fileIdentifier = "logs_" + DateUtility.getStringForLocalDate(now, "yyyyMMdd_HHmmss") + "_" + (userIdentifier == null ? "" : userIdentifier);

        String tempPath = NativeFileUtility.getTempFilePath(fileIdentifier + ".zip");

        if (EMLoggingConfiguration.compressLogsDirectory(tempPath))
        {
            byte[] zipData = NativeFileUtility.readFile(tempPath);

            NativeFileUtility.deleteFile(tempPath);

            NativeUIUtility.utility().saveOrShareFile(viewBase, zipData, fileIdentifier, ".zip" , null, null, null);
        }
    }


}
