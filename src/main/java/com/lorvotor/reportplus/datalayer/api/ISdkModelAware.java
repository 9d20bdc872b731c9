/*
 * Paired hooks called with a metadata item: one prepares it for an SDK model, the other undoes
 * that.
 */
package com.lorvotor.reportplus.datalayer.api;

public interface ISdkModelAware
{
	void prepareForSdkModel(MetadataItem item);

	void unprepareForSdkModel(MetadataItem item);

}
