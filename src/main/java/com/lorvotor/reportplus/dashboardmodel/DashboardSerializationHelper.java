/*
 * Turns a DashboardModel into a zip archive holding one JSON entry, and reads such an archive
 * back. Writing goes from toJson to NativeDataLayerUtility.serializeToJson, then writes the text
 * into an entry named EngineConstants.dashboardFileName. Reading scans the archive for that name
 * and parses the entry into a HashMap for the DashboardModel constructor. Failures in the JSON
 * step surface as unchecked DataLayerException, and I/O failures as IOException.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.HashMapJsonDeserializer;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerException;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DashboardSerializationHelper {

    public static byte[] serializeCompressedJsonDashboardBytes(DashboardModel dashboard) throws IOException {
        try (ByteArrayOutputStream memoryStream = new ByteArrayOutputStream()) {
            // The bytes are taken only after writeBytes returns, when the zip stream is closed and
            // the archive's trailing directory has been written.
            writeBytes(dashboard, memoryStream);
            return memoryStream.toByteArray();
        }
    }

    private static void writeBytes(DashboardModel dashboard, OutputStream outputStream) throws IOException {
        try (ZipOutputStream zipStream = new ZipOutputStream(outputStream)) {
            zipStream.putNextEntry(new ZipEntry(EngineConstants.dashboardFileName));
            serializeDashboardJson(dashboard, zipStream);
        }
    }

    private static void serializeDashboardJson(DashboardModel dashboard, OutputStream outputStream) throws IOException {
        String jsonString = NativeDataLayerUtility.serializeToJson(dashboard.toJson(), new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError jsError) {

                throw new DataLayerException(jsError);
            }
        });

        // Closing the writer flushes the text and also closes the zip stream under it, which
        // finishes the archive. The later close in writeBytes then has no further effect. The
        // writer uses the platform default charset.
        try (OutputStreamWriter writer = new OutputStreamWriter(outputStream)) {
            writer.write(jsonString);
        }
    }

    public static DashboardModel deserializeDashboard(InputStream inputStream) throws IOException {
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {

            ZipEntry entry;
            // Entries with other names are skipped. On the first match, the stream sits at that
            // entry's data, so the parser reads only that entry.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.getName().equals(EngineConstants.dashboardFileName)) {
                    return deserializeDashboardFromJsonStream(zipInputStream);
                }
            }
        }

        // Reached when the archive is empty or no entry has the dashboard name.
        throw new DataLayerException(new ReportPlusError("Dashboard file not found"));
    }

    public static DashboardModel deserializeDashboardFromJsonStream(InputStream inputStream) throws IOException {
        HashMap map = HashMapJsonDeserializer.deserializeJsonFromStream(inputStream);
        return new DashboardModel(map);
    }

}
