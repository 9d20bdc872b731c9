/*
 * Describes a paged request for the child nodes under a path in a JSON resource: the data source
 * and item to read, the node path, the first child index and how many children to return. The
 * direct constructor always starts at child 0 with a page size of 500. The JSON constructor uses
 * those same values unless the JSON gives positive ones. Both create a fresh RequestContext.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

public class LoadJSONNodesRequest implements IJSONDeserializable
{
    private RequestContext _context;
    public RequestContext setContext(RequestContext value)
    {
        _context = value;
        return value;
    }

    public RequestContext getContext()
    {
        return _context;
    }

    private String _nodePath;
    public String setNodePath(String value)
    {
        _nodePath = value;
        return value;
    }
    public String getNodePath()
    {
        return _nodePath;
    }

    private BaseDataSource _dataSource;
    public BaseDataSource setDataSource(BaseDataSource value)
    {
        _dataSource = value;
        return value;
    }
    public BaseDataSource getDataSource()
    {
        return _dataSource;
    }

    private BaseDataSourceItem _resourceItem;
    /**
     * Private, so the resource item can only be set by the constructors.
     */
    private BaseDataSourceItem setResourceItem(BaseDataSourceItem value)
    {
        _resourceItem = value;
        return value;
    }
    public BaseDataSourceItem getResourceItem()
    {
        return _resourceItem;
    }

    private int _startChildIndex;
    public int setStartChildIndex(int value)
    {
        _startChildIndex = value;
        return value;
    }
    public int getStartChildIndex()
    {
        return _startChildIndex;
    }

    private int _maxChildsToLoad;
    public int setMaxChildsToLoad(int value)
    {
        _maxChildsToLoad = value;
        return value;
    }
    public int getMaxChildsToLoad()
    {
        return _maxChildsToLoad;
    }

    public LoadJSONNodesRequest(String nodePath, BaseDataSource dataSource, BaseDataSourceItem resourceItem)
    {
        setNodePath(nodePath);
        setDataSource(dataSource);
        setResourceItem(resourceItem);
        setStartChildIndex(0);
        setMaxChildsToLoad(500);
        setContext(new RequestContext());
    }

    public LoadJSONNodesRequest(HashMap json)
    {
        // Missing dataSource or resourceItem keys leave the field null rather than failing.
        if (json.containsKey("dataSource"))
            setDataSource(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(json.get("dataSource"))));

        if (json.containsKey("resourceItem"))
            setResourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(json.get("resourceItem"))));

        setNodePath(JsonUtility.loadString(json, "nodePath"));

        // A missing key reads as 0 and any negative index is raised to 0, so -3 becomes 0 while 20
        // stays 20.
        int startChildIndex = JsonUtility.loadInt(json, "startChildIndex");
        setStartChildIndex(startChildIndex <= 0 ? 0 : startChildIndex);

        int childsToLoadCount = JsonUtility.loadInt(json, "maxChildsToLoad");
        // Zero, negative or missing counts fall back to the 500 default, so a JSON value of 0
        // cannot ask for an empty page; 50 stays 50.
        setMaxChildsToLoad(childsToLoadCount <= 0 ? 500 : childsToLoadCount);

        // The context is never read from JSON; each deserialized request gets a new one.
        setContext(new RequestContext());
    }
}
