/*
 * Fills a data source cell's title, subtitle, icon and resource source from a data source item.
 * The item's data source is found in the dashboard document by id, and when none is found only the
 * overflow button is set. One branch is taken for asset items, one for items with a resource item
 * (Excel or Google Sheets, CSV, other), one for several named providers, and one as a generic
 * fallback. Afterwards, non-asset items take the provider icon from DatasourceUIMetadata, while
 * asset items keep their file-type icon. The class also stores a click block through a getter and
 * setter.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RPEditorDatasourceCellData extends RPDatasourceCellDataBase
{
    public RPEditorDatasourceCellData(BaseDataSourceItem dataSourceItem, DashboardDocument doc, RevealDataCatalogItemMetadata metadata, ExecutionBlock overflowClickedBlock)
    {
        // The overflow icon appears only when a handler is given.
        if (overflowClickedBlock != null)
        {
            this.setOverflowClickedBlock(overflowClickedBlock);
            this.setOverflowIcon(EMIcons.icons().getOverflowIcon());
        }
        
        BaseDataSource dataSource = RPDatasourceHelper.findDataSourceById(doc, dataSourceItem.getDataSourceId());
        
        if (dataSource != null)
        {
            // Stays null when there is no metadata or its name is blank. Later branches then use
            // the resource item's own title.
            String metadataName = null;
            if (metadata != null && CPStringUtility.isBlank(metadata.getName()) == false)
            {
                metadataName = metadata.getName(); 
            }

            // Get the datasource(asset) item icon
            if (dataSourceItem.getProperties() != null && dataSourceItem.getProperties().containsKey(EngineConstants.isAssetPropertyName) && 
            dataSourceItem.getProperties().getBoolValue(EngineConstants.isAssetPropertyName))
            {
                // For assets, the icon comes from the stored file type rather than from the
                // provider.
                this.setTitleText(dataSourceItem.getTitle());
                this.setIcon(CloudFileUtility.resolveIconForType((String) dataSourceItem.getProperties().getObjectValue(EngineConstants.fileTypePropertyName)));
                this.setResourceSource(dataSource.getProvider());
                this.setSubTitleText(dataSource.getDescription());
                // for assets, show the underlying resource data source
                if (dataSource.getProvider().equals(ProviderKeys.assetProviderKey))
                {
                    // For the asset provider, the resource item's data source takes over as
                    // resource source. Its URL property replaces the subtitle only when present,
                    // otherwise the asset source's description stays.
                    BaseDataSource dataSourceResource = RPDatasourceHelper.findDataSourceById(doc, dataSourceItem.getResourceItem().getDataSourceId());
                    if (dataSourceResource != null)
                    {
                        this.setResourceSource(dataSourceResource.getProvider());
                        if (dataSourceResource.getProperties().containsKey(EngineConstants.urlPropertyName))
                        {
                            this.setSubTitleText((String)dataSourceResource.getProperties().getObjectValue(EngineConstants.urlPropertyName));
                        }
                    }
                }
            }
            else if (dataSourceItem.getResourceItem() != null)
            {
                // Set Excel and GoogleSheet workbook name as Title
                if (dataSourceItem.getDataSourceId().equals(ProviderKeys.excelDataSourceKey) ||
                    dataSourceItem.getDataSourceId().equals(ProviderKeys.googleSheetDataSourceKey))
                {
                    // The item's data source id, not the provider, is compared with the Excel and
                    // Google Sheets keys. The workbook name becomes the title.
                    this.setTitleText(dataSourceItem.getResourceItem().getTitle());
                    this.setDetailsForResourceItem(dataSourceItem, metadataName);
                    
                }
                else if (dataSourceItem.getDataSourceId().equals(ProviderKeys.cSVDataSourceKey))
                {
                    // For CSV, a non-blank catalog name wins over the file title, and the details
                    // are built without that name.
                    this.setTitleText(metadataName == null ? dataSourceItem.getResourceItem().getTitle() : metadataName);
                    this.setDetailsForResourceItem(dataSourceItem, null);
                }
                else
                {
                    // top title = DataTable
                    this.setTitleText(dataSourceItem.getResourceItem().getTitle());

                    // bottom label displays details of DataTable
                    this.setDetailsForResourceItem(dataSourceItem.getResourceItem(), metadataName);

                    // resource source and sub title
                    BaseDataSource datasourceResourceItem = RPDatasourceHelper.findDataSourceById(doc, dataSourceItem.getResourceItem().getDataSourceId());
                    if (datasourceResourceItem != null)
                    {
                        // Resource source and subtitle stay unset when the resource item's data
                        // source is not in the document.
                        this.setResourceSource(datasourceResourceItem.getProvider());
                        this.setSubTitleText(datasourceResourceItem.getDescription());
                    }
                }
            }
            else if (dataSource.getProvider().equals(ProviderKeys.googleAnalyticsProviderKey) || dataSource.getProvider().equals(ProviderKeys.bigQueryProviderKey) || dataSource.getProvider().equals(ProviderKeys.dataDotWorldProviderKey) || dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))
            {
                // These four providers show the item title with the data source's "DisplayName"
                // property, if present, as subtitle.
                this.setTitleText(dataSourceItem.getTitle());
                
                // show display name below title
                if (dataSource != null && dataSource.getProperties().containsKey("DisplayName"))
                {
                    this.setSubTitleText((String)dataSource.getProperties().getObjectValue("DisplayName"));
                }
            }
            else if (dataSource.getProvider().equals(ProviderKeys.googleAdsProviderKey))
            {
                // top title = item title
                this.setTitleText(dataSourceItem.getTitle());

                if (dataSource != null && dataSource.getProperties().containsKey("DisplayName"))
                {
                    // The display name is prefixed with "@", so "Sales" shows as "@Sales".
                    this.setSubTitleText("@" + (String)dataSource.getProperties().getObjectValue("DisplayName"));
                }
            }
            else if (dataSource.getProvider().equals(ProviderKeys.sSRSProviderKey))
            {
                this.setTitleText(dataSourceItem.getTitle());
                this.setSubTitleText(dataSource.getDescription());
            }
            else if(dataSource.getProvider().equals(ProviderKeys.marketoProviderKey))
            {
                // Title and subtitle are swapped here: the data source description on top and the
                // item title below.
                this.setTitleText(dataSource.getDescription());
                this.setSubTitleText(dataSourceItem.getTitle());
            }
            else
            {
                // top title = Datatable or Datasource
                String datasourceTitle = dataSource.getDescription() != null ? dataSource.getDescription() : dataSourceItem
                    .getTitle();
                // Falls back to the item title when the data source has no description.
                this.setTitleText(datasourceTitle);

                // bottom label displays details of Datasource
                this.setDetailsForResourceItem(dataSourceItem, metadataName);
            }
        
            // set the datasource title(asset) item to data provider icon
            if (dataSourceItem.getProperties() == null || dataSourceItem.getProperties().containsKey(EngineConstants.isAssetPropertyName) == false || 
            dataSourceItem.getProperties().getBoolValue(EngineConstants.isAssetPropertyName) == false)
            {
                // This condition is the exact negation of the asset check above, so asset items
                // never take the provider icon. With no provider metadata, the icon stays unset.
                DatasourceUIMetadata me = DatasourceUIMetadata.getInstance().getMetadataForProvider(dataSource.getProvider());
                if (me != null)
                {
                    this.setIcon(me.getIcon());
                }
            }
        }
    }

    /**
     * Stores the block and returns the same value.
     */
    public ObjectBlock setClickBlock(ObjectBlock value)
    {
        this._clickBlock = value;
        return value;
    }

    public ObjectBlock getClickBlock()
    {
        return this._clickBlock;
    }    
    

    private ObjectBlock _clickBlock;
}
