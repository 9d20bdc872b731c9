package com.lorvotor.reportplus.datalayer.api;

// Providers that implement this interface must know the dataSourceItem a priori to their construction.
public interface IProviderNeedsDataSourceItemOnInstantiation
{
}
