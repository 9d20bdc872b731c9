/*
 * Contract for an item within a data source, exposing its owning IDataSource, its title and its
 * id.
 */
package com.lorvotor.reveal.sdk.data;

public interface IDataSourceItem
{
	IDataSource getIDataSource ();

	String getTitle ();

	String getId ();

}
