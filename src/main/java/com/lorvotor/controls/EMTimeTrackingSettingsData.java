/*
 * Stores per-context time-tracking settings as keyed properties in an
 * ActivityTrackingBackingStore: a match-org flag, work hours per day, work days per week and
 * display units. Each getter supplies its own default. The flag is true when its key is absent,
 * the two counts fall back to 8 and 5 when the stored value resolves to 0, and units fall back to
 * hours-and-minutes when the value is null. The two factory overrides return new instances of this
 * same type that carry this object's context id.
 */
package com.lorvotor.controls;

class EMTimeTrackingSettingsData extends ActivityTrackingBackingStore {

	public EMTimeTrackingSettingsData(String contextId, CPJSONObject jsonObject) {
		super(contextId, jsonObject);
	}
	
	public static String matchOrgSettingsKey = "matchOrg";
	
	public boolean setMatchOrg(boolean value) {
		this.setBoolProperty(matchOrgSettingsKey, value, true, null);
		return value;
	}
	
	public boolean getMatchOrg() {
		// Only a missing key gives the default true; a stored false is returned as false.
		if(!containsKey(matchOrgSettingsKey)) {
			return true;
		}
		return this.resolveBoolForKey(matchOrgSettingsKey);
	}
	
	public static String workHoursPerDayKey = "whpd";
	public static int defaultWorkHoursPerDay = 8;
	
	public int setWorkHoursPerDay(int value) {
		this.setIntProperty(workHoursPerDayKey, value, null, defaultWorkHoursPerDay);
		return value;
	}
	
	public int getWorkHoursPerDay() {
		int resolvedValue = this.resolveIntegerForKey(workHoursPerDayKey);
		// A stored 0 cannot be told apart from an unset value, so setting 0 reads back as 8.
		return resolvedValue == 0 ? defaultWorkHoursPerDay : resolvedValue;
	}
	
	public static String workDaysPerWeekKey = "wdpw";
	public static int defaultWorkDaysPerWeek = 5;
	
	public int setWorkDaysPerWeek(int value) {
		this.setIntProperty(workDaysPerWeekKey, value, null, defaultWorkDaysPerWeek);
		return value;
	}
	
	public int getWorkDaysPerWeek() {
		int resolvedValue = this.resolveIntegerForKey(workDaysPerWeekKey);
		// Same rule as hours per day: a resolved 0 reads back as 5.
		return resolvedValue == 0 ? defaultWorkDaysPerWeek : resolvedValue;
	}
	
	public static String displayUnitsKey = "du";
	public static String displayUnitsHoursAndMinutes = "a";
	public static String displayUnitsDays = "b";
	
	public String setDisplayUnits(String value) {
		this.setStringProperty(displayUnitsKey, value, null);
		return value;
	}
	
	public String getDisplayUnits() {
		String resolvedValue = resolveStringForKey(displayUnitsKey);
		// A null value resolves to hours-and-minutes ("a").
		return resolvedValue == null ? displayUnitsHoursAndMinutes : resolvedValue;
	}
	
	public String resolveUnitDisplayValue() {
		return resolveUnitStringDisplayValueForUnit(getDisplayUnits());
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
		return new EMTimeTrackingSettingsData(getContextId(), jsonObject);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		// Starts with no JSON, so the new object holds only its identifier until properties are
		// set.
		EMTimeTrackingSettingsData settingsData = new EMTimeTrackingSettingsData(getContextId(), null);
		settingsData.setIdentifier(identifier);
		return settingsData;
	}
	
	public static String resolveUnitStringDisplayValueForUnit(String units) {
		// Only the hours-and-minutes code gets its own label; "b", null or any other value gets
		// the days label.
		if(CPStringUtility.areStringsEqual(EMTimeTrackingSettingsData.displayUnitsHoursAndMinutes, units)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hoursAndMinutesOption);
		}
		else {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.days);
		}
	}
}
