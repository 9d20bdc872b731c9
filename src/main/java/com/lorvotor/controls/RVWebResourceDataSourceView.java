/*
 * Extends the URL editor into a web resource form that adds a result-type picker and a credentials
 * field after the URL row. The chosen type lives in _resultType, which is seeded from saved
 * properties and written back only when Done is pressed, where the auto-detect label counts as no
 * type. On Done, the view sets the subtitle to the URL and may first assign the account. It then
 * fetches metadata, converts it to a catalog data source and opens the basic file settings view
 * with it. When an existing catalog entry is being edited, that entry is kept and updated.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVWebResourceDataSourceView extends RVUrlDataSourceView  {

    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVWebResourceDataSourceViewController");
    
    /**
     * Null or the localized auto-detect label means the format is left to detection; any other
     * value is one of the dot-prefixed format names from getResultTypes.
     */
    String _resultType;
    /**
     * Filled when field initializers run, which is right after the superclass constructor returns
     * and before the rest of this class's constructor body.
     */
    ArrayList _resultTypeList = getResultTypes();
    
    protected String getResultType() {
        return _resultType;
    }

    public ArrayList getResultTypes() {
        ArrayList list = new ArrayList();
        
        // The first entry is the localized auto-detect label, and the rest are each format
        // constant with a "." prefix.
        list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect));
        list.add("." + EngineConstants.resultTypeJSON);
        list.add("." + EngineConstants.resultTypeCSV);
        list.add("." + EngineConstants.resultTypeTSV);
        list.add("." + EngineConstants.resultTypeXLS);
        list.add("." + EngineConstants.resultTypeXLSX);
        
        return list;
    }
    
    public RVWebResourceDataSourceView(RevealDataCatalogDataSource dataSource, String teamId, String repoId, ObjectBlock callback) {
        // Uses the web service provider key for the provider.
        this(dataSource, ProviderKeys.webServiceProviderKey, teamId, repoId, callback);
    }
    
    public RVWebResourceDataSourceView(RevealDataCatalogDataSource ds, String providerKey, String teamId, String repoId, ObjectBlock callback) {
        super(ds, providerKey, teamId, repoId, callback);
        
        if (getDatasource().getProperties().containsKey(EngineConstants.resultTypePropertyName)) {
            _resultType = (String) getDatasource().getProperties().getObjectValue(EngineConstants.resultTypePropertyName);
        }
    }
    
    protected void selectResultType(final RPEditorSettingsBaseCell cell) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < _resultTypeList.size(); i++) {
            final String content = (String) _resultTypeList.get(i);
            // Each entry shows and carries the same string and is marked selected when it equals
            // _resultType; picking it stores that string and puts it in the cell, and returning
            // true accepts the choice.
            list.add(new CPPopupListItem(null, 0, content, content.equals(_resultType), content, new CancellableObjectBlock() {

                public boolean invoke(Object parameter) {
                    _resultType = (String) parameter;
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) cell.getData();
                    info.displayString = _resultType;
                    cell.setData(info);
                    
                    return true;
                }
            }));
        }
        
        cell.showCellPopup(list);
    }
    
    protected void setupResultType(RPEditorSettingsInfo info) {
        String content = _resultType;
        // With no type chosen yet, the cell shows the auto-detect label.
        if (content == null) {
            content = NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect);
        }

        info.displayString = content;
    }

    protected void addResultTypeProperty(java.util.ArrayList list) {
        RPEditorSettingsInfo resultTypeInfo = RPEditorSettingsInfo.createProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.resultType),
                "", 
                RPEditorSettingsDisplayValueType.STRING1, 
                new ObjectBlock() {
                    public void invoke(Object cell) {
                        selectResultType((RPEditorSettingsStringCell) cell);
                    }
                }, 
                new ObjectBlock() {

                    public void invoke(Object info) {
                        setupResultType((RPEditorSettingsInfo) info);
                    }
                });
        list.add(resultTypeInfo);
    }
    
    @Override
    protected ArrayList resolveGridItems() {
        // The resulting row order is spacer, URL, result type, then credentials.
        ArrayList list = super.resolveGridItems();
        addResultTypeProperty(list);
        addCredentialsField(list);
        return list;
    }
    
    @Override
    protected String getDoneButtonText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadAndContinue);
    }
    
    @Override
    protected void closeAndShowAdditionalSettings(RevealDataCatalogDataSource ds) {
        // The next view is created before this one closes and is shown only after the close.
        RVDataFileBasicSettingsView vc = new RVDataFileBasicSettingsView(ds, getTeamId(), _repoId, getIsEditing(), getSuccessBlock());
        close(false);
        vc.show(null);
    }
    
    @Override
    protected void doneButtonPressed() {
        
        // There are three outcomes. No type or auto-detect with a saved type removes it. A
        // concrete type is written. No type or auto-detect with nothing saved leaves the
        // properties unchanged.
        if((getResultType() == null || getResultType().equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect))) &&
                getDatasource().getProperties().containsKey(EngineConstants.resultTypePropertyName)) {
            getDatasource().getProperties().removeKey(EngineConstants.resultTypePropertyName);
        } else {
            if(getResultType() != null && !getResultType().equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect))) {
                getDatasource().getProperties().setObjectValue(EngineConstants.resultTypePropertyName, getResultType());
            }
        }
        
        // The URL becomes the data source's subtitle before metadata is fetched.
        getDatasource().setSubtitle(getUrlValue());
        
        // The progress indicator stays up until the metadata callback hides it.
        showInitLoadingProgress();
        
        final ExecutionBlock getWebResource = new ExecutionBlock() {

            public void invoke() {
                getMetadataItem(new ObjectBlock() {

                    public void invoke(Object metadataItem) {
                        
                        hideProgress();

                        MetadataBrowserItem catalogItem = new MetadataBrowserItem();
                        catalogItem.setDataSourceItemMetadata(new DataSourceItemMetadata((MetadataItem)metadataItem));
                        catalogItem.setDataSource(((MetadataItem)metadataItem).getDataSource());

                        BaseDataSourceItem realItem = catalogItem.getDataSourceItemMetadata().getDataSourceItem();
                        // When the metadata has no data source item, resourceItem is null as well.
                        BaseDataSourceItem resourceItem = (realItem == null ? null : realItem.getResourceItem());

                        RevealDataCatalogDataSource convertedDs = RVDataCatalogHelper.convertToCatalogDataSource(catalogItem.getDataSource(),
                                realItem, getDatasource(), resourceItem, catalogItem.getDataSourceItemMetadata().getProperties());
                        // If conversion fails, the error is logged and the view stays open;
                        // progress was already hidden above.
                        if (convertedDs == null) {
                            logger.error("error converting to catalog datasource MetadataBrowserItem {}, resourceSource {}",
                                    catalogItem, getDatasource());
                            return;
                        }

                        // When editing an existing catalog entry, keep it and only update its provider and resource
                        if (getCatalogDs() != null) {
                            // An entry with an identifier keeps its identity and only takes the
                            // new provider and resource. Without one, the converted source is
                            // used. In both cases the existing entry's description is carried
                            // over.
                            if (getCatalogDs().getIdentifier() != null) {
                                getCatalogDs().setProvider(convertedDs.getProvider());
                                getCatalogDs().setResource(convertedDs.getResource());
                                convertedDs = getCatalogDs();
                            }
                            convertedDs.setDescription(getCatalogDs().getDescription());
                        }

                        closeAndShowAdditionalSettings(convertedDs);
                    }
                });
            }
        };
        

        // The account is assigned before the fetch, and both the success and the error callbacks
        // go on to fetch, so a failed assignment does not block loading.
        if (getAccount().getId() != null) {
            ServiceProvider.accountManager(getDatasource())
                    .setAssignment(getAccount().getId(), getDatasource(), 
                            new ExecutionBlock() {

                                public void invoke() {
                                    getWebResource.invoke();
                                }
                            }, new ObjectBlock() {
                                public void invoke(Object error) {
                                    getWebResource.invoke();
                                }
                            });        
        } else {
            getWebResource.invoke();
        }
    }
    
    @Override
    public String getTitle() {
        String title;
            // Editing an existing entry and adding a new web resource use different localized
            // titles.
            if (getIsEditing()) {
                title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.editDataSource);
            } else {
                title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addWebResource);
            }
            
            return title;
    }
    
    @Override
    protected void showHelp() {
        String url = EMHelpManager.urlFor(EMHelpManager.webResource, EMProductType.REVEAL);
        NativeUIUtility.utility().openUrl(url);
    }
    
    /**
     * Returning true hides the label of the credentials section for this view.
     */
    protected boolean getShouldHideCredentialsSectionLabel() {
        return true;
    }

}
