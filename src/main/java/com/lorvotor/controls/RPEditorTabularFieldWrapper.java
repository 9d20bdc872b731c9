/*
 * Adapts a dashboard Field to the editor's field-wrapper interface. Most getters read straight
 * from the wrapped Field, while label, description and formatting come from
 * RVCatalogMetadataHelper. setFilter writes through to that same Field, so filter changes land on
 * the model object. fieldList turns a list of wrappers back into their Field objects.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

import java.util.ArrayList;

public class RPEditorTabularFieldWrapper extends RPEditorFieldWrapper
{
    Field _field;

    public RPEditorTabularFieldWrapper(Field field)
    {
        super();

        _field = field;
    }

    public String getName()
    {
        return _field.getFieldName();
    }

    public String getLabel()
    {
        return RVCatalogMetadataHelper.getFieldDisplayName(_field);
    }

    public String getDescription()
    {
        return RVCatalogMetadataHelper.getFieldDescription(_field);
    }

    public FormattingSpec getFormatting()
    {
        return RVCatalogMetadataHelper.getFieldDisplayFormatting(_field);
    }

    public DashboardDataType getType()
    {
        return _field.getFieldType();
    }

    public boolean getIsCalculated()
    {
        return _field.getIsCalculated();
    }

    public String getExpression()
    {
        return _field.getExpression();
    }

    public Filter getFilter()
    {
        return _field.getFilter();
    }

    /**
     * Always returns true, so callers may call setFilter on any instance of this wrapper.
     */
    public boolean canHaveFilter()
    {
        return true;
    }

    public void setFilter(Filter filter)
    {
        _field.setFilter(filter);

        return;
    }

    public Field getSource()
    {
        return _field;
    }

    public String getTableAlias()
    {
        return _field.getTableAlias();
    }

    /**
     * Returns a new list of the wrapped Field objects in input order. An empty input gives an
     * empty list, and any element of another type makes the cast throw ClassCastException.
     */
    static public ArrayList fieldList(ArrayList fieldWrappers)
    {
        ArrayList fields = new ArrayList();

        for(int i = 0 ; i < fieldWrappers.size() ; i++)
        {
            RPEditorTabularFieldWrapper currWrapper = (RPEditorTabularFieldWrapper)fieldWrappers.get(i);

            fields.add(currWrapper.getSource());
        }

        return fields;
    }
}
