/*
 * Registers core per-context managers under the registrar key "core". A regular context gets
 * long-term storage that is also enrolled for user callbacks, plus a memory state manager and a
 * timer manager registered with callbacks. A universal context gets only the long-term storage
 * manager.
 */
package com.lorvotor.controls;

public class CoreContextRegistrar implements IContextRegistrar {

	@Override
	public String getRegistrarKey() {
		return "core";
	}

	@Override
	public void contextIdRegistered(String contextId) {
		
		CPContextManager.registerManagerForContext(contextId, CPLongTermMemoryStorageUtility.contextManagerKey, new CPLongTermMemoryStorageUtility(contextId));
		// Follows the registration above and refers to that manager by the same key.
		CPContextManager.registerForUserCallbacks(contextId, CPLongTermMemoryStorageUtility.contextManagerKey);
		CPContextManager.registerManagerForContext(contextId, "CPMemoryStateManager", new CPMemoryStateManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "CPTimerManager", new CPTimerManager(contextId));

	}

	@Override
	public void universalContextIdRegistered(String contextId) {
		
		CPContextManager.registerManagerForContext(contextId, CPLongTermMemoryStorageUtility.contextManagerKey, new CPLongTermMemoryStorageUtility(contextId));
		

	}

}
