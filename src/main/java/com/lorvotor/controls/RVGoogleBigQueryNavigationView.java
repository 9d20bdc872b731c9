/*
 * Shows the datasets of a single BigQuery project, plugging BigQuery's icon, section label,
 * property name and messages into the database-server navigation base. getDatabases first gets the
 * account root and lists its projects. It then finds the project whose id equals the connection's
 * project id and lists that project's children as the view's databases. When a dataset is chosen,
 * setDatasourceProperties adds the project name and the dataset id as display name to the selected
 * data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;

import java.util.ArrayList;

public class RVGoogleBigQueryNavigationView extends RVDatabaseServerNavigationView {
    public RVGoogleBigQueryNavigationView(RVBigQueryConnection connection, String teamId, String repoId, RevealDataCatalogDataSource editableDs, RVGoogleBigQueryNavigationViewItem viewItem, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        super(connection, teamId, repoId, editableDs, viewItem, successBlock, closeBlock);
    }

    @Override
    protected PathIcon getDatabaseIcon() {
        return EMIcons.icons().getBigQueryDatasetIcon();
    }

    @Override
    protected String getDatabasesSectionKey() {
        return EMLocalizationKeys.publicDatasets;
    }

    /**
     * In the base view, BigQuery datasets play the role of databases, keyed by the dataset id
     * property.
     */
    @Override
    protected String getDatabasePropertyName() {
        return EngineConstants.bQDatasetId;
    }

    /**
     * Holds the state shared by the nested callbacks; strongMe keeps a reference to this view for
     * them.
     */
    class GetDatabasesClosure
    {
        public IMetadataProviderNativeClient metadataClient;
        public BaseDataSource datasource;
        public TaskHandle getChildrenRequest;
        public RVGoogleBigQueryNavigationView strongMe;
    }

    /**
     * Runs three chained requests: root, then the account's projects, then the matching project's
     * datasets. Any progress shown is hidden only when the last stage completes or no project
     * matches.
     */
    @Override
    protected void getDatabases()
    {
        final GetDatabasesClosure closure_getDatabases = new GetDatabasesClosure();

        hideErrorAccountMessage();

        ProgressHelper.showProgress(this);

        closure_getDatabases.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getConnection().getProvider());
        // The data source comes from the saved provider that matches this connection, so it
        // carries the account and project id.
        closure_getDatabases.datasource = RVDataCatalogHelper.getExistingProvider(getConnection()).getDataSource();
        closure_getDatabases.strongMe = this;

        closure_getDatabases.metadataClient.getRoot(closure_getDatabases.datasource, new ObjectBlock() {
            public void invoke(Object root) {
                closure_getDatabases.getChildrenRequest = null;
                closure_getDatabases.getChildrenRequest = closure_getDatabases.metadataClient.getChildren(closure_getDatabases.datasource, (MetadataItem) root, new ObjectBlock() {
                    public void invoke(Object list) {

                        closure_getDatabases.strongMe.hideErrorAccountMessage();

                        // ensure the request was not cancelled
                        if (closure_getDatabases.getChildrenRequest != null && closure_getDatabases.getChildrenRequest.getIsCancelled()) return;

                        // select the project that matches the datasource
                        ArrayList childrenList = (ArrayList) list;
                        // Cleared so the check after the loop can tell whether a matching project
                        // started the dataset request.
                        closure_getDatabases.getChildrenRequest = null;
                        for (int i = 0; i < childrenList.size(); i++) {
                            MetadataItem item = (MetadataItem) childrenList.get(i);

                            String datasourceId = (String) closure_getDatabases.datasource.getProperties().getObjectValue(EngineConstants.bQProjectId);
                            if (item.getId().equals(datasourceId)) {
                                // Marks the matched item as a project before asking for its
                                // children, which are the datasets.
                                item.setItemType(BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT);
                                closure_getDatabases.getChildrenRequest = closure_getDatabases.metadataClient.getChildren(closure_getDatabases.datasource, item, new ObjectBlock() {
                                    public void invoke(Object o) {
                                        // ensure the request was not cancelled
                                        if (closure_getDatabases.getChildrenRequest == null || !closure_getDatabases.getChildrenRequest.getIsCancelled()) {
                                            closure_getDatabases.strongMe.setDatabases((ArrayList)o);
                                            ProgressHelper.hideProgress(closure_getDatabases.strongMe, true);
                                        }
                                    }
                                }, new ObjectBlock() {
                                    // A dataset listing failure shows an alert in which the
                                    // message's "%@" is replaced by the account id; dismissing it
                                    // closes the view through the close block.
                                    public void invoke(Object error) {
                                        String accountId = (String) closure_getDatabases.datasource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
                                        String errorMsg = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryAccountErrorMessage), "%@", accountId);
                                        CPPopupManager.alertRich(closure_getDatabases.strongMe, NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryAccountErrorHeader), errorMsg, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                                            @Override
                                            public void invoke(Object o) {
                                                closure_getDatabases.strongMe.getCloseBlock().invoke();
                                            }
                                        });
                                    }
                                });
                                // Only the first project with a matching id is used.
                                break;
                            }
                        }
                        // When no child's id equals the project id, no request was started, so the
                        // view shows an empty dataset list and hides progress.
                        if (closure_getDatabases.getChildrenRequest == null) {
                            closure_getDatabases.strongMe.setDatabases(new ArrayList());
                            ProgressHelper.hideProgress(closure_getDatabases.strongMe, true);
                        }
                    }
                }, new ObjectBlock() {
                    public void invoke(Object error) {
                        // Failures at the project-list or root stage show the default account
                        // error message instead of datasets.
                        closure_getDatabases.strongMe.showDefaultErrorAccountMessage();
                    }
                });
            }
        }, new ObjectBlock() {
            public void invoke(Object error) {
                closure_getDatabases.strongMe.showDefaultErrorAccountMessage();
            }
        });
    }

    /**
     * Inserts the project's display name into the localized message in place of "%@".
     */
    @Override
    protected String getNoDatabasesFoundMessage() {
        String projectName = ((RVBigQueryConnection)getConnection()).getDisplayName();
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryDataErrorMessage), "%@", projectName);
    }


    /**
     * After the base properties are set, records the project's display name and uses the dataset
     * id as the selected data source's display name.
     */
    @Override
    protected void setDatasourceProperties()
    {
        super.setDatasourceProperties();

        getSelectedItem().getDataSource().getProperties().setObjectValue(EngineConstants.bQProjectName, ((RVBigQueryConnection)getConnection()).getDisplayName());
        getSelectedItem().getDataSource().getProperties().setObjectValue(EngineConstants.displayNamePropertyName, getSelectedItem().getId());
    }
}
