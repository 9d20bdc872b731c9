/*
 * Runs the parameter screen for a REST data source whose URL contains parameters. The constructor
 * pulls the parameters out of the resource source's URL property, restores any values stashed in
 * CPMemoryStateManager under metadataParametersKeyName, and marks the screen valid when there are
 * none. loadData turns each parameter into an editor row; edits flow through parameterUpdated into
 * updateParameters, which toggles the Done button and, while every required value is filled,
 * writes the parameter map into the metadata item's properties. backClicked and
 * getChangeParametersBlock both stash values in memory state, and the next constructor run reads
 * and removes them. datasourceItemSelected fetches the item's children and runs the base selection
 * against the first child.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RPRESTMetadataBrowserViewController extends
		RPBaseMetadataBrowserViewController {
    /**
     * CPKeyedObject entries parsed from the resource URL, in the order getParametersFromURL
     * returns them; every method below reads or writes values through this list.
     */
    ArrayList _parameters;
    /**
     * True when Done should be enabled. It starts false unless the URL has no parameters, and it
     * changes only in loadData and updateParameters.
     */
    boolean _isValid;

    public RPRESTMetadataBrowserViewController(BaseDataSource resourceSource,
        MetadataItem metadataItem, boolean isEditing,
        final ObjectBlock dataSourceItemSelected,
        final ExecutionBlock changeDataSourceClicked,
        final ObjectBlock metadataFilteredBlock) {
    // The base receives metadataFilteredBlock when one is given, and dataSourceItemSelected only
    // when it is null.
    super(resourceSource, metadataItem, isEditing, 
        metadataFilteredBlock == null ? dataSourceItemSelected : metadataFilteredBlock,
        changeDataSourceClicked);
    // The URL property value is cast to String before parsing; a non-String value there would
    // throw a ClassCastException.
    _parameters = RPRESTDataSourceViewController.getParametersFromURL((String)((_resourceSource.getProperties().getObjectValue(EngineConstants.urlPropertyName))));
    if (_parameters.size() == 0) {
        _isValid = true;
    }   
    // The stashed map is removed as soon as it is read, so only one screen consumes it. Stored
    // keys that match no URL parameter are ignored, and parameters without a stored value keep the
    // value parsed from the URL.
    if (CPMemoryStateManager.containsKey(RPBaseMetadataBrowserViewController.metadataParametersKeyName)) {   
        HashMap parameterValues = (HashMap)CPMemoryStateManager.getValue(RPBaseMetadataBrowserViewController.metadataParametersKeyName);
        CPMemoryStateManager.remove(RPBaseMetadataBrowserViewController.metadataParametersKeyName);                    
        for (int i = 0; i < _parameters.size(); i++) {
            CPKeyedObject parameter = (CPKeyedObject)_parameters.get(i);
            if (NativeDictionaryUtility.containsKey(parameterValues, parameter.getKey())) {
                parameter.setValue(parameterValues.get(parameter.getKey()));
            }
        }
    }
}    

/**
 * Outside editing mode, the current values are snapshotted into memory state before leaving, so
 * the constructor of the next screen of this type can restore them. Editing instances skip this,
 * because getChangeParametersBlock stashes values itself.
 */
@Override 
protected void backClicked() {  
    if (!_isEditing && _parameters != null) {
        HashMap map = new HashMap();
        for (int i = 0; i < _parameters.size(); i++) { 
            CPKeyedObject parameter = (CPKeyedObject)_parameters.get(i);
            map.put(parameter.getKey(), parameter.getValue());
        }
        CPMemoryStateManager.setValue(metadataParametersKeyName, map);
    }
    baseBackClicked();            
}

private void baseBackClicked() {
    super.backClicked();
}
    
/**
 * Builds the action that reopens this screen in editing mode for an existing metadata item. The
 * item's data spec and a cloned resource item are stored as transient properties on the original
 * item. Existing parameter values are stashed so the new screen's constructor can pre-fill them. A
 * wrapper metadata of type TYPE-REST then carries the clone into the pushed controller.
 */
public static ExecutionBlock getChangeParametersBlock(final BaseDataSource resourceSource, final MetadataItem metadataItem, 
    final CPViewBase base, final CPNavigationViewController navigationViewController,
        final ObjectBlock dataSourceItemSelected, final ExecutionBlock changeDataSourceClicked,
        final ExecutionBlock callBack) {
            return new ExecutionBlock() {
            public void invoke() {
                final DataSpec dataSpec = ((DataSourceItemMetadata)metadataItem).getDataSpec();
                final BaseDataSourceItem item = (BaseDataSourceItem)CloneUtils.cloneObject(dataSpec.getDataSourceItem().getResourceItem());
                metadataItem.getProperties().setTransientValue(RPBaseMetadataBrowserViewController.dataSpecReference, dataSpec);
                metadataItem.getProperties().setTransientValue(RPBaseMetadataBrowserViewController.resourceItemBackUp, item);   
                // The values are stashed only when the item has at least one parameter key.
                // Otherwise the constructor finds no entry and keeps the values parsed from the
                // URL.
                if (item.getParameters() != null) {        
                        ArrayList<String> allKeys = item.getParameters().getAllKeys();
                        if (allKeys.size() > 0) {  
                            HashMap map = new HashMap();                         
                            for (int i=0; i < allKeys.size(); i++) {
                                map.put(allKeys.get(i), item.getParameters().getObjectValue(allKeys.get(i)));
                            }
                            CPMemoryStateManager.setValue(metadataParametersKeyName, map);
                        }
                    }                    
                DataSourceItemMetadata metadata = new DataSourceItemMetadata();     
                metadata.setDataSource(resourceSource);                        
                metadata.setDataSourceItem(item);   
                metadata.setDisplayName(metadataItem.getDisplayName());
                metadata.setItemType("TYPE-REST");     
                
                // isEditing is true here, so backClicked on this controller does not overwrite the
                // stashed values.
                RPRESTMetadataBrowserViewController controller = new RPRESTMetadataBrowserViewController(resourceSource, metadata, true, dataSourceItemSelected, changeDataSourceClicked,
                        new ObjectBlock() {       
                         @Override
                        public void invoke(Object selected) {           
                            BaseDataSourceItem resourceItem = metadataItem.getDataSourceItem().getResourceItem();
                            SelectedDataSourceItemInfo info = (SelectedDataSourceItemInfo)selected;
                            // The edited parameters are copied onto the original resource item
                            // before the branch, so both paths below keep them.
                            resourceItem.setParameters(info.getDataSourceItem().getResourceItem().getParameters());
                            // If the provider type is unchanged, the original item is flagged as
                            // changed and callBack runs. Otherwise a data-source-type metadata is
                            // built for the newly selected source, the data spec and backup
                            // references are carried over, and that source's browser is pushed
                            // onto the same navigation controller.
                            if (metadataItem.getProviderType().equals(info.getProviderType())) {        
                                metadataItem.getProperties().setBoolValue(RPBaseMetadataBrowserViewController.isResourceItemChanged, true);   
                                callBack.invoke();
                            } else {        
                                DataSourceItemMetadata metadata = new DataSourceItemMetadata();     
                                metadata.setDataSource(info.getDataSource());                        
                                metadata.setDataSourceItem(info.getDataSourceItem());              
                                metadata.setDisplayName(metadataItem.getDisplayName());                    
                                metadata.setItemType("METADATA-ITEM-TYPE-DATASOURCE");     
                                metadata.getProperties().setBoolValue(RPBaseMetadataBrowserViewController.isResourceItemChanged, true); 
                                metadata.getProperties().setTransientValue(RPBaseMetadataBrowserViewController.dataSpecReference, 
                                    metadataItem.getProperties().getTransientValue(RPBaseMetadataBrowserViewController.dataSpecReference));  
                                metadata.getProperties().setTransientValue(RPBaseMetadataBrowserViewController.resourceItemBackUp, 
                                    metadataItem.getProperties().getTransientValue(RPBaseMetadataBrowserViewController.resourceItemBackUp));         
                                RVDataSourceExplorer.getMetadataBrowserViewForDatasource(DataSourceSelectorMode.EDIT, null, resourceSource, metadata, dataSourceItemSelected, 
                                changeDataSourceClicked,
                                null, new ObjectBlock() {
                                    public void invoke(Object view) {
                                        RPViewControllerBase base = (RPViewControllerBase)view;
                                        navigationViewController.pushViewController(base, true);
                                    }
                                    }); 
                            }
                        }
                    });          
                navigationViewController.pushViewController(controller, true);                 
            }
        };
    }   				
            
	public void viewDidAppear(boolean animated) {
		super.viewDidAppear(animated);
		// Rows are rebuilt from _parameters each time the view appears, so values restored or
		// edited meanwhile show up.
		loadData();
		// This re-enables Done for a screen that was already valid, for example one whose URL has
		// no parameters, which loadData alone would not do.
		if (this._isValid) {
            enableDone();
        }        
	}

    /**
     * The localized row name is lowercased before the containment test, so matching ignores case
     * only when _filterText is itself lowercase.
     */
    protected boolean matchItemSearch(Object item) {
        RPEditorSettingsInfo param = (RPEditorSettingsInfo) item;
        String display = NativeEMLocalizeUtil
                .localize(param.displayNameLocalizationKey);
        return NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(display), 
                _filterText);
    }

    /**
     * Builds one editor row per parameter, publishes the rows to _dsh and refreshes _grid.
     * Date-filter parameters become label rows and are filled automatically; every other parameter
     * becomes a text input showing its current value.
     */
    void loadData() {
        ArrayList data = new ArrayList();
        boolean hasDates = false;
        
        for (int i = 0; i < _parameters.size(); i++) {
            final CPKeyedObject parameter = (CPKeyedObject) _parameters.get(i);
            // A parameter whose key is either date-filter constant is shown as a label, not an
            // editable field.
            if (parameter.getKey().equals(EngineConstants.paramDateFilterFrom)
                    || parameter.getKey().equals(EngineConstants.paramDateFilterTo)) {
                hasDates = true;
                final RPEditorSettingsInfo info = RPEditorSettingsInfo
                    .createProperty(parameter.getKey(), "",
                            RPEditorSettingsDisplayValueType.LABEL,
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object value) {
                                }
                            }, new ObjectBlock() {
                                @Override
                                public void invoke(Object value) {
                                    ((RPEditorSettingsInfo) value).displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameterMappedToDateFilter);
                                }
                           }
                       );
                data.add(info);
                // Both date keys are overwritten on every load with last month's range: From gets
                // its start and To gets its end, replacing any restored value.
                DateRange dateRange = FiltersUtility.utility().getDateRangeFromRuleType(DashboardDateRuleType.LAST_MONTH);
                if (parameter.getKey().equals(EngineConstants.paramDateFilterFrom)) {
                    setParameterValue(parameter.getKey(), dateRange.getFrom());
                }
                else {
                    setParameterValue(parameter.getKey(), dateRange.getTo());
                }
            }
            else {  
                final RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty(
                    parameter.getKey(), "",
                    RPEditorSettingsDisplayValueType.TEXT_INPUT,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object value) {
                            // Text rows are configured through setupParameterCell, which attaches
                            // parameterUpdated as the edit callback.
                            setupParameterCell((RPEditorSettingsInfo) value);
                        }
                    });
                // The cast assumes each non-date parameter value is a String or null.
                info.displayString = (String)parameter.getValue();
                data.add(info);
            }
        }

        this.dataItems = data;
        _dsh.setData(dataItems);
        // This only enables Done; it never disables it, so an earlier true _isValid stays true
        // here.
        if (validateParameters()) {
            _isValid = true;
            enableDone();
        }
        // Date values were just assigned, so updateParameters runs to recheck validity and, if the
        // check passes, publish the map to the metadata item.
        if (hasDates) {
            updateParameters();
        }
        _grid.updateData(true);        
    }

    /**
     * Looks up the parameter by the row's displayNameLocalizationKey, which setupParameterCell
     * also uses as the parameter key.
     */
    private void parameterUpdated(RPEditorSettingsInfo info) {
        setParameterValue(info.displayNameLocalizationKey, info.displayString);
        updateParameters();
    }

    /**
     * Done is toggled only when validity changes. The parameter map is written to
     * dsParametersPropertyName on every call that finds the values valid; an invalid state leaves
     * the previously written map in place.
     */
    private void updateParameters() {
        boolean isValid = validateParameters();
        if (isValid != this._isValid) {
            this._isValid = isValid;
            if (this._isValid) {
                enableDone();
            } else {
                    disableDone();
                }
        }
        if (this._isValid) {
            HashMap map = new HashMap();
            for (int i = 0; i < _parameters.size(); i++) { 
                CPKeyedObject parameter = (CPKeyedObject)_parameters.get(i);
                map.put(parameter.getKey(), parameter.getValue());
            }
            getMetadataItem().getProperties().setObjectValue(EngineConstants.dsParametersPropertyName, map);       
        }
    }

    /**
     * Date-filter parameters are skipped because loadData fills them itself. An empty list counts
     * as valid, and any other parameter whose value is null or an empty string makes the result
     * false.
     */
    boolean validateParameters() {
        for (int i = 0; i < _parameters.size(); i++) {
            CPKeyedObject parameter = (CPKeyedObject) _parameters.get(i);
            if (parameter.getKey().equals(EngineConstants.paramDateFilterFrom)
                    || parameter.getKey().equals(EngineConstants.paramDateFilterTo)) {
                continue;
            }
            if (parameter.getValue() == null || CPStringUtility.isNullOrEmpty((String)parameter.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value of the first parameter with a matching key, or null when that value is
     * null or no key matches.
     */
    String getParameterValue(String paramKey) {
        for (int i = 0; i < _parameters.size(); i++) {
            CPKeyedObject parameter = (CPKeyedObject) _parameters.get(i);
            if (parameter.getKey().equals(paramKey)) {
                if (parameter.getValue() != null) {
                    return (String)parameter.getValue();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Every parameter with a matching key is updated, so duplicate keys all receive the value; an
     * unknown key changes nothing.
     */
    void setParameterValue(String paramKey, Object value) {
        for (int i = 0; i < _parameters.size(); i++) {
            CPKeyedObject parameter = (CPKeyedObject) _parameters.get(i);
            if (parameter.getKey().equals(paramKey)) {
                parameter.setValue(value);
            }
        }
    }

    /**
     * Fills a text row from the current parameter value and marks it required. Its secondary
     * action routes each edit through parameterUpdated.
     */
    private void setupParameterCell(final RPEditorSettingsInfo info) {
        info.displayString = getParameterValue(info.displayNameLocalizationKey);
        info.preventInputSpaces = false;
        info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
        info.isRequired = true;
        info.secondaryActionBlock = new ExecutionBlock() {
            public void invoke() {
                parameterUpdated(info);
            }
        };
    }

    @Override
    public String getScreenTitle() {
        return (NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData));
    }

    @Override
    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.restPreview);
    }

    @Override
    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }

    @Override
    protected TabularDataSpec getDataSpec() {
        if (getMetadataItem() instanceof DataSourceItemMetadata) {
            return (TabularDataSpec)((DataSourceItemMetadata)getMetadataItem()).getDataSpec();
        }
        else {
            return null;
        }
    }
    
    @Override 
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        // The data source handler gets null where an item-selected block would go; only the
        // change-source and filtered blocks are forwarded.
        return new RESTMetadataBrowserDSH(new CPGridViewColumnDefinition(), getMetadataItem(), getResourceSource(), null, 
            _changeDataSourceClicked, metadataFilteredBlock);
    }
        
    @Override 
    protected void datasourceItemSelected() {  
        ProgressHelper.showProgress(getView());
        // The children are loaded asynchronously; the success block receives the list, and the
        // error block receives a ReportPlusError.
        getMetadataClient().getChildren(_metadataItem.getDataSource(), _metadataItem, new ObjectBlock() {
            @Override
            public void invoke(Object value) {
                ArrayList resultSet = (ArrayList)value;
                if (resultSet != null && resultSet.size() != 0) {
                    // Run the base selection against the first child, then restore the current item
                   MetadataItem metadataItem =  _metadataItem;
                    // The base selection reads _metadataItem, so the field is pointed at the first
                    // child for that call and restored right afterwards.
                    _metadataItem =  (MetadataItem)resultSet.get(0);
                    baseDataSourceItemSelected();
                    _metadataItem = metadataItem;
                }
                else {
                    // An empty or null child list hides the progress indicator and shows an error
                    // instead of selecting anything.
                    ProgressHelper.hideProgress(getView(), false);
                    CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), "Unexpected empty result in getChildren", null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                }
            }
            }, new ObjectBlock() {
              @Override
                public void invoke(Object e) {
                    ReportPlusError error = (ReportPlusError)e;
                    String errorText = error.getErrorMessage();
                    // For FILE_NOT_FOUND, the localized message has its %@ placeholder replaced
                    // with the error's not-found detail; authentication failures get their own
                    // localized text, and any other code shows the raw error message.
                    if (error.getErrorCode() == ReportPlusErrorCode.FILE_NOT_FOUND) {
                        errorText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.resourceUrlNotFound), "%@", error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND));
                    }
                    else if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED) {
                        errorText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.authenticationFailed);
                    }
                    ProgressHelper.hideProgress(getView(), false);   
                    CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), errorText, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
              }
          });
    }
    
    private void baseDataSourceItemSelected() {
        super.datasourceItemSelected();
    }
    
        
    @Override
    protected String getDoneButtonText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel);
    }

    /**
     * The item handed on as the selection is the metadata item's own data source item, not one of
     * the children fetched above.
     */
    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem() {
      return getMetadataItem().getDataSourceItem();  
    }
}
