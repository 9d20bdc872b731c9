/*
 * Declares callbacks for connection status changes and user-file updates.
 */
package com.lorvotor.controls;

interface EMConnectionHandlerDelegate
{
	void connectionStatusChanged(EMConnectionStatus connectionStatus);

	void userFileUpdated(EMConnectionStatus state, boolean isActive);
}
