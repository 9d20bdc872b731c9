package com.lorvotor.controls;

/**
 An item in the settings list.
 */
class EMAppSettingItem {
        
    /**
     The item id.
     */
    private String _id;
    
    /**
     * Each setter returns the value it stored. Setters are protected, so outside the package and
     * subclasses the item is read-only.
     */
    protected String setId(String value)
    {
        return _id = value;
    }
    
    public String getId()
    {
        return _id;
    }
        
    /** The items's parent id. */
    private String _parentId;


    /**
     * The parent id is stored as given; nothing here checks that a matching item exists.
     */
    protected String setParentId(String value)
    {
        
        return _parentId = value;
    }
    
    public String getParentId()
    {
        return _parentId;
    }
        
    /** The type of provider the item represents. */
    private CloudProviderType _providerType;


    protected CloudProviderType setProviderType(CloudProviderType value)
    {
        return _providerType = value;
    }
    
    public CloudProviderType getProviderType()
    {
        return _providerType;
    }
        
    /** The name of the item. */
    private String _title;


    protected String setTitle(String value)
    {
        return _title = value;
    }
    
    public String getTitle()
    {
        return _title;
    }
        
    /** A secondary text. */
    private String _subTitle;


    protected String setSubTitle(String value)
    {
        return _subTitle = value;
    }
    
    public String getSubTitle()
    {
        return _subTitle;
    }
        
    /** The icon for the setting. */
    private PathIcon _icon;


    protected PathIcon setIcon(PathIcon value)
    {
        return _icon = value;
    }
    
    public PathIcon getIcon()
    {
        return _icon;
    }
        
    /** A value indicating whether the item can be removed. */
    private boolean _isRemovable;


    protected boolean setIsRemovable(boolean value)
    {
        return _isRemovable = value;
    }
    
    public boolean getIsRemovable()
    {
        return _isRemovable;
    }
    
    /**
     Initializes a new instance of the EMAppSettingItem class.

     @param id The item id.
     @param parentId The id of the parent item.
     @param providerType The type of provider this item represents.
     @param title The title of the settings item.
     @param subTitle The sub-title of the settings item.
     @param icon The icon for the settings item.
     @param isRemovable Indicates whether the setting item can be removed.
     */
    public EMAppSettingItem(String id, String parentId, CloudProviderType providerType, String title,
            String subTitle, PathIcon icon, boolean isRemovable)
    {
        // All values are stored as passed, with no null or range checks.
        this.setId(id);
        this.setParentId(parentId);
        this.setProviderType(providerType);
        this.setTitle(title);
        this.setSubTitle(subTitle);
        this.setIcon(icon);
        this.setIsRemovable(isRemovable);
    }
}
