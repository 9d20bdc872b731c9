/*
 * Editor controller for a CRM data source whose server is given as a URL rather than as a host and
 * port. setChildrenItems adds a required URL field; setupUrl seeds it from the stored URL
 * property, and userUpdatedUrl writes changes back and re-evaluates the credentials picker. When
 * the URL passes WebResourceUtils.isDynamicsOnline, the organization is the first child of the
 * metadata root rather than coming from the base class lookup. Choosing or clearing an
 * organization through setSelectedMetadataItem writes the org property and turns the Done action
 * on or off.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;

public class RPDynamicsCrmDataSourceViewController extends RPSqlDataSourceViewController {
    public static String dynamicsOrganizationItemType = "TYPE-ORGANIZATION";
    
    /**
     * Cached URL text: setupUrl sets it to the stored property or an empty string, and
     * userUpdatedUrl keeps it in step with the field and sets it to null when the field is
     * cleared.
     */
    String _urlValue;
    /**
     * Result of the last URL check, refreshed by the field's validation block and by
     * shouldEnableCredentialsPicker.
     */
    protected boolean _isValidURL = true;
    
    public RPDynamicsCrmDataSourceViewController(BaseDataSource dataSource,
        boolean forEditing, ObjectBlock completion) {
        super(dataSource, forEditing, completion);
    }

    public RPDynamicsCrmDataSourceViewController(String contextId, BaseDataSource dataSource, boolean forEditing, ObjectBlock completion)
    {
        // contextId is dropped, and construction goes through the three-argument constructor.
        this(dataSource, forEditing, completion);
    }
    
    protected void getMetadataItem(ObjectBlock successHandler) {

        // Holds the handler in a final local so the nested anonymous callbacks can reach it.
        class SuccessHandlerHolder{
            public ObjectBlock successHandler;
        };

        final SuccessHandlerHolder holder = new SuccessHandlerHolder();
        holder.successHandler = successHandler;

        if (WebResourceUtils.isDynamicsOnline(_urlValue)) {

            // First get the class organization, then get its instance organization and pass it to the success handler

            // Either lookup's failure hides the progress and shows the error.
            final ObjectBlock errorHandler = new ObjectBlock() {
                
                @Override
                public void invoke(Object error) {
                    hideProgress();                              
                    CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                        ((ReportPlusError)error).getErrorMessage(),
                        null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                        null);
                }
            };

            getMetadataClient().getRoot(getDataSource(), new ObjectBlock() {

                @Override
                public void invoke(Object object) {

                    MetadataItem orgClassItem = (MetadataItem)object;

                    getMetadataClient().getChildren(getDataSource(), orgClassItem, new ObjectBlock() {

                        @Override
                        public void invoke(Object object) {

                            // A null or empty organization list ends in the not-found alert;
                            // otherwise only the first organization is passed on, so with three
                            // children the one at index 0 is used.
                            if(object != null){
                                ArrayList organizationItems = (ArrayList)object;                            
                                if (organizationItems.size() != 0) {
                                    holder.successHandler.invoke((MetadataItem)organizationItems.get(0));
                                    return;
                                }
                            }
                            hideProgress();
                            CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmOrganizationNotFound),
                                            null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                                            null);                                
                        }
                    }, errorHandler);
                }
            }, errorHandler);
        }
        else{
            // For other URLs the base class lookup runs with the same handler.
            super.getMetadataItem(holder.successHandler);
        }  
    }

    public MetadataItem setSelectedMetadataItem(MetadataItem selectedMetadataItem){
        _selectedMetadataItem = selectedMetadataItem;
        // Clearing removes the organization id from the properties and clears the database list;
        // Done is disabled only when the stored URL fails isDynamicsOnline.
        if (_selectedMetadataItem == null) {
            getDataSource().getProperties().setObjectValue(EngineConstants.orgPropertyName, null);
            String urlValue = (String)getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
            if(!WebResourceUtils.isDynamicsOnline(urlValue)){
                disableDone();
            }
            this.setDatabases(null);
        } else {
            // A chosen item stores its id as the organization property and shows its display name
            // in the description.
            getDataSource().getProperties().setObjectValue(EngineConstants.orgPropertyName, _selectedMetadataItem.getId());
            this.updateDescription(_selectedMetadataItem.getDisplayName());
            enableDone();
        }

        return selectedMetadataItem;
    }
    
    public MetadataItem getSelectedMetadataItem(){
        return _selectedMetadataItem;
    }
        
    public String getDbPropertyName(){
        return EngineConstants.orgPropertyName;
    }
    
    protected DataSourceBaseDSH getDataSourceDSH(){
        return new DynamicsCrmDataSourceDSH(getDataSource(), filterSubItemsBlock);
    }
    
    protected void credentialsRecieved() {
        String urlValue = (String) this.getDataSource().getProperties()
            .getObjectValue(EngineConstants.urlPropertyName);

        // Non-online URLs follow the base flow and keep Done off until an organization is chosen.
        if (!WebResourceUtils.isDynamicsOnline(urlValue)) {
            super.credentialsRecieved();
            if (this.getSelectedMetadataItem() == null) {
                disableDone();
            }
        } else {
            // Credentials have been picked so user can proceed
            setSelectedMetadataItem(null);
            // The setSelectedMetadataItem(null) call just before leaves Done untouched for online
            // URLs, so Done is enabled explicitly here.
            enableDone();
        }
    }
    
    @Override
    protected String getDbLocalizationKey() {
        return EMLocalizationKeys.getOrganizations;
    }

    @Override
    protected String getDbLoadingLocalizationKey() {
        return EMLocalizationKeys.loadingOrganizations;
    }

    protected boolean skipGetDatabases() {
        // Returns true exactly when the cached _urlValue passes isDynamicsOnline.
        return WebResourceUtils.isDynamicsOnline(_urlValue);
    }
    
    @Override
    protected PathIcon getGetDatabaseItemIcon(){
        return EMIcons.icons().getOrganizationIcon();
    } 
    
    @Override
    protected void setChildrenItems(ArrayList childrenForNode){
        super.setChildrenItems(childrenForNode); 
        
        // URL element
        
        RPEditorSettingsInfo url = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.dynamicsCrmUrl,"",
            RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {

                @Override
                public void invoke(Object argument) {
                    userUpdatedUrl((RPEditorSettingsInfo)argument);
                }
            }, new ObjectBlock() {

                @Override
                public void invoke(Object argument) {
                    setupUrl((RPEditorSettingsInfo)argument);
                }
            }); 
            
            url.validationBlock= new CancellableObjectBlock(){
                // Each validation stores its outcome in _isValidURL before returning it.
                public boolean invoke(Object argument){
                    String url = (String)argument;
                    _isValidURL = NativeStringUtility.isValidUrl(url);
                    
                    return _isValidURL;
                }
            };
            url.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
            // The %@ placeholder in the message template is filled with the localized product
            // name, so a template "%@ URL is invalid" would name the product in its place.
            url.validationErrorMsg = url.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCRM));
        
        
        childrenForNode.add(url);
    }
    
    protected void userUpdatedUrl(RPEditorSettingsInfo info){
        boolean urlChanged = false;
        
        // A null or empty field counts as a change only when a URL was set before; it then removes
        // the property, nulls the cache and clears the selected organization.
        if(info.displayString == null || info.displayString.equals("")){
            if(_urlValue != null && !_urlValue.equals("")){
                // Url property was removed
                _dataSource.getProperties().removeKey(EngineConstants.urlPropertyName);   
                _urlValue = null;
                urlChanged = true;
                setSelectedMetadataItem(null);
            }
        }
        else if(!info.displayString.equals(_urlValue)){
            urlChanged = true;
            _dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, info.displayString);
            _urlValue = info.displayString;
        }
        
        // Only on a real change is the credentials picker re-enabled or disabled and the server
        // settings change reported.
        if(urlChanged){
            toggleCredentialsPicker(shouldEnableCredentialsPicker(), info);
            dataSourceServerSettingsChanged();
        }
    }
    
    private void setupUrl(RPEditorSettingsInfo info) {
        Object value = _dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);

        // Starting from an empty string keeps _urlValue non-null for new sources, and a stored URL
        // marks the controller as editing, which selects the edit header title.
        _urlValue = "";
        if (value != null) {
            _isEditing = true;
            _urlValue = (String)value;
            info.displayString = _urlValue;
        }

        info.preventInputSpaces=true;
        info.isRequired=true;
        info.displayHint= NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmUrlHint);
    }
    
    public String getHeaderTitle() {
        return NativeEMLocalizeUtil.localize(_isEditing?EMLocalizationKeys.editDynamicsCRM:EMLocalizationKeys.addNewDynamicsCRM);
    }

    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureCRMConnection);
    }
    
    /**
     * Neither a host nor a port property is reported for this source.
     */
    protected boolean getHasHostProperty(){
        return false;
    }
    
    protected boolean getHasPortProperty(){
        return false;
    }
    
    protected boolean shouldEnableCredentialsPicker(){  
        boolean enableCredentialsPicker = false;
        
        // Enables the picker only for a present, non-empty URL that passes isValidUrl; as a side
        // effect _isValidURL is refreshed, but only when the key exists.
        if(_dataSource.getProperties().containsKey(EngineConstants.urlPropertyName)){
            String url = (String) _dataSource.getProperties().getObjectValue(
                EngineConstants.urlPropertyName);
            
            _isValidURL = NativeStringUtility.isValidUrl(url);
            
            if(url != null && !url.equals("") && _isValidURL){
                enableCredentialsPicker = true;    
            }
        }
             
        return enableCredentialsPicker;
        
    }
    protected String getDatabaseSectionTitle(){  
       return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCRMOrganization);
    }
    
    protected void openHelp(){
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftCRM, EMProductType.REVEAL));
    }
}
