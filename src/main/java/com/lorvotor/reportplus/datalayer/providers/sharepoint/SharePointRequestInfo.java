/*
 * Mutable holder for one SharePoint request: URL, HTTP method, optional JSON post body, path and a
 * query-parameter map. SharePointClient reads the method and post content to build each request
 * and writes paging parameters into the map.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.SessionHTTPMethod;

import java.util.HashMap;

public class SharePointRequestInfo
{
    
    public SharePointRequestInfo()
    {
        setParameters(new HashMap());
    }
    
    private String _url;

    public String setUrl(String value)
    {
        _url = value;
        return value;
    }

    public String getUrl()
    {
        return _url;
    }
    
    private SessionHTTPMethod _httpMethod;
    
    public SessionHTTPMethod setHttpMethod(SessionHTTPMethod value)
    {
        _httpMethod = value;
        return value;
    }

    public SessionHTTPMethod getHttpMethod()
    {
        return _httpMethod;
    }
    
    private CPJSONObject _postContent;

    public CPJSONObject setPostContent(CPJSONObject value)
    {
        _postContent = value;
        return value;
    }

    public CPJSONObject getPostContent()
    {
        return _postContent;
    }

    private String _path;
    
    public String setPath(String value)
    {
        _path = value;
        return value;
    }

    public String getPath()
    {
        return _path;
    }
    
    /**
     * Created in the constructor and replaceable only privately, so getParameters never returns
     * null and callers change this same map in place.
     */
    private HashMap _parameters;
    
    private HashMap setParameters(HashMap value)
    {
        _parameters = value;
        return value;
    }

    public HashMap getParameters()
    {
        return _parameters;
    }
}
