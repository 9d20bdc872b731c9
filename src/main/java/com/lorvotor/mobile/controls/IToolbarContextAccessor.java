package com.lorvotor.mobile.controls;

/**
 * Values are keyed by a string plus a ToolContextValueType. getInternalAccessor returns the inner
 * accessor.
 */
public interface IToolbarContextAccessor {
	/**
	 * Sets a value for a given parameter at the given key.
	 */
	void setContextValue(String key, ToolContextValueType value, Object val);
	/**
	 * Gets a value for a given parameter at the given key.
	 */
	Object getContextValue(String key, ToolContextValueType value);
	/**
	 * Gets the internal accessor.
	 */
	IToolbarContextAccessor getInternalAccessor();
}
