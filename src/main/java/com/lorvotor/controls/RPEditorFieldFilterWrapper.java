/*
 * Wraps a dashboard Field as a filter whose name is the field name. Its type is the local type for
 * quick filters and the field type otherwise.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;

public class RPEditorFieldFilterWrapper extends RPEditorFilterWrapper
{
    public RPEditorFieldFilterWrapper(Field column, boolean previewFilter)
    {
        this._field = column;
        this._isQuickFilter = previewFilter;
    }
    
    Field _field;
    boolean _isQuickFilter;
    
    public String getName()
    {
        return this._field.getFieldName();
    }
    
    public String getFilterType()
    {
        return this._isQuickFilter ? RPEditorFilterWrapper.filterTypeLocal : RPEditorFilterWrapper.filterTypeField;
    }  
}
