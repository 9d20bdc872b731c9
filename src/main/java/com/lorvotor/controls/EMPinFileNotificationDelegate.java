/*
 * Callback for listeners that receive a file's updated pin info.
 */
package com.lorvotor.controls;

interface EMPinFileNotificationDelegate
{
	void pinStateChanged(EMPinFileInfo pinInfo);
}
