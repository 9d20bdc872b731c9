/*
 * Drives the screen for setting a report's parameters, where the user either loads tabular data or
 * loads the report as a PDF asset. createCellInfoForParameters turns each PropertyDescriptor into
 * one editor row, choosing the row type and callback from its valid values and parameter type, and
 * fills in values already stored on the data source item. getParametersMetadataDSH builds the grid
 * handler, whose callbacks send edits to parameterChanged and open a modal preview; the preview's
 * outcome sets the transposed flag and refreshes the grid. _isEditingInit is set only by an
 * edit-mode construction and is cleared by parameterChanged, so only that first pass marks stored
 * parameters ready and refreshes dependent ones.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The view controller that appears on the UI when editing parameters of a
 * report. It inherits from the
 * RPDataSourceParametersViewController class.
 */
public class RPSSRSMetadataBrowserParametersViewController extends RPDataSourceParametersViewController
{

    /** Instantiates a new instance of RPSSRSMetadataBrowserParametersViewController. 
*@param resourceSource An instance of a requested resource .
*@param metadataItem The metadata item with which this view controller will be working.
*@param parameters Array of PropertyDescriptor objects 
*@param isEditing Indicates whether the edited data source is editing data source.
*@param completionHandler Handler to be called when data source parameters are selected.
     */
    public RPSSRSMetadataBrowserParametersViewController(BaseDataSource resourceSource, MetadataItem metadataItem, ArrayList parameters, boolean isEditing, ObjectBlock completionHandler)
    {
        super(resourceSource, metadataItem, parameters, isEditing, completionHandler);
        // Only edit mode starts the initial-load phase; otherwise the flag stays false, so
        // createCellInfoForParameters never marks parameters ready and parameterChanged skips
        // updateDependentParameters.
        if (isEditing)
        {
            _isEditingInit = true;
        }
    }

    public String getPreviewTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportingServicesPreview);
    }

    public PathIcon getPreviewTitleIcon()
    {
        return EMContentIcons.icons().getDataScriptIcon();
    }
 
    public String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportingSetUp);
    }

    protected String getDoneButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadData);
    }
 
 
    /**
     * For an existing DataSourceItemMetadata it returns that item's own spec, or null while
     * editing. Otherwise it returns the spec of the last preview, or null if no preview has run or
     * Load as PDF has cleared it.
     */
    protected TabularDataSpec getDataSpec()
    {
        if (getMetadataItem() instanceof DataSourceItemMetadata)
        {
            if (_isEditing)
            {
                return null;
            }
            DataSourceItemMetadata item = (DataSourceItemMetadata)getMetadataItem();
 
            return (TabularDataSpec)item.getDataSpec();
        }
        else
        {
            if (_previewDataSourceItemMetadata != null)
            {
                // The expiration is copied at call time, so a change made after the preview ran is
                // still carried onto the returned spec.
                _previewDataSourceItemMetadata.setExpiration(getMetadataItem().getExpiration());
                return (TabularDataSpec)_previewDataSourceItemMetadata.getDataSpec();
            }
        }
        return null;
    }
    /**
     * True from an edit-mode construction until the first parameterChanged call that finds no
     * missing parameter or a non-empty parameter list.
     */
    private boolean _isEditingInit;
 
    public void viewDidLoad()
    {
        super.viewDidLoad();
        // In edit mode the stored tabular spec's transposed flag is copied onto the grid handler
        // before the grid updates. The casts expect the metadata item to be a
        // DataSourceItemMetadata whenever editing.
        if (_isEditing)
        {
            if (((DataSourceItemMetadata)getMetadataItem()).getDataSpec() instanceof TabularDataSpec)
            {
                ((RPSSRSParametersMetadataBrowserDSH)_dsh).setIsTransposed(((TabularDataSpec)((DataSourceItemMetadata)getMetadataItem()).getDataSpec()).getIsTransposed());
            }
            _grid.updateData(true);
        }
    }

    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.reportingServices, EMProductType.REVEAL));
    }

    protected boolean hasBackButton()
    {
        return !_isEditing;
    }

    /**
     * Chooses the available actions. Editing an item whose spec is a ResourceDataSpec enables only
     * Load as PDF, and editing a tabular item enables only Done. Every other case enables both,
     * for example a new report whose parameters are all filled.
     */
    protected void enableDone()
    {
        DataSourceItemMetadata dataSourceItemMetadata = null;
        if (getMetadataItem() instanceof DataSourceItemMetadata)
        {
            dataSourceItemMetadata = (DataSourceItemMetadata)getMetadataItem();
        }
        if (_isEditing && dataSourceItemMetadata.getDataSpec() instanceof ResourceDataSpec)
        {
            this._loadAsPdfButton.enable();
        }
        else if (_isEditing && (dataSourceItemMetadata.getDataSpec() instanceof TabularDataSpec))
        {
            super.enableDone();
        }
        else
        {
            this._loadAsPdfButton.enable();
            super.enableDone();
        }
    }

    /**
     * Turns off both actions, matching the widest case of enableDone.
     */
    protected void disableDone()
    {
        this._loadAsPdfButton.disable();
        super.disableDone();
    }

    protected void getButtonAreaCustomButtonsPre(CPButtonAreaView buttonArea)
    {
        // The callback switches the metadata item to PDF resource mode instead of tabular data.
        _loadAsPdfButton = buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadAsPdf), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                // Clearing the preview result stops getDataSpec from returning the tabular spec of
                // an earlier preview.
                _previewDataSourceItemMetadata = null;
                // Render mode, data and resource flags, asset, image and file-type properties are
                // all set before datasourceItemSelected runs, so the item is already in its PDF
                // form when selection goes on.
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().getDataSourceItem().getParameters().setObjectValue(EngineConstants.renderModePropertyName, "Report");
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().setHasData(false);
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().setHasResource(true);
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().getDataSourceItem().getProperties().setObjectValue(EngineConstants.isAssetPropertyName, true);
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().getDataSourceItem().getProperties().setObjectValue(EngineConstants.isImagePropertyName, false);
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().getDataSourceItem().getProperties().setObjectValue(EngineConstants.fileTypePropertyName, "PDF");
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().getDataSourceItem().setHasAsset(true);
                RPSSRSMetadataBrowserParametersViewController.this.getMetadataItem().getDataSourceItem().setHasTabularData(false);
                datasourceItemSelected();
            }
        }, CPIconButtonStyle.BORDERED);
        // Starts disabled; enableDone turns it on once parameters allow it.
        this._loadAsPdfButton.disable();
    }

    /**
     * Created in getButtonAreaCustomButtonsPre; enableDone and disableDone use it without a null
     * check, so that method must run first.
     */
    private CPIconLabelButton _loadAsPdfButton;

    protected RPParametersDSH getParametersMetadataDSH()
    {
        // The first callback forwards every edit to parameterChanged. The second runs a preview.
        RPSSRSParametersMetadataBrowserDSH dsh = new RPSSRSParametersMetadataBrowserDSH(getMetadataItem(), new CPGridViewColumnDefinition(this, null), new ExecutionBlock(){
            public void invoke()
            {
                parameterChanged();
            }
        }, new ExecutionBlock(){
            public void invoke()
            {
                // Each preview builds a fresh wrapper, so the spec of an earlier preview is
                // replaced rather than reused.
                _previewDataSourceItemMetadata = new DataSourceItemMetadata(getMetadataItem());
                RPPreviewDataViewController rpcontroller = new RPPreviewDataViewController(_previewDataSourceItemMetadata, getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock(){
                    public void invoke(Object result)
                    {
                        // A true result means the preview was accepted and its transposed setting
                        // is kept. On either result the popup closes and the grid refreshes.
                        if ((Boolean)result)
                        {
                            boolean isTransposed = ((TabularDataSpec)_previewDataSourceItemMetadata.getDataSpec()).getIsTransposed();
                            ((RPSSRSParametersMetadataBrowserDSH)_dsh).setIsTransposed(isTransposed);
                        }
                        CPPopupManager.closePopup(_previewPopupId, false);
                        _grid.updateData(true);
                    }
                }, null);
                // The id is stored so the preview's callback can close this exact popup.
                _previewPopupId = CPPopupManager.showModalDialog(RPSSRSMetadataBrowserParametersViewController.this.getView(), rpcontroller, false);
            }
 
        });
        // An empty parameter list reports false here.
        dsh.setReportContainsParameters(_parameters.size() > 0);
        return dsh;
    }


    /**
     * Maps each descriptor, in order, to one RPEditorSettingsInfo, so the result has the same size
     * and order. Non-empty valid values give a list popup, DATE or DATE_TIME a date picker, INT or
     * DOUBLE1 a numeric field, BOOL a true/false popup, and anything else a text input. Valid
     * values are checked first, so a date parameter with listed values gets a list.
     */
    protected ArrayList createCellInfoForParameters(ArrayList parameters)
    {
        // A single holder object serves every pass; being final lets the anonymous callbacks
        // capture it.
        final CellInfoHolder infoHolder = new CellInfoHolder();
 
        ArrayList<RPEditorSettingsInfo> infos = new ArrayList<RPEditorSettingsInfo>();
 
        for (int i = 0; i < parameters.size(); i++)
        {

 
            PropertyDescriptor parameter = (PropertyDescriptor)parameters.get(i);
 
            // Its info field is reset on every pass and then replaced by the cell created for the
            // current parameter, so the callbacks below read the clicked cell's info instead.
            infoHolder.info = null;
            
            if (parameter.getValidValues() != null && parameter.getValidValues().size() > 0)
            {
                infoHolder.info = RPEditorSettingsInfo.createProperty(parameter.getName(), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                {
                    public void invoke(Object activeCell)
                    {
                        showValidValues((RPEditorSettingsBaseCell)activeCell);
                    }
                }, null);
            }
            else if (parameter.getType() == PropertyDescriptorType.DATE || parameter.getType() == PropertyDescriptorType.DATE_TIME)
            {
                infoHolder.info = RPEditorSettingsInfo.createProperty(parameter.getName(), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                {
                    public void invoke(Object activeCell)
                    {
                        dateCellClicked((RPEditorSettingsStringCell)activeCell, (RPEditorSettingsInfo)((RPEditorSettingsStringCell)activeCell).getData());
                    }
                }, null);
            }
            else if (parameter.getType() == PropertyDescriptorType.INT || parameter.getType() == PropertyDescriptorType.DOUBLE1)
            {
                infoHolder.info = RPEditorSettingsInfo.createProperty(parameter.getName(), "", RPEditorSettingsDisplayValueType.NUMERIC, new ObjectBlock()
                {
                    public void invoke(Object activeCell)
                    {
                        numericCellChanged((RPEditorSettingsInfo)activeCell);
                    }
                }, null);
            }
            else if (parameter.getType() == PropertyDescriptorType.BOOL)
            {
                infoHolder.info = RPEditorSettingsInfo.createProperty(parameter.getName(), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                {
                    public void invoke(Object activeCell)
                    {
                        showBoolValues((RPEditorSettingsBaseCell)activeCell);
                    }
                }, null);
            }
            else
            {
                infoHolder.info = RPEditorSettingsInfo.createProperty(parameter.getName(), "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock()
                {
                    public void invoke(Object activeCell)
                    {
                        stringCellChanged((RPEditorSettingsInfo)activeCell);
                    }
                }, null);
            }
 
 
            infoHolder.info.displayObject = parameter;
            infoHolder.info.displayNameLocalizationKey = parameter.getName();
            infoHolder.info.isRequired = parameter.getIsRequired();
            // A row is disabled when its values come from a dynamic list that is still null or
            // empty, so it cannot be edited until the values arrive.
            if (parameter.getHasDynamicValidValues() && (parameter.getValidValues() == null || parameter.getValidValues().size() == 0))
            {
                infoHolder.info.isDisabled = true;
            }
            else
            {
                infoHolder.info.isDisabled = false;
            }
            

 
            // Stored values are keyed by parameter name; a parameter with no stored value keeps an
            // empty display string.
            if (getMetadataItem().getDataSourceItem().getParameters().containsKey(parameter.getName()))
            {
                Object value = getMetadataItem().getDataSourceItem().getParameters().getObjectValue(parameter.getName());
                // Numeric types are read through the typed getters instead of the raw object.
                if (parameter.getType() == PropertyDescriptorType.DOUBLE1)
                {
                    double doubleValue = getMetadataItem().getDataSourceItem().getParameters().getDoubleValue(parameter.getName());
                    infoHolder.info.displayNumeric = doubleValue;
                }
                else if (parameter.getType() == PropertyDescriptorType.INT)
                {
                    int intValue = getMetadataItem().getDataSourceItem().getParameters().getIntValue(parameter.getName());
                    infoHolder.info.displayNumeric = intValue;
                }
                else if (parameter.getType() == PropertyDescriptorType.DATE || parameter.getType() == PropertyDescriptorType.DATE_TIME)
                {
                    Calendar calendar =(Calendar) value;
                    infoHolder.info.displayString = DateUtility.getSimpleDateString(calendar, false);
                }
 
                else if (value instanceof ArrayList)
                {
                    ArrayList values =(ArrayList) value;
                    if (values.size() > 1)
                    {
                        infoHolder.info.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportingMultipleValues);
                    }
                    else
                    {
                        infoHolder.info.displayString = (String)values.get(0);
                    }
                }
 
                else if (parameter.getType() == PropertyDescriptorType.BOOL)
                {
                    // Booleans are stored as an Integer: 1 shows the localized true text, any
                    // other number shows false.
                    Integer boolInt = (Integer)value;
                    infoHolder.info.displayString = NativeEMLocalizeUtil.localize(boolInt.intValue() == 1 ? EMLocalizationKeys.reportTrue : EMLocalizationKeys.reportFalse);
                }
                else
                {
                    infoHolder.info.displayString = NativeStringUtility.toString(value);
                }
                // During the initial edit load every parameter that already has a stored value is
                // marked ready.
                if (_isEditing && _isEditingInit)
                {
                    assignParameterAsReady(parameter.getName());
                }
            }
            
            infos.add(infoHolder.info);
        }
        return infos;
    }
 
    /**
     * Refreshes dependent parameters only during the initial edit load, then runs the base
     * handling, then pushes the missing-parameter and editing-PDF state into the grid handler.
     */
    protected void parameterChanged()
    {
        if (_isEditing && _isEditingInit)
        {
            updateDependentParameters();
        }
 
        super.parameterChanged();

        RPSSRSParametersMetadataBrowserDSH dsh = (RPSSRSParametersMetadataBrowserDSH)_grid.getDataSource();
        dsh.setIsMissingParameter(isMissingParameter());
        // Editing a PDF resource means editing while the fileType property exists and equals
        // "PDF".
        dsh.setIsEditingResource(_isEditing && getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.fileTypePropertyName) && getMetadataItem().getDataSourceItem().getProperties().getObjectValue(EngineConstants.fileTypePropertyName).equals("PDF"));
 
        // Ends the initial phase once nothing is missing or any parameters exist, so only a
        // parameterless report that reports a missing parameter keeps it.
        if (!dsh.getIsMissingParameter() || (_isEditingInit && _parameters.size() > 0))
        {
            _isEditingInit = false;
        }
        // The reload comes after the flags are set, so the rows are redrawn with the new state.
        _grid.reloadData();
 
    }
 
    /**
     * Offers two entries whose value and label are both the localized true or false text.
     */
    private void showBoolValues(RPEditorSettingsBaseCell activeCell)
    {
        ArrayList arr = new ArrayList();
 
        RPEditorSettingsInfo info = (RPEditorSettingsInfo)activeCell.getData();
        String value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportTrue);
 
 
        arr.add(createParameterItem(info, activeCell, value, value));
 
        value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportFalse);
 
        arr.add(createParameterItem(info, activeCell, value, value));
 
        activeCell.showCellPopup(arr);
 
    }
 
    /**
     * A mutable box holding the row info for the parameter currently being processed.
     */
    class CellInfoHolder
    {
        public RPEditorSettingsInfo info;
    }
 
    /**
     * Choosing multiple values turns off the transposed layout.
     */
    protected void onMultiValueItemAction()
    {
        ((RPSSRSParametersMetadataBrowserDSH)_dsh).setIsTransposed(false);
    }
}
