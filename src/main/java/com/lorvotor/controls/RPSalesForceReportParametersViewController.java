/*
 * Collects values for report parameters that offer a list of valid values, keeps them in a local
 * dictionary, and copies them onto the data source item when an item is selected. The constructor
 * seeds the dictionary either from each parameter's default or from values already on the item.
 * createCellInfoForParameters builds the editor cells, showValidValues opens a popup of choices,
 * and a pick flows through updateParameterCellValue into setDataSourceItemParameterValue.
 * isMissingParameter checks required names against the dictionary, and datasourceItemSelected
 * writes every entry back before deferring to the base class. The standard date filter parameter
 * is stored as a map holding a column and a durationValue instead of a plain string.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class RPSalesForceReportParametersViewController extends RPDataSourceParametersViewController
{
	/**
	 * Holds the settings info and cell given to createParameterItem, so the popup item's callback
	 * reads both through one captured object.
	 */
	class CreateParameterItemCapture
	{
		public RPEditorSettingsBaseCell cell;
		public RPEditorSettingsInfo settingsInfo;
	}
	

    /**
     * Name of the single parameter whose value is kept as a map; getLabelForValue and
     * setDataSourceItemParameterValue both branch on it.
     */
    private static final String StandardDateFilterParamName = "standardDateFilter";
    /**
     * Chosen values keyed by parameter name: filled by the constructor and by popup picks, read
     * when building cells and checking for missing parameters, and copied onto the item in
     * datasourceItemSelected.
     */
    private NativeTypedDictionary _dsiParameters = new NativeTypedDictionary();

    public RPSalesForceReportParametersViewController(BaseDataSource baseDataSource, MetadataItem dataSourceItem, java.util.ArrayList parameters, boolean isEditing, ObjectBlock onDataSourceItemSelected, boolean doNotPrePopulateParameters)
    {
        super(baseDataSource, dataSourceItem, parameters, isEditing, onDataSourceItemSelected);
        // When set, every parameter takes its default value and values already on the item are
        // ignored; a date filter default is passed as the duration string and wrapped into a map
        // by setDataSourceItemParameterValue.
        if (doNotPrePopulateParameters)
        {
            for (int i = 0; i < parameters.size(); i++)
            {
                    PropertyDescriptor property = (PropertyDescriptor)parameters.get(i);
                    setDataSourceItemParameterValue(property, property.getDefaultValue());
            }
        }
        else
        {
            for (int i = 0; i < parameters.size(); i++)//iterate through parameters
            {
                    PropertyDescriptor property = (PropertyDescriptor)parameters.get(i);
                    String name = property.getName();
                    //prepopulate values for existing parameters
                    if (this.getMetadataItem().getDataSourceItem().getParameters().containsKey(name))
                    {
                        // Copies the stored value unchanged, so a date filter value keeps whatever
                        // form the item holds, while getLabelForValue later casts it to a HashMap.
                        this._dsiParameters.setObjectValue(name, this.getMetadataItem().getDataSourceItem().getParameters().getObjectValue(name));
                    }
            }
        }
    }

    @Override
    public String getPreviewTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesForceReportPreview);
    }

    @Override
    public PathIcon getPreviewTitleIcon()
    {
        return EMContentIcons.icons().getDataTableIcon();
    }

    @Override
    protected TabularDataSpec getDataSpec()
    {
        // Only DataSourceItemMetadata carries a data spec here; any other metadata gives null.
        if (getMetadataItem() instanceof DataSourceItemMetadata)
        {
            return (TabularDataSpec)((DataSourceItemMetadata)getMetadataItem()).getDataSpec();
        }
        return null;
    }

    @Override
    protected RPParametersDSH getParametersMetadataDSH()
    {
        // The first callback reports a parameter change; the second opens a modal preview whose
        // own callback closes that popup by its saved id and reloads the grid data.
        return new RPSalesForceReportParametersDSH(getMetadataItem(), new CPGridViewColumnDefinition(this, null), new ExecutionBlock() { public void invoke() {
            parameterChanged();
        }}, new ExecutionBlock() { public void invoke() {
            RPPreviewDataViewController previewDataViewController = new RPPreviewDataViewController(getMetadataItem(), getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock() { public void invoke(Object issue) {
                CPPopupManager.closePopup(_previewPopupId, false);
                _grid.updateData(true);
            }}, null);
            // The id is kept in a field so the preview's callback can close this same dialog.
            _previewPopupId = CPPopupManager.showModalDialog(getView(), previewDataViewController, false);
        }});
    }

    @Override
    protected java.util.ArrayList createCellInfoForParameters(java.util.ArrayList parameters)
    {
        java.util.ArrayList cellInfoArray = new java.util.ArrayList();
        for (int i = 0; i < parameters.size(); i++)
        {
        	PropertyDescriptor parameter = (PropertyDescriptor)parameters.get(i);
            // Parameters with no valid values get no cell, so they cannot be set here, yet
            // isMissingParameter still counts them if they are required.
            if (parameter.getValidValues() != null && parameter.getValidValues().size() > 0)
            {
                RPEditorSettingsInfo cellInfo = RPEditorSettingsInfo.createProperty(parameter.getName(), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() { public void invoke(Object cell) {
                    showValidValues((RPEditorSettingsBaseCell)cell);
                }}, null);
                // The descriptor rides on the cell info so showValidValues and
                // updateParameterCellValue can recover it from the cell.
                cellInfo.displayObject = parameter;

                cellInfo.displayNameLocalizationKey = parameter.getDescription();
                cellInfo.isRequired = parameter.getIsRequired();

                if (this._dsiParameters.containsKey(parameter.getName()))//this dsi contains this parameter
                {
                    // Shows the label of the stored value; if no valid value matches,
                    // getLabelForValue returns null and the cell shows no label.
                    cellInfo.displayStringValue =getLabelForValue(parameter, this._dsiParameters.getObjectValue(parameter.getName()));
                }

                cellInfoArray.add(cellInfo);
            }
        }

        return cellInfoArray;
    }

    /**
     * Returns the label of the first valid value whose value equals the stored ID. For example,
     * valid values (A, "Alpha") and (B, "Beta") with stored "B" give "Beta"; a stored value with
     * no match gives null.
     */
    private String getLabelForValue(PropertyDescriptor parameter, Object valueID)
    {
        String searchValueID = "";
        //the standard date filter value is stored as a map rather than
        //a value string - get the correct ID from this map
        if (parameter.getName().equals(StandardDateFilterParamName))
        {
            // For the date filter the ID is the map's durationValue entry, and the cast requires
            // the stored value to be a HashMap.
            searchValueID = (String)((HashMap)valueID).get("durationValue");
        }
        else//otherwise just get the string
        {
            searchValueID = (String) valueID;
        }

        for (int i = 0; i < parameter.getValidValues().size(); i++)
        {
            ValueDescriptor valueDescriptor = parameter.getValidValues().get(i);
            if (valueDescriptor.getValue().equals(searchValueID))
            {
                return valueDescriptor.getLabel();
            }
        }

        return null;
    }

    @Override
    protected void showValidValues(RPEditorSettingsBaseCell cell)
    {
        java.util.ArrayList<CPPopupListItem> items = new java.util.ArrayList<CPPopupListItem>();

        RPEditorSettingsInfo cellInfo = (RPEditorSettingsInfo)cell.getData();
        PropertyDescriptor parameter = (PropertyDescriptor)cellInfo.displayObject;

        // One popup item per valid value, in the order the descriptor lists them.
        for (int i = 0; i < parameter.getValidValues().size(); i++)
        {
            items.add(createParameterItem(cellInfo, cell, parameter.getValidValues().get(i)));
        }

        cell.showCellPopup(items);//show cell popup with items
    }

    private CPPopupListItem createParameterItem(final RPEditorSettingsInfo settingsInfo, final RPEditorSettingsBaseCell cell, ValueDescriptor valueDescriptor)
    {
    	final CreateParameterItemCapture capture = new CreateParameterItemCapture();
    	capture.settingsInfo = settingsInfo;
    	capture.cell = cell;
        // Runs when the user picks the item, treating the sender as the chosen ValueDescriptor; it
        // stores the value and then reports the change.
        CancellableObjectBlock tag = new CancellableObjectBlock() { public boolean invoke(Object sender) { {
        	ValueDescriptor rule = (ValueDescriptor)sender;
            updateParameterCellValue(capture.settingsInfo, capture.cell, rule);
            parameterChanged();
            return true;
        }}};
        //mark item as selected if it is already selected
        boolean isItemSelected = false;
        // Selection is matched by label, not by value, so two valid values with the same label
        // would both show as selected.
        if (capture.settingsInfo.displayStringValue != null)
        {
            isItemSelected = capture.settingsInfo.displayStringValue.equals(valueDescriptor.getLabel());
        }
        return new CPPopupListItem(null, 0, valueDescriptor.getLabel(), isItemSelected, valueDescriptor, tag, true);
    }

    private void updateParameterCellValue(RPEditorSettingsInfo settingsInfo, RPEditorSettingsBaseCell cell, ValueDescriptor valueDescriptor)
    {
        // The value is stored before the label changes, and the refresh that follows redraws
        // visible cells with the new label.
        setDataSourceItemParameterValue((PropertyDescriptor)settingsInfo.displayObject, valueDescriptor.getValue());

        //update cell's value
        settingsInfo.displayStringValue = valueDescriptor.getLabel();
        this._grid.refreshVisibleCells(false);
    }

    private void setDataSourceItemParameterValue(PropertyDescriptor parameter, Object parameterValue)
    {
        //the standard date filter value is stored as a map holding
        //the column name as well as the durationValue
        if(parameter.getName().equals(StandardDateFilterParamName))
        {
            // Builds a two-entry map: column taken from the parameter's properties and
            // durationValue from the pick; choosing "X" for a parameter whose column property is C
            // stores column C and durationValue "X".
            NativeTypedDictionary standardDurationValue = new NativeTypedDictionary();
            NativeTypedDictionary properties = parameter.getProperties();
            standardDurationValue.setObjectValue("column", properties.getObjectValue("column"));
            standardDurationValue.setObjectValue("durationValue", (String) parameterValue);

            this._dsiParameters.setObjectValue(parameter.getName(), standardDurationValue.getValuesDictionary());
        }
        else
        {
            // Other parameters keep the raw value, which getLabelForValue later casts to String.
            this._dsiParameters.setObjectValue(parameter.getName(), parameterValue);
        }

    }

    @Override
    protected boolean isMissingParameter()
    {
        boolean missing = false;
        // Stops at the first required parameter that has no key in the dictionary.
        for (int i = 0; i < this._parameters.size(); i++)
        {
            PropertyDescriptor parameter = (PropertyDescriptor)this._parameters.get(i);
            //a parameter is missing if:
            //it is marked as required
            //AND
            //a value for this parameter has not alredy been entered (value does not exist in dictionary)
            if (parameter.getIsRequired() && !this._dsiParameters.containsKey(parameter.getName()))
            {
                missing = true;
                break;
            }
        }

        return missing;
    }

    @Override
    protected void datasourceItemSelected()
    {
        // Writes every collected entry onto the item's parameters, replacing values of the same
        // name; keys never set here keep whatever the item already held.
        java.util.ArrayList<String> parameterKeys = this._dsiParameters.getAllKeys();
        for (int i = 0; i < parameterKeys.size(); i++)
        {
            String parameterKey = parameterKeys.get(i);
            Object parameterValue = this._dsiParameters.getObjectValue(parameterKey);

            //set the value in the parameters of the dsi
            this.getMetadataItem().getDataSourceItem().getParameters().setObjectValue(parameterKey, parameterValue);
        }
        
        // Called after the copy, so the base class sees the item with the new parameter values.
        super.datasourceItemSelected();
    }
}
