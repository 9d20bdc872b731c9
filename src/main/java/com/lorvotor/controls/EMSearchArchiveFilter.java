/*
 * Describes one archive filter option for search: its title, its button title, whether it is the
 * default, and its filter type. The title, button title and type can only be set by the
 * constructor, while the default flag has a public setter. getGoogleAnalyticsLabel maps the type
 * to an analytics action constant.
 */
package com.lorvotor.controls;

class EMSearchArchiveFilter
{
    
    public EMSearchArchiveFilter(String title, String buttonTitle, boolean isDefault, EMSearchArchiveFilterType filterType)
    {
        this.setTitle(title);
        this.setButtonTitle(buttonTitle);
        this.setIsDefaultFilter(isDefault);
        this.setArchiveFilterType(filterType);
    }
    
    private String _title;
    private String setTitle(String value)
    {
        this._title = value;
        return value;
    }
    public String getTitle()
    {
        return this._title;
    }
    
    private String _buttonTitle;
    private String setButtonTitle(String value)
    {
        this._buttonTitle = value;
        return value;
    }
    public String getButtonTitle()
    {
        return this._buttonTitle;
    }
    
    private boolean _isDefaultFilter;
    public boolean setIsDefaultFilter(boolean value)
    {
        this._isDefaultFilter = value;
        return value;
    }
    public boolean getIsDefaultFilter()
    {
        return this._isDefaultFilter;
    }
    
    /**
     * Holds EXCLUDE until the constructor runs; passing null for the type stores null.
     */
    private EMSearchArchiveFilterType _archiveFilterType = EMSearchArchiveFilterType.__DEFAULT;
    private EMSearchArchiveFilterType setArchiveFilterType(EMSearchArchiveFilterType value)
    {
        this._archiveFilterType = value;
        return value;
    }
    public EMSearchArchiveFilterType getArchiveFilterType()
    {
        return this._archiveFilterType;
    }
    
    /**
     * Each of the three enum constants maps to its own action constant; a null type yields null.
     */
    public String getGoogleAnalyticsLabel()
    {
    	String value = null;
    	if(this.getArchiveFilterType() == EMSearchArchiveFilterType.ONLY)
    	{
    		value = EMGoogleAnalyticsConstants.actionArchiveFilterOnly;
    	}
    	else if(this.getArchiveFilterType() == EMSearchArchiveFilterType.INCLUDE)
    	{
        	value = EMGoogleAnalyticsConstants.actionArchiveFilterInclude;
    	}
    	else if(this.getArchiveFilterType() == EMSearchArchiveFilterType.EXCLUDE)
    	{
    		value = EMGoogleAnalyticsConstants.actionArchiveFilterExclude;    		
    	}
    	return value;
    }
}
