package com.lorvotor.controls;

import java.util.HashMap;

/**
 * An interface implemented by the host that contains data related to the current user .
 * 
 */
public interface IRVUserContext {
	/**
	 * returns the user Id.
	 * @return the user Id
	 */
	String getUserId();
	// TODO: Consider using RVSecurityToken class
	HashMap getProperties();// RVPropertyMap

}
