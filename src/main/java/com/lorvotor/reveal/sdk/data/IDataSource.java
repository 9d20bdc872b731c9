/*
 * Read-only contract for a data source identified by an id and a title.
 */
package com.lorvotor.reveal.sdk.data;

public interface IDataSource
{
	String getId ();

	String getTitle ();
}
