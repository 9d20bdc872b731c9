/*
 * Supplies metadata for composite sources under the id "COMPOSITE", and its localized name is
 * looked up from that id. Resource lookups are not supported: they report an error to the handler
 * and return null.
 */
package com.lorvotor.reportplus.datalayer.providers.composite;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.providers.BaseFileMetadataProvider;

public class CompositeMetadataProvider extends BaseFileMetadataProvider {

	/**
	 * Declared here but not read in this file.
	 */
	public static String compositeDataSourceId = "__COMPOSITE";
	public static String compositeProviderId = "COMPOSITE";

	protected String getProviderId() {
		return compositeProviderId;
	}

	public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("not implemented"));
		return null;
	}
	
	@Override
	protected String getProviderLocalizedName() {
		return NativeDataLayerLocalizeUtil.localize(getProviderId());
	}
}
