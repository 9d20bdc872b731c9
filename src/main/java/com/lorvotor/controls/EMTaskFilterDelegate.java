/*
 * Callback interface through which an implementer receives one SPEvoTaskFilter.
 */
package com.lorvotor.controls;

interface EMTaskFilterDelegate
{
	void taskFilterReceived(SPEvoTaskFilter filter);
}
