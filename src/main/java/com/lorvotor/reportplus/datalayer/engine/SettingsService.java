/*
 * Holds one general settings object and two separate maps of named SettingsGroup objects, one for
 * providers and one for features. A group is created on its first request and the same instance is
 * returned afterwards. Each lookup runs inside a NativeDataLayerUtility.lock block keyed on the
 * map.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerGeneralSettings;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.ISettingsService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.SettingsGroup;

import java.util.HashMap;

public class SettingsService implements ISettingsService {

	private DataLayerGeneralSettings generalSettings;
	private HashMap providerSettings;
	private HashMap featureSettings;
	
	public SettingsService() {
		this(new DataLayerGeneralSettings());
	}
	
	public SettingsService(DataLayerGeneralSettings settings) {
		this.generalSettings = settings;
		
		this.providerSettings = new HashMap();
		this.featureSettings = new HashMap();
	}
	
	public DataLayerGeneralSettings getGeneral() {
		return this.generalSettings;
	}

	/**
	 * The same name always yields the same group from the provider map.
	 */
	public SettingsGroup getProviderSettings(String provider) {
		return getSettingsGroup(this.providerSettings, provider);		
	}

	/**
	 * Uses the feature map, so the same name here gives a different group than
	 * getProviderSettings.
	 */
	public SettingsGroup getFeatureSettings(String provider) {
		return getSettingsGroup(this.featureSettings, provider);
	}
	
	// helpers
	
	private static SettingsGroup getSettingsGroup(HashMap container, String name) {
		// A holder is needed because the anonymous lock block cannot reassign a captured local
		// variable, so it writes the found or created group into a field instead.
		SettingsGroupHolder settingsHolder = new SettingsGroupHolder();
		settingsHolder.container = container;
		settingsHolder.key = name;
		settingsHolder.settings = null;
		
		NativeDataLayerUtility.lock(settingsHolder.container, new DataLayerLockBlock() {
			public void invoke() {
				// The check and the insert both run inside the same lock block.
				if (settingsHolder.container.containsKey(settingsHolder.key)) {					
						settingsHolder.settings = (SettingsGroup) settingsHolder.container.get(settingsHolder.key);
				} else {
					settingsHolder.settings = new SettingsGroup();
					settingsHolder.container.put(settingsHolder.key, settingsHolder.settings);
				}
			}
		});
		
		return settingsHolder.settings;
	}
	
	// can be used to provide access to captured values within lock block (see code above)
	static class SettingsGroupHolder {
		public HashMap container;
		public String key;		
		public SettingsGroup settings;
	}
	
}
