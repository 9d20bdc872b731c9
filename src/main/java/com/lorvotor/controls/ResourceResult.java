/*
 * Plain holder for a loaded resource's stream, content type and asset URL, with an image check
 * based on the content type.
 */
package com.lorvotor.controls;

public class ResourceResult
{
    public ResourceResult()
    {
    }

    private Object _stream;

    public Object setStream(Object value)
    {
        _stream = value;
        return value;
    }

    public Object getStream()
    {
        return _stream;
    }

    private String _contentType;

    public String setContentType(String value)
    {
        _contentType = value;
        return value;
    }

    public String getContentType()
    {
        return _contentType;
    }

    private String _assetUrl;

    public String setAssetUrl(String value)
    {
        _assetUrl = value;
        return value;
    }

    public String getAssetUrl()
    {
        return _assetUrl;
    }

    /**
     * A null content type counts as not an image.
     */
    public boolean isImage()
    {
        if (this.getContentType() != null)
        {
            // Matches "image/" anywhere in the string, e.g. "image/png" gives true and
            // "text/plain" gives false.
            return this.getContentType().contains("image/");
        }

        return false;
    }
}
