/*
 * Describes one row of the storage grid. Its display type decides which cell EMCloudStorageDSH
 * builds, and that cell reads only the matching value: header rows read the title, file rows the
 * file, and provider rows the provider.
 */
package com.lorvotor.controls;

class EMCloudStorageDisplayInfo {

    String _title;
    CloudFile _file;
    ProviderBase _provider;
    EMCloudStorageDisplayType _displayType;

    public EMCloudStorageDisplayInfo( String title, CloudFile file, ProviderBase provider, EMCloudStorageDisplayType type) {

        _title = title;
        _file = file;
        _provider = provider;
        _displayType = type;
    }

    public EMCloudStorageDisplayType getDisplayType() {
        return _displayType;
    }

    public String getTitle() {
        return _title;
    }

    public CloudFile getFile() {
        return _file;
    }

    public ProviderBase getProvider() {
        return _provider;
    }
}
