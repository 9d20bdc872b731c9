/*
 * Supplies the entity metadata of an OData data source. It reads the source's Url property and
 * hands the fetch to ODataMetadataParser, which reports back through callbacks.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public class ODataMetadataProvider extends ODataBaseMetadataProvider
{
	/**
	 * Identifier returned by getProviderId.
	 */
	public static final String ProviderId = "ODATAPROVIDER";
	  
	@Override
	protected String getProviderId()
	{
		return ODataMetadataProvider.ProviderId;
	}
	
	@Override
	protected String getMainProviderIcon()
	{
		return null;
	}
	
	
	/**
	 * Returns the TaskHandle immediately; the same handle goes to the parser. The parsed metadata
	 * object is forwarded to successBlock when the parser's callback fires, and errors go straight
	 * to errorBlock. The Url property is cast to String, so a value of another type throws
	 * ClassCastException.
	 */
	@Override
	protected TaskHandle getAllEntities(
		final IDataLayerContext context,
		final IDataLayerUserContext userContext,
		final BaseDataSource source, 
		final RequestCacheSettings cacheSettings, 
		final MetadataItem item, 
		final DataLayerObjectSuccessBlock successBlock, 
		final DataLayerErrorBlock errorBlock
		)
	{
		String urlPath = (String)source.getProperties().getObjectValue("Url");
		   
		ODataMetadataParser parser = new ODataMetadataParser();
		
		final TaskHandle ret = new TaskHandle();
		
		parser.getMetadata(context, userContext, source, cacheSettings, urlPath, ret, new ObjectBlock()
			{
				public void invoke(final Object metadata) 
				{
					successBlock.invoke(metadata);
				}
			}, errorBlock
		);
		
		return ret;
	}	
}
