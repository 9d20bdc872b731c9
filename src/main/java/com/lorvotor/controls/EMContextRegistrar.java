/*
 * Registers the "em" set of per-context managers with CPContextManager. Each time a context ID is
 * registered, contextIdRegistered builds a fresh instance of every manager for that ID and stores
 * it under a string name. Some managers are registered through the WithCallbacks variant and
 * others through the plain one. Registering a universal context ID does nothing here.
 */
package com.lorvotor.controls;

class EMContextRegistrar implements IContextRegistrar
{
	public String getRegistrarKey()
	{
		// Key that identifies this registrar among other IContextRegistrar implementations.
		return "em";
	}
	
	/**
	 * Intentionally empty: no managers are tied to universal context IDs.
	 */
	public void universalContextIdRegistered(String universalContextId)
	{
		
	}
	
	/**
	 * Each manager is constructed with this context ID, so managers are never shared between
	 * contexts. Lookups elsewhere depend on these exact name strings, so renaming one breaks
	 * whoever resolves it by name.
	 */
	public void contextIdRegistered(String contextId)
	{
		// Registered with callbacks, unlike most plain registrations such as the team and project
		// managers below.
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMManager", new EMManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMTeamManager", new EMTeamManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMProjectManager", new EMProjectManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMChatManager", new EMChatManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMDocumentSchemaManager", new EMDocumentSchemaManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMDocumentFieldManager", new EMDocumentFieldManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMMemberManager", new EMMemberManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMChatMessageManager", new EMChatMessageManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMDiscussionManager", new EMDiscussionManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMOfflineDetector", new EMOfflineDetector(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMConnectionManager", new EMConnectionManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMUserFileManager", new EMUserFileManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMSocketManager", new EMSocketManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMUtility", new EMUtility(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMVersionManager", new EMVersionManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMSoftNotificationManager", new EMSoftNotificationManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMChatLogManager", new EMChatLogManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMOrgManager", new EMOrgManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMGroupManager", new EMGroupManager(contextId));

		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMLicenseManager", new EMLicenseManager(contextId));

		// The only registration whose constructor takes an extra argument beyond the context ID.
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "CPNavigatorManager", new CPNavigatorManager(contextId, true));

		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMNotificationManager", new EMNotificationManager(contextId));

		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMOnBoardingManager", new EMOnBoardingManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMProfilePictureManager", new EMProfilePictureManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMThumbnailManager", new EMThumbnailManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMDocumentUserNotificationsManager", new EMDocumentUserNotificationsManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMCloudFileManager", new EMCloudFileManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMStoreManager", new EMStoreManager(contextId));
		// The one name without the EM prefix, so it must be looked up as "AppVersionManager".
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "AppVersionManager", new AppVersionManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMPaywallManager", new EMPaywallManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMTemplateManager", new EMTemplateManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMTimeTrackingManager", new EMTimeTrackingManager(contextId));
		// The name "EMNetworkStatusManager" is bound to an EMNativeNetworkStatusManager instance,
		// so lookups by that name get the native implementation.
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMNetworkStatusManager", new EMNativeNetworkStatusManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "EMMobileUpdateManager", new EMMobileUpdateManager(contextId));
	}
}
