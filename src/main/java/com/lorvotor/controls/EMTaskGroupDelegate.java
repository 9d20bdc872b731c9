/*
 * Callback interface through which an implementer receives a single EMTaskGroup.
 */
package com.lorvotor.controls;

interface EMTaskGroupDelegate
{
	void taskGroupReceived(EMTaskGroup taskGroup);
}
