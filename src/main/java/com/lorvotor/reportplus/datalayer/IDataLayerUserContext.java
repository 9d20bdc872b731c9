/*
 * Declares a user id and an untyped user data object.
 */
package com.lorvotor.reportplus.datalayer;

public interface IDataLayerUserContext
{
	String getUserId();

	Object getUserData();
}
