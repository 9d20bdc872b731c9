/*
 * Holds four string properties of a content item: owner, content type, content location and
 * location path. Each setter stores the value and returns it, so a set can be used as an
 * expression. No value is checked or derived; every field stays null until set.
 */
package com.lorvotor.controls;

public class ContentProperties
{
    String _owner;

    public String setOwner(String value)
    {
        _owner = value;

        return _owner;
    }

    public String getOwner()
    {
        return _owner;
    }

    String _contentType;

    public String setContentType(String value)
    {
        _contentType = value;

        return _contentType;
    }

    public String getContentType()
    {
        return _contentType;
    }

    String _contentLocation;

    public String setContentLocation(String value)
    {
        _contentLocation = value;

        return _contentLocation;
    }

    public String getContentLocation()
    {
        return _contentLocation;
    }

    String _locationPath;

    public String setLocationPath(String value)
    {
        _locationPath = value;

        return _locationPath;
    }

    public String getLocationPath()
    {
        return _locationPath;
    }


}
