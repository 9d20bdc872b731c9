/*
 * Registers per-context UI managers under the key "ui". When a context ID is registered,
 * contextIdRegistered creates nine managers bound to that ID and stores each by name with
 * CPContextManager. Five go through the variant with callbacks and four through the plain one.
 * Registration of a universal context ID does nothing.
 */
package com.lorvotor.controls;

public class UIContextRegistrar implements IContextRegistrar {

	@Override
	public String getRegistrarKey() {
		return "ui";
	}

	@Override
	public void contextIdRegistered(String contextId) {
		CPContextManager.registerManagerForContext(contextId, "ThemeManager", new ThemeManager(contextId));
		CPContextManager.registerManagerForContextWithCallbacks(contextId, "CPPopupManager", new CPPopupManager(contextId));
        CPContextManager.registerManagerForContextWithCallbacks(contextId, "CPDroppableViewManager", new CPDroppableViewManager(contextId));
        CPContextManager.registerManagerForContextWithCallbacks(contextId, "SystemThemeManager", new SystemThemeManager(contextId));
        CPContextManager.registerManagerForContextWithCallbacks(contextId, "CPKeyboardEventManager", new CPKeyboardEventManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "RichTextDocumentMinSizeHelper", new RichTextDocumentMinSizeHelper(contextId));
        CPContextManager.registerManagerForContext(contextId, "UIUtility", new UIUtility(contextId));
        CPContextManager.registerManagerForContext(contextId, "ProgressHelper", new ProgressHelper(contextId));
        CPContextManager.registerManagerForContextWithCallbacks(contextId, "CPWindowClosingManager", new CPWindowClosingManager(contextId));
	}

	@Override
	public void universalContextIdRegistered(String contextId) {
	    
	}

}
