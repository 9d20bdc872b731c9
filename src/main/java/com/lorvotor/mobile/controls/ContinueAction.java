/*
 * Declares a callback with no arguments and no result, run through invoke.
 */
package com.lorvotor.mobile.controls;

interface ContinueAction  
{
	public void invoke ();    
}
