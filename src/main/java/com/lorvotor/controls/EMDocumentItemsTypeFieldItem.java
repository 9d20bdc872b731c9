package com.lorvotor.controls;

/*
 * Represents the resource backing store for a single item (which loosely represents an item from the items array) :
 *  > name
 *  > id
 *  > color
 *  > isReadOnly
 */
abstract class EMDocumentItemsTypeFieldItem extends ActivityTrackingBackingStore
{


    /**
     * Wraps existing resource content, with each property read from its stored key.
     */
    public EMDocumentItemsTypeFieldItem(String contextId, CPJSONObject resourceContent)
    {
        super(contextId, resourceContent);
    }


    /*
     * Creates new backing store item, by setting id, colorIndex and name (ignoring readonly).
     */
    public EMDocumentItemsTypeFieldItem(String contextId, String name, String id, int colorIndex)
    {
        // Starts with empty content. The read-only name flag is not set, so it reads as its unset
        // value.
        super(contextId, null);

        setIdentifier(id);
        setColorIndex(colorIndex);
        setName(name);
    }


    /*
     * int (required, default:-1) colorIndex is an array index within the color sets array defined by the theme for the list
     */
    public int setColorIndex(int colorIndex)
    {

        // Stored under "ci". getColorIndex returns -1 when the key is absent.
        setIntProperty("ci", colorIndex, null, -1);
        return colorIndex;
    }

    public int getColorIndex()
    {
        if (!containsKey("ci"))
        {
            return -1;
        }

        // The index is passed to the theme unchanged, so -1 reaches the color set lookup when
        // unset.
        return resolveIntegerForKey("ci");
    }


    /*
     * returns the color set based on color index.
     */
    @SuppressWarnings("unchecked")
    public CPThemeColorSet getColorSet()
    {
        // retrieve color set from color index.
        return ThemeManager.theme(getContextId()).resolveUserColorSetForIndex(getColorIndex());
    }

    /*
     * returns the main color for this item.
     */
    @SuppressWarnings("unchecked")
    public int resolveMainColor()
    {
        CPThemeColor color = getColorBackground();

        // Returns 0 when the theme gives no color set for the index.
        return color != null ? color.getColor() : 0;
    }


    /*
     * returns the background color for the item.
     */
    @SuppressWarnings("unchecked")
    public CPThemeColor getColorBackground()
    {
        CPThemeColorSet colorSet = getColorSet();
        // The color set itself is returned as the background color.
        return colorSet != null ? colorSet : null;
    }


    /*
     * returns the foreground color for the item.
     */
    @SuppressWarnings("unchecked")
    public CPThemeColor getColorForeground()
    {
        CPThemeColorSet set = getColorSet();
        return set != null ? set.getForeground() : null;
    }

    /*
     * returns unique identifier based on name + removed status + hidden status + color index.
     */
    public String getUniqueId()
    {
        String prefix = getName();
        if (prefix == null)
        {
            prefix = "";
        }

        boolean isRemoved = getIsRemoved();
        if (isRemoved)
        {
            // For example, name "Task", hidden and color 5 gives "Task{hidden}:5", and a null name
            // with no color gives ":-1".
            prefix += "{rem}";
        }

        boolean isHidden = getIsHidden();
        if (isHidden)
        {
            prefix += "{hidden}";
        }
        // needs to include color.
        prefix += ":" + Integer.toString(getColorIndex());

        return prefix;


    }

    /*
     * bool (required, default: false) isHidden determines whether an item should be visible in the menu when a field of this type is created
     */
    public boolean setIsHidden(boolean isHidden)
    {
        setBoolProperty("hidden", isHidden, null);
        return isHidden;
    }

    public boolean getIsHidden()
    {
        return resolveBoolForKey("hidden");
    }

    /*
     * set for default items.
     */
    public boolean setIsDefaultItem(boolean isDefault)
    {
        // Default items are hidden rather than removed on delete and are skipped by keyboard
        // navigation.
        setBoolProperty("isdef", isDefault, null);
        return isDefault;
    }
    public boolean getIsDefaultItem()
    {
        return resolveBoolForKey("isdef");
    }


    /*
     * the locKey to be used for this item. For items which are defaults only
     */
    public String setDefaultLocKey(String locKey)
    {
        setStringProperty("locKey", locKey, null);
        return locKey;
    }

    public String getDefaultLocKey()
    {
        return resolveStringForKey("locKey");
    }


    /*
     * for default items with a locKey, reports the name as the loc key prefix followed by the locKey.
     */
    public String resolveNameForActivity(){
        if (getIsDefaultItem())
        {
            String locKey = getDefaultLocKey();
            if (!CPStringUtility.isNullOrEmpty(locKey))
            {
                // A default item with a loc key is reported as the prefix plus the key, for
                // example prefix + "k". Other items report their name.
                return BackingStoreActivity.localizationParameterLocKeyPrefix + locKey;
            }
        }

        return getName();
    }

    /*
     * bool (optional, default : false) isNameReadonly determines whether the name of an item can be changed.
     */
    public boolean setIsNameReadOnly(boolean isReadOnly)
    {
        setBoolProperty("inro", isReadOnly, null);
        return isReadOnly;
    }

    public boolean getIsNameReadOnly()
    {
        return resolveBoolForKey("inro");
    }




    public boolean setIsNewItem(boolean isNewItem)
    {
        // in-memory
        _isNewItem = isNewItem;
        // Kept only in the field _isNewItem and never written to the resource content.
        return isNewItem;
    }

    public boolean getIsNewItem()
    {
        return _isNewItem;
    }

    public boolean setIsRemoved(boolean isRemoved)
    {
        setBoolProperty("irem", isRemoved, null);
        return isRemoved;
    }

    public boolean getIsRemoved()
    {
        return resolveBoolForKey("irem");
    }

    private boolean _isNewItem;

}
