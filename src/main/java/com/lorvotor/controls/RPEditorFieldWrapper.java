/*
 * Abstract description of a field offered in the editor, exposing its label, name, type,
 * formatting, table alias and expression, and holding a date aggregation plus an untyped extra
 * object. By default a field cannot take a filter: it reports none and ignores assignments.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

public abstract class RPEditorFieldWrapper 
{
    private String _dateAggregation;
	
    public Object additionalInfo;
    
    public String setDateAggregation(String value)
    {
        // Returns the value just stored.
        _dateAggregation = value;
        return _dateAggregation;
    }
    
    public String getDateAggregation()
    {
        return _dateAggregation;
    }

    public boolean canHaveFilter()
    {
        return false;
    }
    
    public abstract boolean getIsCalculated();
    public abstract String getLabel();
    public abstract String getName();    
    public abstract String getDescription();
    public abstract DashboardDataType getType();
    public abstract FormattingSpec getFormatting();    
    public abstract String getTableAlias();
    public abstract String getExpression();
    
    public Filter getFilter()
    {
    	return null;
    }
    
    public void setFilter(Filter val)
    {
    	
    }
}
