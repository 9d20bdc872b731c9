/*
 * Callback that receives a dashboard file filter once it is delivered.
 */
package com.lorvotor.controls;

public interface EMRevealFileFilterDelegate
{
	void revealFileFilterReceived(EMRevealFileFilter filter);
}
