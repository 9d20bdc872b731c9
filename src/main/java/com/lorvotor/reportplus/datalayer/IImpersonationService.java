/*
 * Returns the current user name for a given data layer user context.
 */
package com.lorvotor.reportplus.datalayer;

public interface IImpersonationService
{
	String getCurrentUserName(IDataLayerUserContext userContext);
}
