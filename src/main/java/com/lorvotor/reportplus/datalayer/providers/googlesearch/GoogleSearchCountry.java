/*
 * Holds one country's code and display name. Each setter stores its argument and returns it
 * unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.googlesearch;

public class GoogleSearchCountry
{


    public String setCode(String code)
    {
        _code = code;
        return code;
    }

    public String getCode()
    {
        return _code;
    }

    public String setName(String name)
    {
        _name = name;
        return name;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * The constructor goes through the setters, so both fields are set before the object is used.
     */
    public GoogleSearchCountry(String code, String name)
    {
        setCode(code);
        setName(name);
    }

    private String _code;

    private String _name;

}
