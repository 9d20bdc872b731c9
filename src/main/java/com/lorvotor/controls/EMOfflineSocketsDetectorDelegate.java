package com.lorvotor.controls;

/**
 * A delegate used to notify when a network connection has been reconnected or lost
 */
interface EMOfflineSocketsDetectorDelegate
{
	/**
	 * An event handler called when a connection to a network becomes available
	 */
	void socketsConnectionRestored();
	
	/**
	 * An event handler called when a network connection is lost
	 */
	void socketsConnectionLost();
}
