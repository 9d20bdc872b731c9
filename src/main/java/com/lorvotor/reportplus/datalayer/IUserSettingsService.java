/*
 * Returns the UserSettings for a given data layer user context.
 */
package com.lorvotor.reportplus.datalayer;

public interface IUserSettingsService
{
	UserSettings getUserSettings(IDataLayerUserContext userContext);
}
