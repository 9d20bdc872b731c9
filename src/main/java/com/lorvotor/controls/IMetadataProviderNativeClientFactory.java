package com.lorvotor.controls;

/**
 * Builds a native metadata client for the given provider key.
 */
public interface IMetadataProviderNativeClientFactory
{
    //Methods
    //method declaration for method createForProvider
    IMetadataProviderNativeClient createForProvider(String providerKey);
}

//END INTERFACE
