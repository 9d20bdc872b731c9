/*
 * Supplies Google Drive file access to the shared cloud provider base: the provider id goes to the
 * base class, and each token state is turned into a new GoogleFileManager through the overridden
 * factory.
 */
package com.lorvotor.reportplus.datalayer.providers.googledrive;

import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.GoogleFileManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;

public class GoogleDriveFileManagerProvider extends BaseCloudFileManagerProvider {

    public GoogleDriveFileManagerProvider(String providerId) {
        super(providerId);
    }

    @Override
    protected CloudFileManager createCloudFileManagerProvider(TokenState state) {
        return new GoogleFileManager(state);
    }
}
