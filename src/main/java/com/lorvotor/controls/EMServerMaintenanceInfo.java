/*
 * Wraps the server maintenance JSON, which holds a scheduled flag and start and end times as UTC
 * strings, and turns it into dates, started and finished checks, and a localized message with bold
 * ranges. Static helpers load that JSON from the configured maintenance URL. They also remember
 * the day the user dismissed the maintenance toolbar, so the check can be skipped until the next
 * day.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMServerMaintenanceInfo extends CPJSONObject {

    public EMServerMaintenanceInfo(CPJSONObject maintenanceInfo) {
    	// A null source is allowed and only skips copying its JSON.
    	if (maintenanceInfo != null) {
    		this.setJSON(maintenanceInfo.getJSONObject());
    	}
    }

    public boolean getHasScheduledMaintenance() {
    	return resolveBoolForKey("hasScheduledMaintenance");
    }
    
    public String getStartDateString() {
    	return resolveStringForKey("startUTC");
    }

    public String getEndDateString() {
    	return resolveStringForKey("endUTC");
    }

    public CPDateTime getStartDateUTC() {
    	String dateString = getStartDateString();
        // Parses the start string as a UTC time with a four-digit year, a two-digit month and day,
        // an hour that may have one digit, minutes, and a literal Z.
        return CPDateTime.createFromUTCTimeString(dateString, "yyyy-MM-dd H:mm'Z'");
    }
    
    public CPDateTime getStartDateLocal() {
        // The local dates convert the UTC date's raw value to local time and wrap it again; the
        // message uses these, so its times are in the user's zone.
        return CPDateTime.createFromDateTime(NativeDateUtility.convertUTCToLocalTime(getStartDateUTC().getRawDate()), false, false);
    }
	
	public CPDateTime getEndDateUTC() {
    	String dateString = getEndDateString();
        return CPDateTime.createFromUTCTimeString(dateString, "yyyy-MM-dd H:mm'Z'");
    }
	
	public CPDateTime getEndDateLocal() {
        return CPDateTime.createFromDateTime(NativeDateUtility.convertUTCToLocalTime(getEndDateUTC().getRawDate()), false, false);
    }
	
    public boolean getMaintenanceStarted() {
        CPDateTime now = CPDateTime.nowUTC();
        // Started includes the exact start instant, while finished below needs the current time to
        // be strictly after the end.
        return now.getTicks() >= getStartDateUTC().getTicks();
    }

    public boolean getMaintenanceFinished() {
        CPDateTime now = CPDateTime.nowUTC();
        return now.getTicks() > getEndDateUTC().getTicks();
    }

    public ArrayList getMaintenanceMessageLocalTime() {
    	return getMaintenanceMessage(getStartDateLocal(), getEndDateLocal());
    }
    
    public static ArrayList getMaintenanceMessage(CPDateTime start, CPDateTime end) {
    	
    	String date1 = start.getSimpleDateString();
    	String date2 = end.getSimpleDateString();
    	String time1 = start.getTimeOnlyString();
    	String time2 = end.getTimeOnlyString();
    	
    	String format;
    	// A same-day window uses the single-day text with one date and two times; otherwise both
    	// dates are filled in. The %date and %time placeholders are replaced before the bold
    	// markers are parsed out into ranges.
    	if (CPDateTime.isSameDay(start, end)) {
    		format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.appMaintenanceSingleDay);
    		format = NativeStringUtility.replace(format, "%date1", date1);
    		format = NativeStringUtility.replace(format, "%time1", time1);
    		format = NativeStringUtility.replace(format, "%time2", time2);
    	}
    	else {
    		format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.appMaintenanceMultiDay);
    		format = NativeStringUtility.replace(format, "%date1", date1);
    		format = NativeStringUtility.replace(format, "%time1", time1);
    		format = NativeStringUtility.replace(format, "%date2", date2);
    		format = NativeStringUtility.replace(format, "%time2", time2);
    	}
    	ArrayList boldRanges = new ArrayList();
    	format = CPLabelTextStyle.parseLocalizedStringForBoldStyling(format, boldRanges);
    	// Returns the list that CPLabelTextStyle builds from the cleaned text and its bold ranges,
    	// styled with the theme's bold font.
    	return CPLabelTextStyle.buildLocalizedParamString(format, boldRanges, ThemeManager.theme().getBoldFont(), 0, 0);
    }
    
    // this will return true if there isn't a dismiss time stored or it was stored on a different day
    public static boolean shouldCheckServerMaintenanceInfo() {
    	// The stored value is the dismissal time in local seconds, written as a number string by
    	// setDismissedServerMaintenanceToolbar.
    	String dismissTimeString = CPLongTermMemoryStorageUtility.getString(MaintenanceToolbarKey);
    	if (CPStringUtility.isNullOrEmpty(dismissTimeString)) {
    		return true;
    	}
    	else {
        	CPDateTime dismissTimeDaily = CPDateTime.createFromLocalSeconds((long)NativeStringUtility.convertToDouble(dismissTimeString));
        	return !CPDateTime.isSameDay(CPDateTime.now(), dismissTimeDaily);
    	}
    }
    
    public static final String MaintenanceToolbarKey = "mt";
    public static void setDismissedServerMaintenanceToolbar() {
    	CPLongTermMemoryStorageUtility.saveString(MaintenanceToolbarKey, NativeStringUtility.convertNumberToString(CPDateTime.now().getTimeInSeconds()));
    }
    
    public static void getServerMaintenanceInfo(ObjectBlock success, ExecutionBlock failure) {
    	LorvotorRequestsConfiguration configuration = LorvotorAPIRequestBase.currentConfiguration;
    	String maintenanceURL = configuration.getMaintenanceURL();
    	// When the URL is null or empty, nothing is requested and neither callback runs.
    	if (!CPStringUtility.isNullOrEmpty(maintenanceURL)) {
    		NativeFileUtility.loadJSONFromURL(maintenanceURL, new ObjectBlock() {
    			@Override
    			public void invoke(final Object result) {
    				if (success != null) {
    					// The loaded JSON is wrapped in a new EMServerMaintenanceInfo before it is
    					// handed to success.
    					EMServerMaintenanceInfo info = createMaintenanceInfo((CPJSONObject)result);
    					success.invoke(info);
    				}
    			}
    		}, new ExecutionBlock() {
    			@Override
    			public void invoke() { }
    		});
    	}
    }

    /**
     * This overload ignores contextId and delegates to the two-callback version.
     */
    public static void getServerMaintenanceInfo(String contextId, ObjectBlock success, ExecutionBlock failure) { getServerMaintenanceInfo(success, failure); }
    
    private static EMServerMaintenanceInfo createMaintenanceInfo(CPJSONObject result) {
    	return new EMServerMaintenanceInfo(result);
    }
    
}
