package com.lorvotor.controls;

/**
 * Lazily created singleton for analytics events. Install tracking and the last login provider
 * persist in long-term storage, while the trial flag lives only in memory.
 */
class GoogleTagManagerHelper {
	private static GoogleTagManagerHelper _instance = null;
	private static String GTM_INSTALL_EVENT_TRACKED = "GTM_INSTALL_EVENT_TRACKED";
	private static String GTM_LATEST_LOGIN_PROVIDER = "GTM_LATEST_LOGIN_PROVIDER";
	
	public static GoogleTagManagerHelper sharedInstance() {
		if (_instance == null) {
			_instance = new GoogleTagManagerHelper();
		}
		return _instance;
	}
	
	public static String getEnvironment() {
		if (EMUtility.isProduction())
			return "Production";
		else
			return "Staging";
	}
	
	/**
	 * Builds "product platform", then appends " | Demo" for demo users and " | label" when a label
	 * is given. For example, product P on platform X with label Home gives "P X | Demo | Home" for
	 * a demo user.
	 */
	public static String getProductPlusLabel(String label) {
		String labelValue = EMUtility.getProductName();
		labelValue += " " + EMUtility.getPlatformName();
		if (EMUserFileManager.isDemoUser())
			labelValue += " | Demo";
		if (label != null)
			labelValue += " | " + label;
		return labelValue;
	}
	
	public boolean setIsInstallEventTracked(boolean value) {
		CPLongTermMemoryStorageUtility.saveBool(this.GTM_INSTALL_EVENT_TRACKED, value);
		return value;
	}
	
	public boolean getIsInstallEventTracked() {
		return CPLongTermMemoryStorageUtility.getBool(this.GTM_INSTALL_EVENT_TRACKED);
	}
	
	/**
	 * A null value removes the stored provider, so the getter falls back to "Unknown provider".
	 */
	public String setLatestLoginProvider(String value) {
		if (value == null) {
			CPLongTermMemoryStorageUtility.removeItem(this.GTM_LATEST_LOGIN_PROVIDER);
		}
		else {
			CPLongTermMemoryStorageUtility.saveString(this.GTM_LATEST_LOGIN_PROVIDER, value);
		}
		return value;
	}
	
	public String getLatestLoginProvider() {
		String value = CPLongTermMemoryStorageUtility.getString(this.GTM_LATEST_LOGIN_PROVIDER);
		if (CPStringUtility.isNullOrEmpty(value))
			return "Unknown provider";
		return value;
	}
	
	private boolean _shouldTrackTrialActivated;
	
	public boolean setShouldTrackTrialActivated(boolean value) {
		_shouldTrackTrialActivated = value;
		return value;
	}
	
	public boolean getShouldTrackTrialActivated() {
		return _shouldTrackTrialActivated;
	}
	
	/**
	 * The stored flag makes the install goal fire only once while that flag survives in storage.
	 */
	public void trackInstall() {
		if (!this.getIsInstallEventTracked()) {
			NativeGoogleTagManagerHelper.trackGoal(EMGoogleTagManagerConstants.installAction, null); // we don't track the CTA for the install, just the goal
			this.setIsInstallEventTracked(true);
		}
	}
	
	public void trackAuthenticationRequest() {
		NativeGoogleTagManagerHelper.trackGoal(EMGoogleTagManagerConstants.authenticationRequestAction, null);
	}
	
	public void trackClickedLogin(String provider, String componentLocation) {
		NativeGoogleTagManagerHelper.trackCTAClick(EMGoogleTagManagerConstants.loginAction, provider, null, componentLocation);
		this.setLatestLoginProvider(provider);
	}
	
	public void trackClickedTryDemo(String componentLocation) {
		NativeGoogleTagManagerHelper.trackCTAClick(EMGoogleTagManagerConstants.noLoginAction, "Demo", null, componentLocation);
		// the next log in that might happen will not be using a provider, so we need to clear the variable
		this.setLatestLoginProvider(null);
	}
	
	public void trackSignUp() {
		// do not log the event if the current user is a Demo user
		if (!EMUserFileManager.isDemoUser()) {
			NativeGoogleTagManagerHelper.trackGoal(EMGoogleTagManagerConstants.signUpAction, GoogleTagManagerHelper.sharedInstance().getLatestLoginProvider()); // we don't track the CTA for the sign up, just the goal
		}
	}
	
	public void trackLogin() {
		// do not log the event if the current user is a Demo user
		if (!EMUserFileManager.isDemoUser()) {
			NativeGoogleTagManagerHelper.trackGoal(EMGoogleTagManagerConstants.loginAction, GoogleTagManagerHelper.sharedInstance().getLatestLoginProvider()); // we don't track the CTA for the login, just the goal
		}
	}
	
	/**
	 * Trial activation is reported only while the flag is set and the license is a trial; any
	 * other change clears the flag. A move from trial to non-trial also reports a sales
	 * conversion.
	 */
	public void trackLicenseChange(boolean wasTrial, boolean isTrial) {
		if (this.getShouldTrackTrialActivated() && isTrial)
			NativeGoogleTagManagerHelper.trackGoal(EMGoogleTagManagerConstants.trialActivatedAction, null);
		else
			this.setShouldTrackTrialActivated(false);
		if (wasTrial && !isTrial)
			NativeGoogleTagManagerHelper.trackGoal(EMGoogleTagManagerConstants.trialSalesConversionAction, null); // we don't track the CTA for the trial sales, just the goal
	}
	
}
