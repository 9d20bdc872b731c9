/*
 * Parameter editor for QuickBooks Desktop data source items. Each parameter's display label comes
 * from its description. Only the "standardDateFilter" parameter is handled specially: the map
 * value from its editor is validated through its "durationValue" entry. On save it is stored as a
 * dictionary combining the parameter's "column" property with the duration string. Every other
 * parameter falls through to the base view.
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

public class RVQuickBooksDesktopItemParametersView extends RVDataSourceItemParametersView
{
    private static final String StandardDateFilterParamName = "standardDateFilter";

    public RVQuickBooksDesktopItemParametersView(String contextId, MetadataItem dataItem,
            BaseDataSource dataSource, RevealDataCatalogItemMetadata dataSourceItem, ArrayList parameters,
            boolean isEditing, ExecutionBlock selectDataClicked, ExecutionBlock backClicked)
    {
        super(contextId, dataItem, dataSource, dataSourceItem, parameters, isEditing, selectDataClicked,
                    true, backClicked);
    }

    protected void setupParameterEditorSettingsInfo(PropertyDescriptor param, RPEditorSettingsInfo settingsInfo)
    {
        // The parameter's description text is used as the localization key of its display name.
        settingsInfo.displayNameLocalizationKey = param.getDescription();
    }

    protected ValueDescriptor getParameterValidValue(PropertyDescriptor param, Object value)
    {
        if (param.getName().equals(RVQuickBooksDesktopItemParametersView.StandardDateFilterParamName))
        {
            // For the date filter the value must be a HashMap, or the cast fails; only its
            // "durationValue" entry is validated.
            HashMap map = (HashMap)value;
            return param.validValue(map.get("durationValue"));
        }

        return super.getParameterValidValue(param, value);
    }

    protected void setDataSourceItemParameterValue(PropertyDescriptor param, Object value, BaseDataSourceItem dsi, boolean removeFromFilters)
    {
        // On this path the value is cast to String, the duration itself, rather than the map
        // passed during validation.
        if (param.getName().equals(RVQuickBooksDesktopItemParametersView.StandardDateFilterParamName))
        {
            NativeTypedDictionary typed = new NativeTypedDictionary();

            typed.setObjectValue("column", param.getProperties().getObjectValue("column"));
            typed.setObjectValue("durationValue", (String)value);

            // The dictionary is stored under the parameter's name, replacing any earlier entry;
            // removeFromFilters is not used on this path.
            dsi.getParameters().setObjectValue(param.getName(), typed.getValuesDictionary());
        }
        else
        {
            super.setDataSourceItemParameterValue(param, value, dsi, removeFromFilters);
        }
    }
}
