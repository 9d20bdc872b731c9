/*
 * Registers, under the "requests" key, the request-related managers that each newly registered
 * context needs. Five managers are created per context id, and nothing is done for universal
 * contexts.
 */
package com.lorvotor.controls;

public class RequestsContextRegistrar implements IContextRegistrar {

	public String getRegistrarKey()
	{
		return "requests";
	}

	public void contextIdRegistered(String contextId)
	{
		CPContextManager.registerManagerForContext(contextId, "RequestDelegateManager",
				new RequestDelegateManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMTokenStateRefreshFactory",
				new EMTokenStateRefreshFactory(contextId));
		CPContextManager.registerManagerForContext(contextId, "SimpleRequestManager",
				new SimpleRequestManager(contextId));

		// These last two use the callbacks variant of registration, unlike the three above.
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "CloudProviderTypeUtility", new CloudProviderTypeUtility(contextId));

        CPContextManager.registerManagerForContextWithCallbacks(contextId, "LorvotorTokenManager", new LorvotorTokenManager(contextId));
	}

	public void universalContextIdRegistered(String contextId)
	{

	}

}
