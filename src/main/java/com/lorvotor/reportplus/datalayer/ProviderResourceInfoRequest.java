/*
 * Data layer request for information about the resource at a data location, always holding a fresh
 * ResourceInfoRequestContext. The one-argument constructor uses
 * RequestCacheSettings.createSkipCacheSettings, while the other takes cache settings from the
 * caller.
 */
package com.lorvotor.reportplus.datalayer;

public class ProviderResourceInfoRequest extends BaseDataLayerRequest {

	/**
	 * @return the location
	 */
	private DataLocation setLocation(DataLocation location) {

		_location = location;
		return location;
	}

	public DataLocation getLocation() {

		return _location;
	}

	private DataLocation _location;

	/**
	 * @return the context
	 */
	private ResourceInfoRequestContext setContext(
			ResourceInfoRequestContext context) {

		_context = context;
		return context;
	}

	public ResourceInfoRequestContext getContext() {

		return _context;
	}

	private ResourceInfoRequestContext _context;

	public ProviderResourceInfoRequest(DataLocation location,
			RequestCacheSettings cacheSettings)
	{
		super(cacheSettings);

		// Each request gets its own new context object, so contexts are never shared between
		// requests.
		this.setContext(new ResourceInfoRequestContext());
		this.setLocation(location);
	}

    public ProviderResourceInfoRequest(DataLocation location)
    {
        super(RequestCacheSettings.createSkipCacheSettings());

        this.setContext(new ResourceInfoRequestContext());
        this.setLocation(location);
    }
}
