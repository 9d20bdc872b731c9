package com.lorvotor.controls;

/**
 * The app's sign-in manager: its application info, branding, root view controller, server
 * configurations and OAuth keys. The server every configuration points at is a setting: the system
 * property "lorvotor.serverUrl"; without it, the configurations name a host that does not exist.
 */
class SPSignInManager extends EMSignInManager {

	public static String serverUrlProperty = "lorvotor.serverUrl";
	public static String defaultServerUrl = "https://server.invalid";
	public static String redirectURL = "com.lorvotor.controls:/oauth2redirect";

	public SPSignInManager() {
		super(EMProductType.SLINGSHOT);
	}

	@Override
	protected EMApplicationInfo resolveAppInfo() {
		SPEvoApplicationInfo appInfo = new SPEvoApplicationInfo();
		appInfo.setup();
		return appInfo;
	}

	/**
	 * A window that opens one document sets its own root controller; the main window gets the
	 * application.
	 */
	@Override
	public CPViewController resolveRootViewController() {
		if (getCustomRootViewController() != null) {
			return getCustomRootViewController();
		}
		return new EMApplication(getAppInfo());
	}

	@Override
	public EMApplicationBrandingView createBrandingView(boolean compact) {
		return new SPEvoApplicationBrandingView(compact);
	}

	@Override
	public String getProductName() {
		return "Lorvotor";
	}

	@Override
	public String getSigningInSubtitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotDescription);
	}

	@Override
	public PathIcon getSigningInIcon() {
		return getAppInfo().getLogo();
	}

	@Override
	public String getVersion() {
		return SPAppVersion.version;
	}

	@Override
	public boolean getSupportsDemo() {
		return true;
	}

	@Override
	public boolean getSupportsLearningTips() {
		return false;
	}

	@Override
	public String getRedirectURL() {
		return redirectURL;
	}

	/**
	 * Every configuration serves all of its URLs from the one server of the setting; only the CI
	 * configuration takes a token typed in on the sign-in page.
	 */
	@Override
	public LorvotorRequestsConfiguration getConfiguration(String configurationName) {
		String serverUrl = System.getProperty(serverUrlProperty, defaultServerUrl);
		LorvotorRequestsConfiguration configuration = new LorvotorRequestsConfiguration();
		configuration.setKey(configurationName);
		configuration.setTitle(configurationName);
		configuration.setBaseServiceFabricURL(serverUrl);
		configuration.setBaseAuthenticationURL(serverUrl);
		configuration.setBaseAuthenticationAPIURL(serverUrl);
		// The socket requests put their own scheme in front of the notifications host.
		configuration.setNotificationsURL(serverUrl.replaceFirst("^[a-z]+://", ""));
		configuration.setMaintenanceURL(serverUrl);
		configuration.setBaseCustomerPortalURL(serverUrl);
		configuration.setBaseMarketingURL(serverUrl);
		configuration.supportsDirectTokenSignIn = cIKey.equals(configurationName);
		return configuration;
	}

	/**
	 * The app's own server signs in with the configuration's client; no other provider has keys
	 * here.
	 */
	@Override
	public OAuthKeys resolveKeys(CloudProviderType providerType) {
		if (providerType == CloudProviderType.LORVOTOR || providerType == CloudProviderType.DEMO) {
			return new OAuthKeys(LorvotorAPIRequestBase.getAuthenticationClientId(), LorvotorAPIRequestBase.getAuthenticationClientSecrect(), getRedirectURL(), null, null);
		}
		return new OAuthKeys(null, null, getRedirectURL(), null, null);
	}

	@Override
	protected ILogger getLogger() {
		return LoggerFactory.getInstance().getLogger("SPSignInManager");
	}

	@Override
	public void clearDataLayerCache(ExecutionBlock onSuccess, ObjectBlock onFailure) {
		RPAppUtility.utility().clearDataLayerCache(onSuccess, onFailure);
	}

	@Override
	public void signOut() {
		SPAppUtility.utility().onSignOut();
	}
}
