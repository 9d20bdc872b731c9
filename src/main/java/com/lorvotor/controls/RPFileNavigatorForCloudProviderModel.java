/*
 * Adapts a CloudFileManager and a provider to the file-navigator model. Listing is delegated to
 * the manager for one fixed root path. Clicking a file builds a data source from the provider and
 * subsite id, asks the metadata client to turn the file into a MetadataItem, and passes that item
 * to the view controller. Every request error maps to one generic localized message.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPFileNavigatorForCloudProviderModel implements IRPFileNavigatorModel {
    //region Private Members

    private CloudFileManager _manager;
    private String _rootPath;
    private ProviderBase _provider;
    private String _subsiteId;

    //endregion

    //region constructor

    public RPFileNavigatorForCloudProviderModel(CloudFileManager manager, String rootPath, ProviderBase provider, String subsiteId) {
        _manager = manager;
        _rootPath = rootPath;
        _provider = provider;
        _subsiteId = subsiteId;
    }

    //endregion

    //region Properties

    public ProviderBase setProvider(ProviderBase provider) {
        // Returns the argument it has just stored, not the previous provider.
        _provider = provider;
        return provider;
    }

    public ProviderBase getProvider() {
        return _provider;
    }

    public CloudFileManager setManager(CloudFileManager manager) {
        _manager = manager;
        return manager;
    }

    public CloudFileManager getManager() {
        return _manager;
    }

    //endregion

    //region RPFileNavigatorModel

    public IRequest getFilesInFolder(CloudFilesBlock handler, CloudErrorBlock errorHandler) {
        // Always lists the root path given at construction, and passes both handlers straight to
        // the manager.
        return _manager.getFilesInFolder(_rootPath, handler, errorHandler);
    }

    public void fileClicked(CloudFile file, ObjectBlock browseItemAction) {
        // A final copy is needed so the anonymous callback below can read it.
        final ObjectBlock capturedBrowseItemAction = browseItemAction;
        // A new data source is built on each click from the current provider, so a provider set
        // later with setProvider applies to later clicks.
        final BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(_provider, _subsiteId);

        MetadataProviderNativeClientFactory.metadataProviderNativeClient(ds).processCloudFileItem(ds, file, new ObjectBlock() {
            public void invoke(Object o) {
                // The client's callback must deliver a MetadataItem, otherwise this cast throws
                // ClassCastException.
                MetadataItem item = (MetadataItem)o;
                RPCloudFileNavigatorViewController.itemProcessed(item, ds, capturedBrowseItemAction);
            }
        });
    }

    public String errorMessage(CloudError e) {
        // The CloudError's contents are ignored.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.genericRequestError);
    }

    //endregion
}
