/*
 * Assembles a multipart/form-data request body from string fields plus one file part. build turns
 * each map entry into a named part, in the key order NativeDictionaryUtility returns, and always
 * appends a part named "file" last. The body can be produced fully in memory with toData or as a
 * chain of streams with toInputStream; both write, for each part, a boundary line, the part and a
 * CRLF, then the closing boundary line. getContentLength holds a value only after toInputStream
 * has run.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MultipartFormDataBuilder
{
    private ArrayList _parts = new ArrayList();
    private String _boundary;
    private long _contentLength;

    /**
     * Instances come only from build, which always sets the boundary and parts.
     */
    private MultipartFormDataBuilder() {
    }

    public static MultipartFormDataBuilder build(String boundary, HashMap dataMap, String filePath,
            String contentType, String fileName)
    {
        MultipartFormDataBuilder builder = new MultipartFormDataBuilder();
        builder._boundary = boundary;

        // add data parts
        ArrayList keys = NativeDictionaryUtility.getKeys(dataMap);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);

            MultipartFormDataPart part = new MultipartFormDataPart();
            part.setName(key);
            // Map values are cast to String, so every value in dataMap must be a string.
            part.setValue((String) dataMap.get(key));

            builder._parts.add(part);
        }

        // add file part
        MultipartFormDataPart filePart = new MultipartFormDataPart();
        filePart.setName("file");
        // The file path and name go on the part as given; the part reads the file only when toData
        // or toInputStream is called.
        filePart.setFilePath(filePath);
        filePart.setFileName(fileName);
        filePart.setContentType(contentType);

        builder._parts.add(filePart);

        return builder;
    }

    public byte[] toData()
    {
        NativeRequestUtility utility = NativeRequestUtility.utility();

        // build body
        byte[] bodyData = utility.uTF8EncodeString("");
        // Starting from an empty encoded array, each step appends and returns a new array, so the
        // whole body, file included, is held in memory.
        for (int i = 0; i < _parts.size(); i++)
        {
            // startBoundary
            bodyData = utility.appendStringToNativeData(bodyData, this.getBoundaryLine());

            // part
            MultipartFormDataPart part = (MultipartFormDataPart) _parts.get(i);
            bodyData = utility.appendNativeData(bodyData, part.toData());

            // EOL
            bodyData = utility.appendStringToNativeData(bodyData, "\r\n");
        }

        // lastBoundary
        bodyData = utility.appendStringToNativeData(bodyData, this.getLastBoundaryLine());

        return bodyData;
    }

    public InputStream toInputStream()
    {
        NativeRequestUtility utility = NativeRequestUtility.utility();
        long length = 0L;
        ArrayList inputStreams = new ArrayList();

        for (int i = 0; i < _parts.size(); i++)
        {
            // startBoundary
            String boundaryLine = getBoundaryLine();
            inputStreams.add(utility.getStringInputStream(boundaryLine));
            // Lengths are counted in UTF-8 bytes, not characters, so non-ASCII boundaries or
            // values are measured correctly.
            length += utility.lengthOfBytesUsingUTF8Encoding(boundaryLine);

            // part
            MultipartFormDataPart part = (MultipartFormDataPart) _parts.get(i);
            inputStreams.add(part.toInputStream());
            // The part's length is read after part.toInputStream, which is what sets it.
            length += part.getContentLength();

            // EOL
            inputStreams.add(utility.getStringInputStream("\r\n"));
            // CRLF is always two bytes.
            length += 2;
        }

        // lastBoundary
        String lastBoundaryLine = getLastBoundaryLine();
        inputStreams.add(utility.getStringInputStream(lastBoundaryLine));
        length += utility.lengthOfBytesUsingUTF8Encoding(lastBoundaryLine);

        // Stored so getContentLength can report the exact byte count of the stream just returned.
        _contentLength = length;

        return utility.getSequenceInputStream(inputStreams);
    }

    /**
     * Stays 0 until toInputStream has been called; toData does not set it.
     */
    public long getContentLength()
    {
        return _contentLength;
    }
    // Utility

    private String getBoundaryLine()
    {
        // A boundary of "abc" gives "--abc\r\n" before each part.
        return "--" + _boundary + "\r\n";
    }

    private String getLastBoundaryLine()
    {
        // The closing line adds two trailing dashes, e.g. "--abc--\r\n", marking the end of the
        // body.
        return "--" + _boundary + "--\r\n";
    }

}
