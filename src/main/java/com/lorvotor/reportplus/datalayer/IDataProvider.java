/*
 * Marks a provider as a data provider; it adds nothing to IProviderBase.
 */
package com.lorvotor.reportplus.datalayer;

public interface IDataProvider extends IProviderBase
{

}
