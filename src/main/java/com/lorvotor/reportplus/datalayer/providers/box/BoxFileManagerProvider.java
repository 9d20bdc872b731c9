/*
 * Plugs Box into the shared cloud file manager provider, building a BoxFileManager from the given
 * token state whenever the base class asks for one.
 */
package com.lorvotor.reportplus.datalayer.providers.box;

import com.lorvotor.controls.BoxFileManager;
import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;

public class BoxFileManagerProvider extends BaseCloudFileManagerProvider
{

    public BoxFileManagerProvider(String providerId)
    {
        super(providerId);
    }

    @Override
    protected CloudFileManager createCloudFileManagerProvider(TokenState tokenState)
    {
        return new BoxFileManager(tokenState);
    }

}
