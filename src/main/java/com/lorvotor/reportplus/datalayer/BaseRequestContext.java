package com.lorvotor.reportplus.datalayer;

/**
 * Carries the user context. It stays null until setUserContext is called.
 */
public class BaseRequestContext {
	
	private IDataLayerUserContext _userContext;
	public IDataLayerUserContext setUserContext(IDataLayerUserContext value_) {
		_userContext = value_;
		return _userContext;
	}
	public IDataLayerUserContext getUserContext() {
		return _userContext;
	}
}
