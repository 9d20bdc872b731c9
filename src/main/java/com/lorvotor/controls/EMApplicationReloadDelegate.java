/*
 * Callback pair for before and after an app reload, each given a JSON state.
 */
package com.lorvotor.controls;

interface EMApplicationReloadDelegate {
	public ObjectBlock applicationWillReload(CPJSONObject state);

	public void applicationFinishedReloading(CPJSONObject state);
}
