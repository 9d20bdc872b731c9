package com.lorvotor.reportplus.datalayer;

/**
 * Carries the user context. It stays null until setUserContext is called.
 */
public class BaseRequestContext implements IDataLayerRequestContext {
	
	private IDataLayerUserContext _userContext;
	public IDataLayerUserContext setUserContext(IDataLayerUserContext value_) {
		_userContext = value_;
		return _userContext;
	}
	public IDataLayerUserContext getUserContext() {
		return _userContext;
	}

	/**
	 * Android runs one app, so requests carry no application context id (null names it).
	 */
	public String getApplicationContextId() {
		return null;
	}
}
