/*
 * A modal picker that takes one data file from cloud storage and turns it into a catalog data
 * source, either a new one or one replacing the file behind an existing source. The constructor
 * sets single selection and one cloud storage tab, and a selection change enables the continue
 * button built by resolveFooterView. selectAndContinue takes the first selected file and asks for
 * confirmation when it differs from the existing source's resource. confirmFile then builds a
 * provider data source and hands the file to the metadata client. That client's callback converts
 * the result, opens the basic settings view and closes this item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVCloudStorageNavigationItem extends EMPinContentNavigationItem implements IDataSourceNavigationItem
{
    /**
     * Used to log failed conversions to a catalog data source.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVCloudStorageNavigationItem");
    CPIconLabelButton _continueButton;
    /**
     * Null when adding a new file; when set, its identifier, description and (if it has an
     * identifier) the object itself are reused.
     */
    RevealDataCatalogDataSource _catalogDs;
    /**
     * May be null; the selected file's user id is used instead.
     */
    String _teamId;
    String _repoId;

    public RVCloudStorageNavigationItem(RevealDataCatalogDataSource catalogDs, String teamId, String repoId, ObjectBlock selectedBlock)
    {
        this(catalogDs, teamId, repoId, selectedBlock, null, null);
    }

    public RVCloudStorageNavigationItem(RevealDataCatalogDataSource catalogDs, String teamId, String repoId, ObjectBlock selectedBlock, String rootPath, String title)
    {
        super(teamId, selectedBlock, rootPath, title);
        this._catalogDs = catalogDs;
        // Single selection keeps at most one file, which selectAndContinue reads at index 0.
        getSelectionManager().setSingleSelectionMode(true);

        // The handler uses _continueButton, which only exists once resolveFooterView has run. Any
        // selection change enables the button, and nothing here disables it again.
        getSelectionManager().registerSelectionChanged(new ExecutionBlock() {
            @Override
            public void invoke()
            {
                _continueButton.enable();
            }
        });

        this._teamId = teamId;
        this._repoId = repoId;

        ArrayList tabs = new ArrayList<>();
        tabs.add(new RVCloudStorageNavigationTabItem());
        setTabs(tabs);
    }


    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getAttachmentIcon();
    }

    @Override
    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDataFile);
    }

    @Override
    public CPButtonAreaView resolveFooterView()
    {
        CPButtonAreaView bottomBar = new CPButtonAreaView();
        this._continueButton = bottomBar.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAndContinue), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                selectAndContinue();
            }
        }, CPIconButtonStyle.ACCENT);

        // Stays disabled until the first selection change.
        _continueButton.disable();
        return bottomBar;
    }

    private void selectAndContinue() {

        // A holder object, so the anonymous confirm callback can read the file while the local
        // itself stays effectively final.
        SelectAndContinueClosure closure = new SelectAndContinueClosure();
        // With nothing selected the click does nothing.
        if(getSelectionManager().getSelectedFiles().size() > 0)
        {
            closure.file = (GenericCloudFile)getSelectionManager().getSelectedFiles().get(0);

            // Asks only when editing a source that has a resource and the chosen file's path
            // identifier differs from that resource id. A new source, or the same file again, goes
            // straight to confirmFile. Example: resource id "a.xlsx" and picked "b.xlsx" asks
            // first.
            if(this._catalogDs != null && this._catalogDs.getResource() != null && !closure.file.getPathIdentifier().equals(this._catalogDs.getResource().getResourceId())) {
                CPPopupManager.ask(getModalNavigationView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmChangeDatasourceText),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesModify),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
                    ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object param)
                    {
                        confirmFile(closure.file);
                    }
                }, new ObjectBlock()
                {
                    // Declining does nothing, so the picker stays open with its selection.
                    @Override
                    public void invoke(Object param)
                    {
                        //Cancel
                    }
                });
            }
            else {
                confirmFile(closure.file);
            }

        }

    }

    private void confirmFile(GenericCloudFile mainFile){
        ConfirmFileClosure closure = new ConfirmFileClosure();
        closure.file = mainFile;
        BaseDataSource resourceSource;
        // The provider is resolved from the file's provider id; this source is also passed into
        // the conversion as the resource source.
        resourceSource = RPDatasourceHelper.createDataSourceForProvider(EMUserFileManager.getUserFile().resolveProvider(closure.file.getProviderId()), null);
        closure.resourceSource = resourceSource;

        // The rest runs later in this callback, whose parameter is cast to MetadataItem.
        MetadataProviderNativeClientFactory.metadataProviderNativeClient(resourceSource.getProvider())
                .processCloudFileItem(closure.resourceSource, closure.file, new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                BaseDataSource cloudProviderDs = null;
                DataSourceItemMetadata dataSourceItemMetadata = new DataSourceItemMetadata((MetadataItem)param);
                BaseDataSourceItem dataSourceItem = dataSourceItemMetadata.getDataSourceItem();
                BaseDataSourceItem creationDsItem;
                // Chooses the item used for creation: the nested resource item when present,
                // otherwise the item itself, or null when the metadata has no item.
                if (dataSourceItem == null){
                    creationDsItem = null;

                }
                else if (dataSourceItem.getResourceItem() != null){
                    creationDsItem = dataSourceItem.getResourceItem();
                }
                else {
                    creationDsItem = dataSourceItem;
                }

                // The location path is copied into the metadata properties only when the file has
                // view properties.
                if (closure.file.getViewProperties() != null){
                    dataSourceItemMetadata.getProperties().setObjectValue(EngineConstants.locationPropertyName, closure.file.getViewProperties().getLocationPath());
                }
                cloudProviderDs = dataSourceItemMetadata.getDataSource();
                // Takes the existing source's identifier when editing, so the result stands for
                // that source; otherwise the converted source keeps its own id.
                cloudProviderDs.setId(RVCloudStorageNavigationItem.this._catalogDs != null ?
                        RVCloudStorageNavigationItem.this._catalogDs.getIdentifier() : cloudProviderDs.getId());

                RevealDataCatalogDataSource ds = RVDataCatalogHelper.convertToCatalogDataSource(cloudProviderDs,
                        dataSourceItem, closure.resourceSource, creationDsItem, dataSourceItemMetadata.getProperties());

                // On conversion failure the alert is dispatched to the main thread, the inputs are
                // logged, and the picker stays open.
                if(ds == null) {
                    NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                        @Override
                        public void invoke()
                        {
                            CPPopupManager.alert(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsupportedFile), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        }
                    });
                    logger.error("error converting to catalog datasource dsmetadata {}, resourceSource {}", dataSourceItemMetadata, closure.resourceSource);
                    return;
                }

                if(RVCloudStorageNavigationItem.this._catalogDs != null)
                {
                    // An existing source with an identifier is updated in place with the new
                    // provider and resource and reused. Otherwise the converted source is kept.
                    // Either way it takes the existing description.
                    if (RVCloudStorageNavigationItem.this._catalogDs.getIdentifier() != null)
                    {
                        RevealDataCatalogDataSource existingDs = RVCloudStorageNavigationItem.this._catalogDs;
                        existingDs.setProvider(ds.getProvider());
                        existingDs.setResource(ds.getResource());
                        ds = existingDs;
                    }
                    ds.setDescription(RVCloudStorageNavigationItem.this._catalogDs.getDescription());
                }
                final RevealDataCatalogDataSource finalDs = ds;
                String teamId = RVCloudStorageNavigationItem.this._teamId;
                // Falls back to the selected file's user id when no team id was given.
                if(teamId == null)
                {
                    teamId = closure.file.getUserId();
                }

                // The fourth argument is true only when an existing source with an identifier was
                // passed in.
                RVDataFileBasicSettingsView basicSettings =  new RVDataFileBasicSettingsView(finalDs, teamId, RVCloudStorageNavigationItem.this._repoId, RVCloudStorageNavigationItem.this._catalogDs != null && RVCloudStorageNavigationItem.this._catalogDs.getIdentifier() != null, RVCloudStorageNavigationItem.this.getItemCallBack());
                basicSettings.show(null);
                // Closes the picker after the settings view is shown.
                RVCloudStorageNavigationItem.this.close();

            }
        });
    }

    @Override
    public String showNavigationItem()
    {
        return show();
    }

    @Override
    public String getNavigationPath()
    {
        return "select";
    }

    /**
     * Mutable holders read by the anonymous callbacks above.
     */
    class  SelectAndContinueClosure
    {
        public GenericCloudFile file;
    }

    class ConfirmFileClosure{
        public GenericCloudFile file;
        public BaseDataSource resourceSource;
    }

    @Override
    protected boolean getSupportsSelection()
    {
        return true;
    }
}
