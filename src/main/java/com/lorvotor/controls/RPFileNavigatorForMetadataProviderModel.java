/*
 * Shows one level of a metadata-provider tree as cloud files. getFilesInFolder fetches the
 * children of the current item through the metadata client, caches them in _metadataItems, and
 * reports each one as a DTOCloudFile keyed by its path identifier. modelForChild and fileClicked
 * later look items up in that cache by identifier, so a listing must have completed first. Child
 * models share this data source, and their own cache stays empty until they are listed.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerTaskBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class RPFileNavigatorForMetadataProviderModel implements IRPFileNavigatorModel {
    //region Private Members

    private ArrayList _metadataItems;
    private BaseDataSource _dataSource;
    private MetadataItem _metadataItem;

    //endregion

    //region Constructor

    public RPFileNavigatorForMetadataProviderModel(BaseDataSource dataSource, MetadataItem metadataItem) {
        _dataSource = dataSource;
        _metadataItem = metadataItem;
    }

    //endregion

    //region Private Methods

    private String metadataItemPathIdentifier(MetadataItem item) {
        // Prefers the id of the attached data source item and falls back to the metadata item's
        // own id. For example, an item whose data source item has id "a" is keyed "a", whatever
        // its own id is.
        return item.getDataSourceItem() != null ? item.getDataSourceItem().getId() : item.getId();
    }

    private MetadataItem metadataItem(String pathIdentifier) {
        // A linear search where the first match wins if identifiers repeat. It requires a
        // completed listing, because _metadataItems is null until then.
        for (int i = 0; i < _metadataItems.size(); i++) {
            MetadataItem item = (MetadataItem) _metadataItems.get(i);
            if (metadataItemPathIdentifier(item).equals(pathIdentifier))
                return item;
        }

        return null;
    }

    //endregion

    //region RPFileNavigatorModel

    public RPFileNavigatorForMetadataProviderModel modelForChild(String pathIdentifier) {
        MetadataItem item = metadataItem(pathIdentifier);
        if (item == null) {
            // No cached child has this identifier, so no child model is built.
            return null;
        }

        return new RPFileNavigatorForMetadataProviderModel(_dataSource, item);
    }

    public IRequest getFilesInFolder(final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        // The callbacks below reach the caller's handlers through this holder.
        final GetFilesInFolderState state = new GetFilesInFolderState();
        state.handler = handler;
        state.errorHandler = errorHandler;

        // The adapter wraps the task block. The block's invoke starts the getChildren request and
        // returns its TaskHandle.
        return new TaskHandleToIRequestAdapter(new DataLayerTaskBlock() {
            public TaskHandle invoke() {

                return MetadataProviderNativeClientFactory
                        .metadataProviderNativeClient(_dataSource)
                        .getChildren(_dataSource, _metadataItem, new ObjectBlock() {
                            public void invoke(Object o) {
                                ArrayList files = new ArrayList();
                                ArrayList items = (ArrayList)o;
                                // Each successful listing replaces the cache, so lookups always
                                // use the latest result.
                                _metadataItems = items;

                                for (int i = 0; i < items.size(); i++)
                                {
                                    MetadataItem item = (MetadataItem) items.get(i);
                                    // The file is marked as a folder only when the item type
                                    // equals this exact string.
                                    files.add(new DTOCloudFile(metadataItemPathIdentifier(item), item.getDisplayName(), item.getItemType().equals("METADATA-ITEM-TYPE-FOLDER")));
                                }

                                state.handler.invoke(files); 
                            }
                        }, new ObjectBlock() {
                            public void invoke(Object o) {
                                ReportPlusError error = (ReportPlusError)o;
                                // Only the error's message is carried over, and the second
                                // argument is null.
                                CloudError e = new CloudError(error.getErrorMessage(), null);
                                state.errorHandler.invoke(e);
                            }
                        });
            }
        });
    }

    public void fileClicked(CloudFile file, ObjectBlock browseItemAction) {
        // Passes null to itemProcessed when the identifier is not in the current cache.
        RPCloudFileNavigatorViewController.itemProcessed(metadataItem(file.getPathIdentifier()), _dataSource, browseItemAction);
    }

    public String errorMessage(CloudError e) {
        // Shows the data layer's own message unchanged.
        return e.getErrorMessage();
    }

    //endregion

    class GetFilesInFolderState {
        public CloudFilesBlock handler;
        public CloudErrorBlock errorHandler;
    }
}
