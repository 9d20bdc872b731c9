/*
 * Backing store for the extra settings of a numeric value property, which hold only a color index
 * under the key "ci".
 */
package com.lorvotor.controls;

class EMOverviewWidgetNumericValuePropertyAdditionalSettings extends ActivityTrackingBackingStore
{
    public EMOverviewWidgetNumericValuePropertyAdditionalSettings(String contextId, CPJSONObject bObj)
    {
        super(contextId, bObj);
    }

    public static String colorIndexKey = "ci";

    /**
     * Tells whether a color index has been stored, which getColorIndex alone does not report.
     */
    public boolean getHasColorSet()
    {
        return this.containsKey(colorIndexKey);
    }

    public int setColorIndex(int value)
    {
        this.setIntProperty(colorIndexKey, value, null, -1);

        // Returns the value exactly as it was passed in.
        return value;
    }

    public int getColorIndex()
    {
        return this.resolveIntegerForKey(colorIndexKey);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject bObj)
    {
        return new EMOverviewWidgetNumericValuePropertyAdditionalSettings(this.getContextId(), bObj);

    }
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String docId)
    {
        // The document id is not used; the new store starts with no backing object.
        return new EMOverviewWidgetNumericValuePropertyAdditionalSettings(this.getContextId(), null);

    }
}
