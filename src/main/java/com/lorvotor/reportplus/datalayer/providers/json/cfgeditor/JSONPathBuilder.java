/*
 * Builds a JSONPath string by appending segments to '$'. Each method changes the builder and
 * returns it so calls chain, and getPathExpression parses the current string.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class JSONPathBuilder
{
    private String _path;
    
    public JSONPathBuilder() {
        _path = "$";

    }
    public String getPath()
    {
        return _path;
    }

    public JSONPathExpression getPathExpression()
    {
        return JSONPathExpression.parse(_path);
    }

    public static JSONPathBuilder root()
    {
        return new JSONPathBuilder();
    }

    public JSONPathBuilder childWithKey(String key)
    {
        // Backslashes are doubled before quotes are escaped, so the escaping backslash is not
        // doubled again; the key it's gives $['it\'s'].
        _path = _path + "['" + NativeStringUtility.replace(NativeStringUtility.replace(key, "\\", "\\\\"), "'", "\\\'") + "']";
        return this;
    }

    public JSONPathBuilder childWithIndex(int index)
    {
        _path = _path + "[" + index + "]";
        return this;
    }

    /**
     * Strings become keys and the ANY and PROP sentinels are matched by identity; anything else
     * must be a Number index or the cast throws.
     */
    public JSONPathBuilder child(Object keyOrIndex)
    {
        if(keyOrIndex instanceof String)
        {
            return childWithKey((String)keyOrIndex);
        }
        else if(keyOrIndex == JSONPathExpression.ANY)
        {
            return any();
        }
        else if(keyOrIndex == JSONPathExpression.PROP)
        {
            return prop();
        }
        else
        {
            return childWithIndex(NativeDataLayerUtility.unwrapInt((Number)keyOrIndex));
        }
    }

    public JSONPathBuilder any()
    {
        _path = _path + "[*]";
        return this;
    }

    public JSONPathBuilder prop()
    {
        _path = _path + "~";
        return this;
    }
}
