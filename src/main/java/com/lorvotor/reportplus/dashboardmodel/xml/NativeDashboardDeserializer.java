/*
 * Loads a saved dashboard package, a zip archive, into a DashboardModel. The file, stream and byte
 * entry points queue the work on TaskExecutionService and all lead into one private synchronous
 * routine. That routine walks the zip entries, parses the dashboard from an XML or JSON entry,
 * reads an optional thumbnail and can extract the remaining entries to a directory. Outcomes go
 * out through the success and error callbacks, and a blocking wrapper turns these back into a
 * return value or a DataLayerException. XML without a namespace is first migrated by an XSL
 * transform built once at class initialization.
 */
package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardLayoutDescription;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerException;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.TaskExecutionService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class NativeDashboardDeserializer {
    /**
     * The namespace a root Dashboard element must have unless it is in the old format that has no
     * namespace.
     */
    private static final String NS_URI = "http://www.lorvotor.com/2015/ReportPlus";
    private static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Calls the four-argument overload with no extraction directory, so entries other than the
     * dashboard and thumbnail are ignored.
     */
    public static void deserializeDashboardFile(final String path, final DataLayerDashboardContentsSuccessBlock success, final DataLayerErrorBlock errorHandler) {
        deserializeDashboardFile(path, null, success, errorHandler);
    }

    public static void deserializeDashboardFile(final String path, final String targetExtractedAuxiliaryFilesDirectory, final DataLayerDashboardContentsSuccessBlock success, final DataLayerErrorBlock errorHandler) {
        // The file is opened inside the async block, so a missing file is reported through
        // errorHandler instead of being thrown to the caller.
        TaskExecutionService.getInstance().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                try {
                    InputStream inputStream = new FileInputStream(path);
                    deserializeDashboardSync(inputStream, targetExtractedAuxiliaryFilesDirectory, success, errorHandler);
                    inputStream.close();
                } catch (Exception e) {
                    errorHandler.invoke(ReportPlusError.createError(e));
                }
            }
        }, errorHandler);
    }

    /**
     * The caller's stream is handed to the worker thread as it is, so the caller must not read or
     * close it before the task runs.
     */
    public static void deserializeDashboardStream(final InputStream inputStream, final String targetExtractedAuxiliaryFilesDirectory, final DataLayerDashboardContentsSuccessBlock success, final DataLayerErrorBlock errorHandler) {
        TaskExecutionService.getInstance().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                deserializeDashboardSync(inputStream, targetExtractedAuxiliaryFilesDirectory, success, errorHandler);
            }
        }, errorHandler);
    }

    public static void deserializeDashboardBytes(final Object bytes, final DataLayerDashboardContentsSuccessBlock success, final DataLayerErrorBlock errorHandler) {
        TaskExecutionService.getInstance().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                // The Object argument has to be a byte array; any other type fails this cast with
                // a ClassCastException.
                InputStream inputStream = new ByteArrayInputStream((byte[])bytes);
                deserializeDashboardSync(inputStream, null, success, errorHandler);
            }
        }, errorHandler);
    }

    /**
     * Blocking wrapper that depends on the private overload calling its callbacks on the current
     * thread before it returns. The callback arguments are kept in one-element arrays because the
     * anonymous classes can only reach effectively final locals.
     */
    public static DashboardModel deserializeDashboardSync(InputStream inputStream) throws DataLayerException {
        DashboardModel result[] = new DashboardModel[1];
        ReportPlusError error[] = new ReportPlusError[1];
        deserializeDashboardSync(inputStream, null, new DataLayerDashboardContentsSuccessBlock() {

            @Override
            public void invoke(DashboardFileContents dashboardFileContents) {
                result[0] = dashboardFileContents.getDashboard();
            }
        }, new DataLayerErrorBlock() {

            @Override
            public void invoke(ReportPlusError reportPlusError) {
                error[0] = reportPlusError;
            }
        });
        // An error takes precedence over a result; if neither callback fired, null is returned.
        if (error[0] != null) {
            throw new DataLayerException(error[0]);
        }
        return result[0];
    }

    /**
     * Entries are matched by exact name, and when both SerializedDashboard.xml and Dashboard.json
     * are present the later one in the archive replaces the earlier model. A null from a dashboard
     * or thumbnail parser ends the method at once without calling success.
     */
    private static void deserializeDashboardSync(InputStream inputStream, String targetExtractedAuxiliaryFilesDirectory, final DataLayerDashboardContentsSuccessBlock success, final DataLayerErrorBlock errorHandler) {
        DashboardModel dashboardModel = null;
        DashboardLayoutDescription thumbnail = null;
        try {
            ZipInputStream zipInput = new ZipInputStream(inputStream);

            ZipEntry zipEntry;
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                if (zipEntry.getName().equals("SerializedDashboard.xml")) {
                    dashboardModel = deserializeDashboardXml(zipInput, errorHandler);
                    if (dashboardModel == null) {
                        return;
                    }
                } else if (zipEntry.getName().equals("Dashboard.json")) {
                    // Zip contents are read with forViewing set to false, unlike the public JSON
                    // overload, which passes true.
                    dashboardModel = deserializeDashboardJson(zipInput, false, errorHandler);
                    if (dashboardModel == null) {
                        return;
                    }
                } else if (zipEntry.getName().equals("thumbnail.xml")) {
                    thumbnail = NativeThumbnailDeserializer.deserializeThumbnailXml(zipInput, errorHandler);
                    if (thumbnail == null) {
                        return;
                    }
                } else if (targetExtractedAuxiliaryFilesDirectory != null && !zipEntry.isDirectory()) {
                    extractEntry(zipInput, zipEntry, targetExtractedAuxiliaryFilesDirectory);
                }
            }
            zipInput.close();
        } catch (Exception e) {
            errorHandler.invoke(ReportPlusError.createError(e));
            return;
        }

        // A readable archive with neither dashboard entry ends here as an error instead of a null
        // dashboard.
        if (dashboardModel == null) {
            errorHandler.invoke(new ReportPlusError("Dashboard file not found"));
            return;
        }

        DashboardFileContents result = new DashboardFileContents();
        result.setDashboard(dashboardModel);
        result.setAttachedFilesLocation(targetExtractedAuxiliaryFilesDirectory);
        result.setThumbnail(thumbnail);

        success.invoke(result);
    }

    /**
     * Copies the current entry's bytes to a file. Both paths are made canonical before comparing
     * them, so an entry named ../other.txt under /data/out resolves to /data/other.txt, fails the
     * prefix check against /data/out/ and is skipped without any error.
     */
    private static void extractEntry(InputStream zipInput, ZipEntry zipEntry, String targetDirectory) throws IOException {
        File targetDir = new File(targetDirectory).getCanonicalFile();
        File outFile = new File(targetDir, zipEntry.getName()).getCanonicalFile();
        // The separator is appended so that a sibling such as /data/outside does not pass as lying
        // under /data/out.
        if (!outFile.getPath().startsWith(targetDir.getPath() + File.separator)) {
            return;
        }
        File parent = outFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Unable to create directory: " + parent.getPath());
        }
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            byte buffer[] = new byte[8192];
            int read;
            // ZipInputStream.read returns -1 at the end of the current entry, so exactly one entry
            // is copied.
            while ((read = zipInput.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    /**
     * The whole entry is read into a string because the text may be parsed twice, once before and
     * once after migration.
     */
    public static DashboardModel deserializeDashboardXml(InputStream inputStream, DataLayerErrorBlock errorHandler) {
        String text;
        try {
            text = getStringContents(inputStream);
        } catch (Exception e) {
            errorHandler.invoke(ReportPlusError.createError(e));
            return null;
        }
        return deserializeDashboardXmlFromString(text, errorHandler);
    }

    public static DashboardModel deserializeDashboardJson(InputStream inputStream, DataLayerErrorBlock errorHandler) {
        return deserializeDashboardJson(inputStream, true, errorHandler);
    }

    /**
     * Returns null when the JSON helper gives no map; otherwise the DashboardModel constructor
     * builds the model from the whole map.
     */
    public static DashboardModel deserializeDashboardJson(InputStream inputStream, boolean forViewing, DataLayerErrorBlock errorHandler) {
        HashMap jsonMap = NativeDataLayerUtility.deserializeFromJsonStream(inputStream, forViewing, errorHandler);
        if (jsonMap == null) {
            return null;
        }
        return new DashboardModel(jsonMap);
    }

    /**
     * Parses the text, checks the root, migrates old-format text and passes the root element to
     * DashboardModelDeserialization. Any failure, including the RuntimeExceptions thrown below,
     * goes to errorHandler and gives a null result.
     */
    public static DashboardModel deserializeDashboardXmlFromString(String text, DataLayerErrorBlock errorHandler) {
        try {
            InputSource inputSource = new InputSource(new StringReader(text));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Reject DTDs so that external entities in dashboard files are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Fallback for parsers that do not support the DTD feature and throw for it.
                factory.setExpandEntityReferences(false);
            }

            Document doc = factory.newDocumentBuilder().parse(inputSource);
            Element rootElement = doc.getDocumentElement();

            // getLocalName returns the name here only because the factory is namespace aware; the
            // namespace itself is checked below.
            if (!"Dashboard".equals(rootElement.getLocalName())) {
                throw new RuntimeException("Invalid XML, expected root element Dashboard, found: " + rootElement.getLocalName());
            }

            // A root element without namespace is in the old format and is migrated first
            boolean isVersion1 = rootElement.getNamespaceURI() == null;
            if (isVersion1) {
                StringWriter stringWriter = new StringWriter();
                StreamResult streamResult = new StreamResult(stringWriter);
                // Migration runs on the original text rather than on the parsed document, and its
                // output is parsed again with the same restricted factory.
                transform.transform(new SAXSource(new InputSource(new StringReader(text))), streamResult);
                stringWriter.close();

                String migratedText = stringWriter.toString();
                inputSource = new InputSource(new StringReader(migratedText));
                doc = factory.newDocumentBuilder().parse(inputSource);
                rootElement = doc.getDocumentElement();
            } else if (!NS_URI.equals(rootElement.getNamespaceURI())) {
                throw new RuntimeException("Invalid XML, wrong namespace found: " + rootElement.getNamespaceURI());
            }

            return DashboardModelDeserialization.readDashboardModelType(rootElement, null);

        } catch (Exception e) {
            errorHandler.invoke(ReportPlusError.createError(e));
            return null;
        }
    }

    /**
     * Decodes the stream as UTF-8 in 1024-character chunks until read signals the end. The reader
     * is left open because closing it would also close the zip stream that later entries are read
     * from.
     */
    public static String getStringContents(InputStream inputStream) throws IOException {
        String encoding = "UTF-8";
        InputStreamReader reader = new InputStreamReader(inputStream, encoding);

        StringBuilder builder = new StringBuilder();
        char c[] = new char[1024];
        int readChars;
        do {
            readChars = reader.read(c);
            if (readChars > 0) {
                builder.append(c, 0, readChars);
            }
        } while (readChars > 0);
        return builder.toString();
    }

    /**
     * Built during class initialization, so a missing or invalid stylesheet makes the class fail
     * to initialize and leaves none of its methods usable.
     */
    private static Transformer transform = loadTransformer();

    private static Transformer loadTransformer() {
        InputStream inputStream  = NativeDashboardDeserializer.class.getResourceAsStream("/DashboardMigration.xsl");

        if (inputStream == null) {
            throw new RuntimeException("DashboardMigration.xsl file not found");
        }

        try {
            String encoding = "UTF-8";
            InputStreamReader reader = new InputStreamReader(inputStream, encoding);
            StreamSource wsdl = new StreamSource(reader);

            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transform = factory.newTransformer(wsdl);
            transform.setOutputProperty(OutputKeys.INDENT, "yes");
            // Processor-specific key that sets the indentation of the migrated XML to four spaces.
            transform.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            return transform;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static BaseDataSource deserializeDataSourceXml(InputStream inputStream, DataLayerErrorBlock errorHandler) {
        return null;
    }

    public static BaseDataSource deserializeDataSourceXmlFromString(String text, DataLayerErrorBlock errorHandler) {
        return null;
    }
}
