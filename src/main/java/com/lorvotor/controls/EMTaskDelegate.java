/*
 * Callback interface through which an implementer receives a single EMTask.
 */
package com.lorvotor.controls;

interface EMTaskDelegate
{
	void taskReceived(EMTask task);
}
