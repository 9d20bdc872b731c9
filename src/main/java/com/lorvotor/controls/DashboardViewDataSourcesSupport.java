/*
 * Tracks which of a dashboard's datasources a caller-supplied check accepts, for the provider
 * kinds listed in loadValidDataSources. Accepted datasources go in a valid list and rejected ones
 * in a missing list. loadValidDataSources builds both lists on its first call and re-checks them
 * on later calls, moving items between them. removeValidDatasource moves a widget's datasource to
 * the missing list. getUnavailableOAuthDsForWidget reports the first missing datasource a widget
 * depends on. Both lists stay null until the first load, and the public methods check for that.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class DashboardViewDataSourcesSupport
{
    /**
     * Returns whether any datasource changed list. The first call, which builds the lists, returns
     * false.
     */
    public boolean loadValidDataSources(String contextId, IDashboardDocument doc, BoolForObjectBlock inChecker)
    {
        if (_validDatasources == null)
        {
            BaseDataSource dsSpec;
            DatasourceUIMetadata metaData;

            _missingDatasources = new ArrayList();
            _validDatasources = new ArrayList();

            for (int i = 0; i < doc.getDataSources().size(); i++)
            {
                dsSpec = (BaseDataSource)doc.getDataSources().get(i);

                metaData = DatasourceUIMetadataRegistry.instance(contextId).getMetadataForProvider(dsSpec.getProvider());

                // Datasources of providers without registered metadata are left out of both lists.
                if (metaData == null)
                {
                    continue;
                }

                // For example, a content-manager datasource with the local file key is skipped
                // unless its metadata marks it as provider based, while a BigQuery datasource is
                // always passed to the checker.
                String providerKey = metaData.getProviderKey();

                // Checked datasources: content managers other than local files, S3 and on-premise SharePoint,
                // the OAuth providers listed below, and provider based datasources.
                if ((metaData != null
                        && (metaData.getGroup().equals(DatasourceGroup.contentManagers)
                        && !providerKey.equals(ProviderKeys.localFileProviderKey)
                        && !providerKey.equals(ProviderKeys.s3ProviderKey)
                        && !RPDatasourceHelper.isSharePointOnPrem(dsSpec)
                    // TODO: Add here any additional OAuth datasources that can save the resource but yet make us want to the show the status message for them
                    || providerKey.equals(ProviderKeys.bigQueryProviderKey)
                    || providerKey.equals(ProviderKeys.dataDotWorldProviderKey)
                    || providerKey.equals(ProviderKeys.azureAnalysisServicesKey)
                    || providerKey.equals(ProviderKeys.quickBooksProviderKey)
                    || providerKey.equals(ProviderKeys.salesforceProviderKey)
                    || providerKey.equals(ProviderKeys.hubSpotProviderKey)
                    || providerKey.equals(ProviderKeys.marketoProviderKey)
                    || providerKey.equals(ProviderKeys.googleAdsProviderKey)
                ))
                    || metaData.getIsProviderBaseDataSource())
                {
                    // The checker decides the list: true files the datasource as valid, false as
                    // missing.
                    if (inChecker.invoke(dsSpec))
                    {
                        _validDatasources.add(dsSpec);
                    }
                    else
                    {
                        _missingDatasources.add(dsSpec);
                    }
                }
            }
        }
        else
        {
            BaseDataSource dsSpec;

            boolean somethingChanged = false;

            // Removing at index i shifts the next item into i, so i is stepped back to check that
            // item. For example, with valid [A, B] and A failing, A moves and B is then checked at
            // index 0.
            for (int i = 0; i < _validDatasources.size(); i++)
            {
                dsSpec = (BaseDataSource)_validDatasources.get(i);

                if (!inChecker.invoke(dsSpec))
                {
                    _validDatasources.remove(dsSpec);
                    _missingDatasources.add(dsSpec);
                    somethingChanged = true;
                    i--;
                }
            }

            // Items the first loop just moved are checked again here, so any that the checker now
            // accepts return to valid within the same call.
            for (int i = 0; i < _missingDatasources.size(); i++)
            {
                dsSpec = (BaseDataSource)_missingDatasources.get(i);

                if (inChecker.invoke(dsSpec))
                {
                    _validDatasources.add(dsSpec);
                    _missingDatasources.remove(dsSpec);
                    somethingChanged = true;
                    i--;
                }
            }

            return somethingChanged;
        }

        return false;
    }

    public void removeValidDatasource(IDashboardDocument doc, Widget widget)
    {
        BaseDataSource foundDS;
        String dataSourceId;

        // Widgets without a data spec are ignored.
        if (widget.getDataSpec() != null)
        {
            dataSourceId = widget.getDataSpec().getDataSourceItem().getDataSourceId();

            // A resource item's datasource id takes precedence over the data source item's own id.
            if (widget.getDataSpec().getDataSourceItem().getResourceItem() != null)
            {
                dataSourceId = widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId();
            }

            for (int j = 0; j < doc.getDataSources().size(); j++)
            {
                foundDS = (BaseDataSource) doc.getDataSources().get(j);

                // Only the first datasource with that id is considered, and it is moved only if it
                // is currently in the valid list.
                if (foundDS.getId().equals(dataSourceId))
                {
                    if (_validDatasources != null && _validDatasources.contains(foundDS))
                    {
                        _validDatasources.remove(foundDS);
                        _missingDatasources.add(foundDS);
                    }

                    return;
                }
            }
        }
    }

    private String getOAuthDsUnavailableForDatasourceItem(BaseDataSourceItem dataSpec)
    {
        // Requires a non-null missing list, which getUnavailableOAuthDsForWidget checks before
        // calling. Items without a resource item never match.
        if (dataSpec != null && dataSpec.getResourceItem() != null)
        {
            for (int i = 0; i < _missingDatasources.size(); ++i)
            {
                if (((BaseDataSource) _missingDatasources.get(i)).getId().equals(dataSpec.getResourceItem().getDataSourceId()))
                {
                    // Items with a public link are not reported as unavailable.
                    if (!dataSpec.getResourceItem().getProperties().containsKey(EngineConstants.publicLinkId))
                    {
                        return dataSpec.getResourceItem().getDataSourceId();
                    }
                }
            }
        }

        return null;
    }

    public String getUnavailableOAuthDsForWidget(Widget widget)
    {
        // Returns the id of the first missing datasource used by the widget or its additional tables.
        if (_missingDatasources != null && _missingDatasources.size() > 0 && widget.getDataSpec() != null)
        {
            String unavailableDsId = getOAuthDsUnavailableForDatasourceItem(widget.getDataSpec().getDataSourceItem());

            if (unavailableDsId != null)
            {
                return unavailableDsId;
            }

            // Tabular specs can add tables that each have their own data source item. They are
            // checked in order, and the first missing one found is returned.
            if (widget.getDataSpec() instanceof TabularDataSpec)
            {
                TabularDataSpec tabularSpec = (TabularDataSpec) widget.getDataSpec();

                for (int j = 0; j < tabularSpec.getAdditionalTables().size(); ++j)
                {
                    unavailableDsId = getOAuthDsUnavailableForDatasourceItem(tabularSpec.getAdditionalTables().get(j).getDataSpec().getDataSourceItem());

                    if (unavailableDsId != null)
                    {
                        return unavailableDsId;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Datasources the checker rejected; null until the first load.
     */
    private ArrayList _missingDatasources;
    /**
     * Datasources the checker accepted. Its null state also marks that the first load has not
     * happened.
     */
    private ArrayList _validDatasources;

}
