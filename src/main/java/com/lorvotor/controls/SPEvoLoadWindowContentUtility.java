/*
 * Load-window content utility whose sole override returns a new SPSignInManager whatever the
 * window state.
 */
package com.lorvotor.controls;

class SPEvoLoadWindowContentUtility extends EMLoadWindowContentUtility {
	public SPEvoLoadWindowContentUtility() {
	}

	@Override
	protected EMSignInManager createSignInManagerForWindowState(
			CPWindowState windowState) {
		return new SPSignInManager();
	}
}
