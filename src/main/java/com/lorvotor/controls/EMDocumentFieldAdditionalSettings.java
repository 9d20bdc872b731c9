/*
 * Holds a field's extra settings, required flag, whether it has a default, and a default of each
 * type, in a JSON backing store. Each setting lives under its own short key; setters write through
 * the base class and return the value passed in, and getters read the same key back. Which typed
 * default applies is not decided here; hasDefaultValue is stored apart from the values.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentFieldAdditionalSettings extends ActivityTrackingBackingStore
{
    public EMDocumentFieldAdditionalSettings(String contextId, CPJSONObject backingStore)
    {
        super(contextId, backingStore);
    }

    //required
    private final static String propertyKeyIsRequired = "req";
    /**
     * The returned value is the argument, not a value read back from the store.
     */
    public boolean setIsRequiredField(boolean isRequiredField)
    {
        setBoolProperty(propertyKeyIsRequired, isRequiredField, null);
        return isRequiredField;
    }
    public boolean getIsRequiredField()
    {
        return resolveBoolForKey(propertyKeyIsRequired);
    }

    //default value type
    private final static String propertyKeyHasDefaultValue = "hdv";
    public boolean setHasDefaultValue(boolean hasDefaultValue)
    {
        setBoolProperty(propertyKeyHasDefaultValue, hasDefaultValue, null);
        return hasDefaultValue;
    }
    public boolean getHasDefaultValue()
    {
        return resolveBoolForKey(propertyKeyHasDefaultValue);
    }

    //default string
    private final static String propertyKeyDefaultStringValue = "dsv";
    public String setDefaultStringValue(String defaultStringValue)
    {
        setStringProperty(propertyKeyDefaultStringValue, defaultStringValue, null);
        return defaultStringValue;
    }
    public String getDefaultStringValue()
    {
        return resolveStringForKey(propertyKeyDefaultStringValue);
    }

    //default long
    private final static String propertyKeyDefaultLongValue = "dlv";
    public long setDefaultLongValue(long defaultLongValue)
    {
        setLongProperty(propertyKeyDefaultLongValue, defaultLongValue, null);
        return defaultLongValue;
    }
    public long getDefaultLongValue()
    {
        return resolveLongForKey(propertyKeyDefaultLongValue);
    }

    //default double
    private final static String propertyKeyDefaultDoubleValue = "ddv";
    public double setDefaultDoubleValue(double defaultDoubleValue)
    {
        setDoubleProperty(propertyKeyDefaultDoubleValue, defaultDoubleValue, null);
        return defaultDoubleValue;
    }
    public double getDefaultDoubleValue()
    {
        return resolveDoubleForKey(propertyKeyDefaultDoubleValue);
    }

    //default bool
    private final static String propertyKeyDefaultBoolValue = "dbv";
    public boolean setDefaultBoolValue(boolean defaultBoolValue)
    {
        setBoolProperty(propertyKeyDefaultBoolValue, defaultBoolValue, null);
        return defaultBoolValue;
    }
    public boolean getDefaultBoolValue()
    {
        return resolveBoolForKey(propertyKeyDefaultBoolValue);
    }

    //default array
    private final static String propertyKeyDefaultArrayValue = "dav";
    /**
     * Saved as a list of strings, so the elements are expected to be strings.
     */
    public ArrayList setDefaultArrayValue(ArrayList defaultArrayValue)
    {
        setListOfStringsProperty(propertyKeyDefaultArrayValue, defaultArrayValue, null);
        return defaultArrayValue;
    }
    public ArrayList getDefaultArrayValue()
    {
        return resolveListForKey(propertyKeyDefaultArrayValue);
    }

    /**
     * Used by the base class to wrap a JSON object in this same subclass.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject newBackingStore)
    {
        return new EMDocumentFieldAdditionalSettings(getContextId(), newBackingStore);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // The identifier is not used; the new instance starts with a null backing store.
        return new EMDocumentFieldAdditionalSettings(getContextId(), null);
    }
}
