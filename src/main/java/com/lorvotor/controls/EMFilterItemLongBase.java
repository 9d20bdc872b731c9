package com.lorvotor.controls;

//
// Base class for any fields containing a Long-typed value for
// use as part of a top-level filter element.
//
abstract class EMFilterItemLongBase extends EMFilterItemBase
{
    //
    // Set the actual field on the resulting builder
    // so it can be saved out to the server
    //
    protected abstract void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operatorPayload);

    //
    // Initialization
    //
    public EMFilterItemLongBase(String docType)
    {
        super(docType);
    }

    public EMFilterItemLongBase(String contextId, String docType)
    {
        this(docType);
    }

    public EMFilterItemLongBase(String docType, CPJSONObject json)
    {
        super(docType,json);
    }

    //
    // Writable Properties
    //
    // Value key
    private static final String _valueKey = "val";

    public long setValue(long value)
    {
        // Stored under the "val" key of the item's writable properties.
        setValueForKey(_valueKey, value);
        return value;
    }

    public long getValue()
    {
        return resolveLongForKey(EMFilterItemLongBase._valueKey);
    }

    //
    // Default operator for this type: numerical equals.
    //
    protected String getDefaultOperator()
    {
        return EMFilter.filterOperator_Equals;
    }

    public boolean getIsStringField()
    {
        return false;
    }

    //
    // Builder for the filter field
    //
    public LinkedDocumentFilterQueryBuilder createBuilder()
    {
        // Always an exact match on the stored value. Comparisons are never built here, so the
        // chosen operator has no effect on the query.
        LongQueryOperator operator = new LongQueryOperator();
        operator.setEqual(this.getValue());

        LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();
        this.setPropertyOnBuilder(builder, operator);

        return builder;
    }  

    //
    // Resolve display value
    //
    public String resolveDisplayValue()
    {
        // Decimal text of the value. For example, 42 shows as "42".
        return Long.toString(this.getValue());
    }

    //
    // No edit view for this filter field
    //
    public String showEditor(CPViewBase parentView, 
                             CPView fromRect, 
                             String operatorDisplayString, 
                             ExecutionBlock updateBlock)
    {
        return null;
    }

    //
    // Label to show if no value
    //
    public String getEmptyValueDisplayText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeWithEllipsis);
    }

    //
    // Whether is actually set, for minor details like whether to allow setting operator,
    // whether certain menu items are available in row or field menus, etc
    //
    public boolean getHasValue()
    {
        // Always reports a value, so menus and operators treat a long field as set even before
        // editing.
        return true;
    }

    // Nothing cached
    public void resetCachedContent()
    {
    }
}
