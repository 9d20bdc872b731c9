package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base for a product's sign-in flow. It picks the backend request configuration and reacts to
 * subscription updates from EMPaywallManager.
 */
abstract class EMSignInManager implements EMSubscriptionManagerDelegate {

	// / <summary>
    // / Provides a chance to initialize with custom appInfo.
    // / </summary>
    protected EMApplicationInfo resolveAppInfo() {
        return null;
    }

    // / <summary>
    // / Gets the CPViewController to be used as the top level view.
    // / </summary>
    public abstract CPViewController resolveRootViewController();

    EMProductType _productType;
    
    public EMProductType getProductType() {
        return _productType;
    }
    
    public EMSignInManager(EMProductType productType) {
        _productType = productType;
        // Called from the constructor, so getConfiguration runs before subclass fields are
        // initialized and must not depend on them.
        ensureRequestsConfiguration();
    }

    /**
     * The sign-in manager serves the one app, so its context id is null, which the managers
     * resolve to the app's instance (as BackingStoreObjectBase does).
     */
    public String getContextId() {
        return null;
    }

    // / <summary>
    // / Creates the view that shows the branding for the product.
	// / </summary>
	// / <param name="compact">Whether the compact form of the branding view is wanted.</param>
	// / <returns>Returns the view to show as the branding for the product.</returns>
    public abstract EMApplicationBrandingView createBrandingView(boolean compact);
	
    // / <summary>
	// / Resolves the view controller used for signing in.
	// / </summary>
	// / <returns>Returns a SignInChooseAccountViewController for the current appInfo.</returns>
    public CPViewController resolveSignInViewController() {
        return new SignInChooseAccountViewController(getAppInfo());
    }

    // / <summary>
    // / Gets the short product name.
    // / </summary>
    // / <returns>Returns the short product name that will be displayed on the sign in page.</returns>
    public abstract String getProductName();

    // / <summary>
    // / Gets the subtitle for the sign in page.
    // / </summary>
	// / <returns>Returns the subtitle text to display on the sign in page.</returns>
    public abstract String getSigningInSubtitle();

    // / <summary>
	// / Gets the icon to be shown on sign in.
	// / </summary>
    public abstract PathIcon getSigningInIcon();

    // / <summary>
    // / Gets the short version that will appear on the sign in page.
	// / </summary>
    public abstract String getVersion();

    // / <summary>
	// / Determines if the Demo button should appear on the sign in page.
	// / </summary>
	// / <returns>Returns true if the Demo button should be shown or false if the Demo button should not be shown.</returns>
    public abstract boolean getSupportsDemo();

    public abstract boolean getSupportsLearningTips();

    // / <summary>
    // / Gets the redirectUrl for OAuth requests
    // / </summary>
    public abstract String getRedirectURL();

    public abstract LorvotorRequestsConfiguration getConfiguration(String configurationName);

    public abstract OAuthKeys resolveKeys(CloudProviderType providerType);

    public static String betaKey = "Beta";
    public static String productionKey = "Production";
    public static String stagingKey = "Staging";
    public static String developmentKey = "Development";
    public static String cIKey = "CI";
    public static String netCoreStandaloneKey = "NetCoreStandalone";
    private static String configurationKey = "LorvotorRequestsConfiguration";

    EMApplicationInfo _appInfo;
    public EMApplicationInfo getAppInfo() {
        // A null from resolveAppInfo is not cached, so it is asked again on every call until it
        // returns a value.
        if (_appInfo == null) {
            _appInfo = resolveAppInfo();
        }
        return _appInfo;
    }

    // / <summary>
    // / Makes this manager's appInfo the application's, for a window that starts without an EMApplication.
    // / </summary>
    public void ensureAppInfo() {
        if (EMApplication.getAppInfo() == null) {
            EMApplication.setAppInfo(getAppInfo());
        }
    }

    CPViewController _customRootViewController;

    public CPViewController getCustomRootViewController() {
        return _customRootViewController;
    }

    // / <summary>
    // / Sets the view controller that resolveRootViewController returns in place of the application.
    // / </summary>
    public void setCustomRootViewController(CPViewController value) {
        _customRootViewController = value;
    }

    // / <summary>
    // / Sets the Requests configuration for backend server support and persists the setting.
    // / </summary>
    // / <param name="configurationName">The name of the configuration, such as one of the configuration keys.</param>
    public void setConfigurationKey(String configurationName) {
        // The name is persisted first, then the active configuration is replaced with whatever
        // getConfiguration returns for it.
        NativeLongTermStorageUtility.saveItemForKey(configurationKey, configurationName);
        LorvotorAPIRequestBase.currentConfiguration = getConfiguration(configurationName);
    }

    public void notifyUserFileLoaded() {
        // Demo users never register for subscription updates.
        if (!EMUserFileManager.isDemoUser()) {
            registerAsLicenseFileListener(false, false);
        }
    }

    public void reloadLicense() {
        // The cached subscription is cleared first so the new listener asks for a fresh license
        // and notification.
        EMPaywallManager.clearSubscription();
        registerAsLicenseFileListener(true, true);
    }

    String _licenseListener;
    
    private void registerAsLicenseFileListener(boolean refreshLicense, boolean refreshNotify) {
        // Only one subscription listener is kept registered at a time.
        if (_licenseListener != null) {
            EMPaywallManager.unregisterSubscriptionListener(_licenseListener);
        }
        _licenseListener = EMPaywallManager.registerSubscriptionListener(refreshLicense, refreshNotify, this);
    }

    @Override
    public void subscriptionUpdated() {
        // The listener is used once: it is unregistered before the license is checked.
        EMPaywallManager.unregisterSubscriptionListener(_licenseListener);
        processLicenseInfo();
    }

    private void processLicenseInfo() {
        // Reads the app info from EMApplication, not from getAppInfo.
        EMApplicationInfo info = EMApplication.getAppInfo();
        
        // Standalone servers skip the license check entirely.
        if (info.getIsStandaloneServer())
            return;

        boolean hasLicense = false;
        if (EMPaywallManager.hasSubscription()) {
            EMSubscriptionBase subscriptionInfo = EMPaywallManager.getSubscription();
            if (!subscriptionInfo.isExpired()) {
                hasLicense = true;
                getLogger().info("Has current license. Expires on {}", subscriptionInfo.getExpiration());
            } else {
                getLogger().info("License expired on {}", subscriptionInfo.getExpiration());
            }
        } else {
            getLogger().info("No license received");
        }

        // A missing or expired subscription both end in handleLicenseExpired.
        if (!hasLicense) {
            handleLicenseExpired();
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void handleLicenseExpired() {

    }

    // / <summary>
    // / Gets the logger
    // / </summary>
    // / <returns> Returns the <see cref="ILogger"/> instance to be used for logging.</returns>
    protected abstract ILogger getLogger();

    // / <summary>
    // / Handles clearing the data layer cache
    // / </summary>
    public abstract void clearDataLayerCache(ExecutionBlock onSuccess, ObjectBlock onFailure);

    // / <summary>
    // / Allows a Sign In Manager to reload based on current configuration with a new root controller
    // / </summary>
    public void reload() {

    }

    private void ensureRequestsConfiguration() {
        // Each construction saves productionKey, replacing any stored choice.
        setConfigurationKey(productionKey);
    }

    // / <summary>
    // / Resets the existing service request configuration.
    // / </summary>
    public void resetConfiguration() {
        // The stored key is removed before productionKey is saved again.
        NativeLongTermStorageUtility.deleteItemForKey(configurationKey);
        ensureRequestsConfiguration();
    }

    // / <summary>
    // / Gets the supported configuration options that can be switched to.
    // / </summary>
    private ArrayList _supportedConfigurations;
    
    public ArrayList getSupportedConfigurations() {
        // Built once and then shared: callers get the cached list itself, which holds only
        // productionKey.
        if (_supportedConfigurations == null) {
            _supportedConfigurations = new ArrayList();
            // production only configurations
            _supportedConfigurations.add(productionKey);
        }
        return _supportedConfigurations;
    }

    // / <summary>
    // / Implementors should create a custom sign out function. By default, it does nothing.
    // / </summary>
    public void signOut() { }
};
