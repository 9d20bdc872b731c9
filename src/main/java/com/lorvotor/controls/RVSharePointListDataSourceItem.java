package com.lorvotor.controls;

/**
 * Item pointing at one SharePoint list or library, within the data source passed to the base
 * class. Each setter returns the value it stored. The library flag is false until it is set.
 */
public class RVSharePointListDataSourceItem extends RVBaseSharePointDataSourceItem
{

    private String _listUrl;

    private String _listName;
    private boolean _isLibrary;

    private String _webUrl;

    /**
     * Null until set.
     */
    private String _view;

    public RVSharePointListDataSourceItem(RVSharePointDataSource s)
    {
        super(s);
    }

    /// <summary>
    /// The URL of the site (web) to pull the list from
    /// </summary>
    public String setWebUrl(String value)
    {
        _webUrl = value;
        return value;
    }

    public String getWebUrl()
    {
        return _webUrl;
    }



    /// <summary>
    /// The URL of the SharePoint list or library.
    /// </summary>
    public String setListUrl(String value)
    {
        _listUrl = value;
        return value;
    }

    public String getListUrl()
    {
        return _listUrl;
    }



    /// <summary>
    /// The name of the list
    /// </summary>
    public String setListName(String value)
    {
        _listName = value;
        return value;
    }

    public String getListName()
    {
        return _listName;
    }

    /// <summary>
    /// Is this a library or list
    /// </summary>
    public boolean setIsLibrary(boolean value)
    {
        _isLibrary = value;
        return value;
    }

    public boolean getIsLibrary()
    {
        return _isLibrary;
    }



    /// <summary>
    /// The view to filter by
    /// </summary>
    public String setView(String value)
    {
        _view = value;
        return value;
    }

    public String getView()
    {
        return _view;
    }




}
