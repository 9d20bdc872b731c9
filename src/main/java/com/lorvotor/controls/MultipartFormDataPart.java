/*
 * Represents one section of a multipart/form-data body: a header block followed by either a file's
 * bytes or a string value. A non-null file path selects the file content; otherwise the value is
 * written. toData builds the bytes in memory, while toInputStream chains a header stream with a
 * file or string stream and records the total byte length for getContentLength. Setters return the
 * value they store.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.util.ArrayList;

public class MultipartFormDataPart
{
    public static final String CRLF = "\r\n";

    private String _name;
    private String _contentType;
    private String _fileName;
    private String _filePath;
    private String _value;
    /**
     * Set only by toInputStream; 0 before that call.
     */
    private long _contentLength;

    public MultipartFormDataPart() {

    }

    public String setName(String name)
    {
        _name = name;
        return _name;
    }

    public String getName()
    {
        return _name;
    }

    public String setValue(String value)
    {
        _value = value;
        return _value;
    }

    public String getValue()
    {
        return _value;
    }

    public String setFileName(String fileName)
    {
        _fileName = fileName;
        return _fileName;
    }

    public String getFileName()
    {
        return _fileName;
    }

    public String setFilePath(String filePath)
    {
        _filePath = filePath;
        return _filePath;
    }

    public String getFilePath()
    {
        return _filePath;
    }

    public String setContentType(String contentType)
    {
        _contentType = contentType;
        return _contentType;
    }

    public String getContentType()
    {
        return _contentType;
    }

    public byte[] toData()
    {
        NativeRequestUtility utility = NativeRequestUtility.utility();

        // content-disposition
        byte[] data = utility.uTF8EncodeString(getContentDispositionString());

        // A file path wins over any value; the file name only affects the header line.
        if (this.getFilePath() != null)
        {
            // file
            data = utility.appendNativeData(data, NativeFileUtility.readFile(this.getFilePath()));
        }
        else
        {
            // data
            data = utility.appendStringToNativeData(data, this.getValue());
        }

        return data;
    }

    public InputStream toInputStream()
    {
        NativeRequestUtility utility = NativeRequestUtility.utility();

        long length = 0L;
        ArrayList inputStreams = new ArrayList();

        // content-disposition
        String contentDispositionString = getContentDispositionString();
        inputStreams.add(utility.getStringInputStream(contentDispositionString));
        length += utility.lengthOfBytesUsingUTF8Encoding(contentDispositionString);

        if (this.getFilePath() != null)
        {
            // file
            inputStreams.add(utility.getFileInputStream(this.getFilePath()));
            // The file's size is added without reading it, so the length is known before the
            // stream is consumed.
            length += NativeFileUtility.getFileSize(this.getFilePath());
        }
        else
        {
            // data
            inputStreams.add(utility.getStringInputStream(this.getValue()));
            length += utility.lengthOfBytesUsingUTF8Encoding(this.getValue());
        }

        // Header bytes plus content bytes, read back by the builder to total its body length.
        _contentLength = length;

        return utility.getSequenceInputStream(inputStreams);
    }

    public long getContentLength()
    {
        return _contentLength;
    }

    // Utility

    private String getContentDispositionString()
    {
        // For name "file", file name "a.csv" and type "text/csv" this yields the disposition line
        // with filename, then "Content-Type: text/csv", each ending in CRLF.
        String string = "Content-Disposition: form-data; name=\"" + this.getName() + "\"";

        if (this.getFileName() != null)
        {
            // add file name
            string += "; filename=\"" + this.getFileName() + "\"";
        }

        string += CRLF;

        if (this.getContentType() != null)
        {
            // add content type
            string += "Content-Type: " + this.getContentType() + CRLF;
        }

        // The empty line ends the header block; content starts immediately after it.
        string += CRLF;

        return string;
    }
}
