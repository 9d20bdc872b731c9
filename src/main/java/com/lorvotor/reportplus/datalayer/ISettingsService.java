/*
 * Returns the general settings, or a SettingsGroup looked up by feature or provider name.
 */
package com.lorvotor.reportplus.datalayer;

public interface ISettingsService
{
	DataLayerGeneralSettings getGeneral();

	SettingsGroup getFeatureSettings(String feature);

	SettingsGroup getProviderSettings(String provider);
}
