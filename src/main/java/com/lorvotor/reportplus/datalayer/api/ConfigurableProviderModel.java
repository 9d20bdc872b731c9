/*
 * Provider model that only passes its key to BaseProviderModel and keeps all its defaults.
 */
package com.lorvotor.reportplus.datalayer.api;

public class ConfigurableProviderModel extends BaseProviderModel
{
    public ConfigurableProviderModel(String providerKey)
    {
        super(providerKey);
    }
}
