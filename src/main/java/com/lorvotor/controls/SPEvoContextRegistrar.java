/*
 * Registrar keyed "slingshot" that, when a context id is registered, creates one manager of each
 * kind for that context. Each manager is stored in CPContextManager under a string name and built
 * with the context id.
 */
package com.lorvotor.controls;

class SPEvoContextRegistrar implements IContextRegistrar {

	public String getRegistrarKey() {
		return "slingshot";
	}

	/**
	 * Every call builds new manager instances, so the same context registered twice gets fresh
	 * managers under the same names.
	 */
	public void contextIdRegistered(String contextId) {
		CPContextManager.registerManagerForContext(contextId, "SPEvoBoardManager", new SPEvoBoardManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "SPEvoBoardSectionManager", new SPEvoBoardSectionManager(contextId));
		      
        // Each context registers its own instance of every manager.
        CPContextManager.registerManagerForContext(contextId, "EMOverviewManager", new EMOverviewManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMTaskGroupManager", new EMTaskGroupManager(contextId));
		CPContextManager.registerManagerForContext(contextId, "EMTaskManager", new EMTaskManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "SPEVoTaskFilterManager", new SPEVoTaskFilterManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "SPEvoOnboardingManager", new SPEvoOnboardingManager(contextId));
      
		CPContextManager.registerManagerForContext(contextId, "EMOverviewWidgetManager", new EMOverviewWidgetManager(contextId));
		
	}

	/**
	 * Universal contexts get no managers from this registrar.
	 */
	public void universalContextIdRegistered(String contextId) {
	}
	
}
