/*
 * Base for metadata provider requests. It sets a cache-freshness limit on the data layer request
 * and gives each request a new MetadataProviderRequestContext.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.BaseDataLayerRequest;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;

public abstract class MetadataProviderBaseRequest extends BaseDataLayerRequest
{
	private MetadataProviderRequestContext _context;

	public MetadataProviderRequestContext setContext(MetadataProviderRequestContext value)
	{
		return _context = value;
	}

	public MetadataProviderRequestContext getContext()
	{
		return this._context;
	}

	public MetadataProviderBaseRequest()
	{
		// Accepts cached results up to 60 minutes old, since the cutoff is the time 60 minutes
		// before now.
		super(RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(-60)));
		setContext(new MetadataProviderRequestContext());
	}

	public MetadataProviderBaseRequest(boolean ignoreCache)
	{
		// With ignoreCache true the offset is 0 minutes, so the cutoff is the current time. With
		// false it uses the same 60-minute window as the no-arg constructor.
		super(RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(ignoreCache ? 0 : -60)));
		setContext(new MetadataProviderRequestContext());
	}

}
