/*
 * Parameter editor for Salesforce items that labels each parameter with its descriptor's
 * description. It handles the "standardDateFilter" parameter specially: its value is a map whose
 * "durationValue" entry is checked against the descriptor's valid values. When stored, that value
 * is wrapped in a dictionary with the descriptor's "column" property. All other parameters use the
 * inherited behaviour.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSalesForceItemParametersView extends RVDataSourceItemParametersView
{
    private final static String StandardDateFilterParamName = "standardDateFilter";

    public RVSalesForceItemParametersView(MetadataItem metaItem, BaseDataSource dataSource, RevealDataCatalogItemMetadata dataCatalogItemMetadata, ArrayList newValues, boolean isEditing, ExecutionBlock onDone, ExecutionBlock onClose)
    {
        // showLabel is always true for Salesforce parameters, so pick-list values show their labels.
        super(metaItem, dataSource, dataCatalogItemMetadata, newValues, isEditing, onDone, true, onClose);
    }

    protected void setupParameterEditorSettingsInfo(PropertyDescriptor pd, RPEditorSettingsInfo editorSettingsInfo)
    {
        // The description is stored as the display-name localization key, so it is what the editor
        // shows as the label.
        editorSettingsInfo.displayNameLocalizationKey = pd.getDescription();
    }

    protected ValueDescriptor getParameterValidValue(PropertyDescriptor pd, Object valueObj)
    {
        ValueDescriptor pvd = null;

        if(pd.getName().equals(StandardDateFilterParamName))
        {
            // The date-filter value must be a HashMap, or the cast throws ClassCastException; only
            // its "durationValue" entry is checked.
            Object duration = ((HashMap)valueObj).get("durationValue");
            pvd = pd.validValue(duration);
        }
        else
        {
            pvd = super.getParameterValidValue(pd, valueObj);
        }

        return pvd;
    }

    protected void setDataSourceItemParameterValue(PropertyDescriptor descriptor, Object propValue, BaseDataSourceItem dataSourceItem, boolean isDate)
    {
        if(descriptor.getName().equals(StandardDateFilterParamName))
        {
            // Stores a dictionary with the descriptor's "column" property and the duration,
            // instead of the raw value. propValue must be a String here, or the cast throws.
            NativeTypedDictionary propSet = new NativeTypedDictionary();
            propSet.setObjectValue("column", descriptor.getProperties().getObjectValue("column"));
            propSet.setObjectValue("durationValue", (String)propValue);
            dataSourceItem.getParameters().setObjectValue(descriptor.getName(), propSet.getValuesDictionary());
        }
        else
        {
            super.setDataSourceItemParameterValue(descriptor, propValue, dataSourceItem, isDate);
        }
    }
}
